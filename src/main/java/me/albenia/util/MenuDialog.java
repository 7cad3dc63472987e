/*
 * Builds a popup menu from a list of items, placing each item's text in its own inflated row
 * inside a vertical container layout. A tap on a row runs that item's onClick and then dismisses
 * the popup, through the OnItemClick listener that links the two. The popup is returned unshown,
 * and the caller displays it.
 */
package me.albenia.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.xf125.ppkg.R;

import java.util.List;

public class MenuDialog {

    /**
     * Subclasses override onClick to act on selection. view is the row layout id and defaults to
     * R.layout.menu_item; its root must be a LinearLayout holding a TextView with id popup_text.
     */
    public static class DialogItem {

        protected String text;
        protected int view;

        public DialogItem(String text) {
            this.text = text;
            this.view = R.layout.menu_item;
        }

        public DialogItem(String text, int view) {
            this.text = text;
            this.view = view;
        }

        public void onClick() {
        }

    }

    public static PopupWindow getPopMenu(Activity context,
                                         List<DialogItem> mDialogItems) {
        LinearLayout menuDlg_view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.menu_dialog_layout, null);
        int width = context.getWindowManager().getDefaultDisplay().getWidth();
        // The popup width is half the display width, such as 540 px on a 1080 px screen, and its
        // height wraps the rows.
        PopupWindow dialog = new PopupWindow(menuDlg_view, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (DialogItem item : mDialogItems) {
            LinearLayout item_view = (LinearLayout) LayoutInflater.from(context)
                    .inflate(item.view, null);
            TextView textView = (TextView) item_view.findViewById(R.id.popup_text);
            textView.setText(item.text);
            textView.setOnClickListener(new OnItemClick(item, dialog));
            menuDlg_view.addView(item_view);
        }
        dialog.setContentView(menuDlg_view);
        // An empty background together with the focusable and outside-touchable settings lets a
        // touch outside close the popup.
        dialog.setBackgroundDrawable(new BitmapDrawable());
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        return dialog;
    }

    static class OnItemClick implements View.OnClickListener {

        private DialogItem mItem;
        private PopupWindow mDialog;

        public OnItemClick(DialogItem mItem, PopupWindow mDialog) {
            this.mItem = mItem;
            this.mDialog = mDialog;
        }

        @Override
        public void onClick(View v) {
            if (mItem != null) {
                mItem.onClick();

            }
            if (mDialog != null) {
                mDialog.dismiss();
                // With the reference cleared, a repeat tap still runs the item's onClick but does
                // not dismiss again.
                mDialog = null;
            }
        }
    }

}
