/*
 * Builds and shows the app's custom dialogs from layout resources in the Theme_dialog style: a
 * translucent text notice, an input dialog, a two-button confirm dialog and one-button notices.
 * Each method shows the dialog, looks up views through its window, wires the click listeners, then
 * centres the window and sizes it through its layout params. Every method except showDialogEdit
 * stores its dialog in the static mDialog field and replaces whatever was there, so
 * dismissAlertDialog can close only the most recently shown of those. showDialogEdit keeps its
 * dialog in a local variable and returns it instead.
 */
package me.albenia.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.xf125.ppkg.R;

public class DialogUtil {

    /**
     * Holds only the latest dialog; an earlier one stays on screen but can no longer be reached
     * through this field.
     */
    private static Dialog mDialog;

    /**
     * Callback shape for code that updates a progress bar together with its text label.
     */
    public interface ProgressBarCallback {
        void updateProgressBar(ProgressBar bar, TextView text);
    }

    /**
     * 显示文本类型的对话框
     */
    public static void showDialogText(Context context, String showText) {
        mDialog = new Dialog(context, R.style.Theme_dialog);
        // A touch outside closes this dialog, since its layout offers no button of its own.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        mDialog.setContentView(R.layout.dialog_text);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        TextView tv_message = (TextView) dialogWindow.findViewById(R.id.tv_dialog_message);
        tv_message.setText(showText);

        dialogWindow.setGravity(Gravity.CENTER);
        // Fixed size of 170 by 100 dp, both passed through DensityUtil.dip2px; alpha 0.7 makes the
        // whole window partly transparent.
        lp.width = DensityUtil.dip2px(context, 170); // 宽度
        lp.height = DensityUtil.dip2px(context, 100); // 高度
        lp.alpha = 0.7f; // 透明度
        dialogWindow.setAttributes(lp);

    }

    /**
     * 显示文本类型的对话框
     */
    public static void showDialogText(Context context, String showText,
                                      OnClickListener submit) {
        mDialog = new Dialog(context, R.style.Theme_dialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        mDialog.setContentView(R.layout.dialog_text);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        TextView tv_message = (TextView) dialogWindow
                .findViewById(R.id.tv_dialog_message);
        ImageView imageView = (ImageView) dialogWindow.findViewById(R.id.imageView1);
        imageView.setImageResource(R.drawable.dialog_refresh);
        // Tapping the refresh image runs the caller's listener but does not close the dialog; the
        // caller can close it with dismissAlertDialog.
        imageView.setOnClickListener(submit);
        tv_message.setText(showText);

        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = DensityUtil.dip2px(context, 170); // 宽度
        lp.height = DensityUtil.dip2px(context, 100); // 高度
        lp.alpha = 0.7f; // 透明度
        dialogWindow.setAttributes(lp);

    }

    /**
     * 编辑内容的对话框
     */
    public static Dialog showDialogEdit(final Context context, String title, int hint,
                                        final OnClickListener submit) {

        // This local variable shadows the static field, so this dialog is not tracked for
        // dismissAlertDialog and is returned to the caller instead.
        final Dialog mDialog = new Dialog(context, R.style.Theme_dialog);

        mDialog.setContentView(R.layout.dialog_edit);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        TextView tv_title = (TextView) dialogWindow.findViewById(R.id.text_title);
        tv_title.setText(title);

        final EditText edit = (EditText) dialogWindow.findViewById(R.id.input);
        edit.setHint(hint);

        Button cancelButton = (Button) dialogWindow.findViewById(R.id.cancel);
        Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);

        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the dismiss, so it can still read the input
                // through the button's tag.
                submit.onClick(v);

                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        // Stores the EditText on the submit button, so submit.onClick can get the typed text
        // through v.getTag().
        submitButton.setTag(edit);

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses cancel, so a cancel listener that the caller sets on the returned dialog
                // also runs.
                mDialog.cancel();

            }
        });

        dialogWindow.setGravity(Gravity.CENTER);

        // Measures the default display so the width can be 70% of the screen width: a 1080 px wide
        // screen gives 756 px, while the height is a fixed 165 dp.
        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        @SuppressWarnings("unused")
        int heightPixels = dm.heightPixels;

        lp.height = DensityUtil.dip2px(context, 165); // 高度
        lp.width = (int) (screenWidth * 0.7); // 宽度
        dialogWindow.setAttributes(lp);

        // Registered before show() so it fires for this showing and asks for the soft keyboard on
        // the input field.
        mDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);

            }
        });

        mDialog.show();

        return mDialog;

    }

    /**
     * 带确定、取消按钮的对话框
     */
    public static void showDialogButton(Context context, int resID,
                                        final OnClickListener submit) {
        // Passing -1 for both texts keeps the button labels from the layout, because only positive
        // resource ids are applied.
        showDialogButton(context, resID, -1, -1, submit);
    }

    /**
     * 按钮对话框
     */
    public static void showDialogButton(Context context, int resID,
                                        int positiveText, int negativeText, final OnClickListener submit) {
        mDialog = new Dialog(context, R.style.Theme_dialog);
        // The buttons close this dialog, even when a newer one has taken the field.
        final Dialog dialog = mDialog;
        mDialog.show();

        mDialog.setContentView(R.layout.dialog_button);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        TextView tv_title = (TextView) dialogWindow.findViewById(R.id.text_content);
        // resID is a string resource id for the message text.
        tv_title.setText(resID);

        Button cancelButton = (Button) dialogWindow.findViewById(R.id.cancel);
        Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);

        // A resource id must be positive to replace the layout's label; 0 or -1 leaves that label
        // unchanged.
        if (positiveText > 0)
            submitButton.setText(positiveText);
        if (negativeText > 0)
            cancelButton.setText(negativeText);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Runs the caller's action first, then cancels this dialog through the captured
                // reference.
                submit.onClick(view);
                dialog.cancel();
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        @SuppressWarnings("unused")
        int heightPixels = dm.heightPixels;

        lp.height = DensityUtil.dip2px(context, 165); // 高度
        lp.width = (int) (screenWidth * 0.7); // 宽度
        dialogWindow.setAttributes(lp);

    }

    /**
     * 只带一个按钮的文本对话框
     */
    public static void showDialogButtOne(Context context, int resID) {
        // Resolves the string resource and delegates to the String overload.
        showDialogButtOne(context, context.getResources().getString(resID));
    }

    /**
     * 只带一个按钮的文本对话框
     */
    public static void showDialogButtOne(Context context, String resID) {
        mDialog = new AlertDialog.Builder(context).create();
        mDialog = new Dialog(context, R.style.Theme_dialog);
        // Kept in a local so the button closes this dialog even after mDialog points to another
        // one.
        final Dialog dialog = mDialog;
        mDialog.show();

        mDialog.setContentView(R.layout.dialog_button_one);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        TextView tv_title = (TextView) dialogWindow.findViewById(R.id.text_content);
        tv_title.setText(resID);

        Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);
        submitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The only button just cancels the dialog; no caller action runs.
                dialog.cancel();
            }
        });

        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        @SuppressWarnings("unused")
        int heightPixels = dm.heightPixels;

        lp.height = DensityUtil.dip2px(context, 165); // 高度
        lp.width = (int) (screenWidth * 0.7); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * 只带一个按钮的文本对话框，按钮点击由调用方处理
     */
    public static void showDialogButtOne(Context context, int resID,
                                         OnClickListener listener) {
        mDialog = new Dialog(context, R.style.Theme_dialog);
        // Outside touches do not close this dialog, and its button only runs the caller's
        // listener, so closing it is left to that listener, for example through
        // dismissAlertDialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        mDialog.setContentView(R.layout.dialog_button_one);
        Window dialogWindow = mDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        TextView tv_title = (TextView) dialogWindow.findViewById(R.id.text_content);
        tv_title.setText(resID);

        Button submitButton = (Button) dialogWindow.findViewById(R.id.submit);
        submitButton.setOnClickListener(listener);

        dialogWindow.setGravity(Gravity.CENTER);

        DisplayMetrics dm = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        @SuppressWarnings("unused")
        int heightPixels = dm.heightPixels;

        lp.height = DensityUtil.dip2px(context, 165); // 高度
        lp.width = (int) (screenWidth * 0.7); // 宽度
        dialogWindow.setAttributes(lp);
    }

    /**
     * Closes the dialog held in mDialog, which is the latest one shown by any method here except
     * showDialogEdit. The field is not cleared, so later calls act on the same, already closed
     * dialog until another one is shown.
     */
    public static void dismissAlertDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
        }
    }
}
