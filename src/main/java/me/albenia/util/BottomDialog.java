/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen, with one row per
 * DialogItem inflated into a shared container layout. Clicking a row's text runs the item's
 * onClick and then dismisses the dialog, so each action runs before the dialog closes.
 */
package me.albenia.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xf125.ppkg.R;

import java.util.List;

/**
 * 从底部弹出的选项对话框
 */
public class BottomDialog {

    /**
     * Subclasses override onClick for the item's action; the default only closes the dialog.
     */
    public static class DialogItem {

        protected int textId;
        /**
         * The layout resource id for the row; that layout must contain a TextView with the id
         * popup_text.
         */
        protected int view;

        public DialogItem(int textId, int view) {
            this.textId = textId;
            this.view = view;
        }

        public void onClick() {
        }
    }

    public static Dialog createCustomDialog(Activity context, List<DialogItem> items, int style) {
        final Dialog dialog = new Dialog(context, style);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.bottom_dialog_layout, null);
        for (final DialogItem item : items) {
            // Inflated with layout as the parent but not attached, so the row gets layout params
            // from the container before addView.
            View itemView = LayoutInflater.from(context).inflate(item.view, layout, false);
            TextView text = (TextView) itemView.findViewById(R.id.popup_text);
            text.setText(item.textId);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.onClick();
                    dialog.dismiss();
                }
            });
            layout.addView(itemView);
        }
        dialog.setContentView(layout);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is already showing when it is returned, so the caller can keep it to dismiss
        // it later.
        dialog.show();
        return dialog;
    }
}
