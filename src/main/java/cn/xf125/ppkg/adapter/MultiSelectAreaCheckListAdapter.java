/*
 * Lists checklist items with a checkbox each and collects the ids of the checked ones. The
 * constructor indexes the comment list by checklist id and pre-checks each row whose id appears
 * there; after that only checkbox clicks change the selection. getSelected joins the checked ids
 * with ';' in map order. The class also holds a seat-count dialog method that works on an area
 * object and the same map.
 */
package cn.xf125.ppkg.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.AreaCheckListBo;
import cn.xf125.ppkg.bo.AreaCheckListResp;
import cn.xf125.ppkg.bo.AreaWeekPlanBo;
import cn.xf125.ppkg.bo.StudCheckListBo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.albenia.util.DensityUtil;
import me.albenia.util.StringUtils;

/**
 * List of checklist items, one checkbox each. mSelected starts with the items checked in comment
 * and then follows the boxes clicked in this adapter.
 */
public class MultiSelectAreaCheckListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Maps row position to checklist id. Keying by position lets getView read a row's check state
     * directly; unchecking and re-checking moves an entry to the end of the order.
     */
    private Map<Integer, Integer> mSelected = new LinkedHashMap<Integer, Integer>();
    private List<AreaCheckListBo> mChecklists;
    private ArrayList<StudCheckListBo> mComment;
    /**
     * Maps checklist id to its comment entry; when two entries share an id the later one wins. It
     * is read only in the constructor.
     */
    private Map<Integer, StudCheckListBo> commentMap = new HashMap<Integer, StudCheckListBo>();

    public MultiSelectAreaCheckListAdapter(Context context, AreaCheckListResp mDatas,
            TextView title, ArrayList<StudCheckListBo> comment) {
        this.mContext = context;
        this.mChecklists = mDatas.getList();
        this.mComment = comment;
        // A null or empty comment list leaves commentMap empty, so no row starts checked.
        if (comment != null && comment.size() > 0) {
            commentMap.clear();
            for (StudCheckListBo item : comment) {
                commentMap.put(item.getAreachecklist_id(), item);
            }
        }
        for (int i = 0; i < mChecklists.size(); i++) {
            int id = mChecklists.get(i).getId();
            if (commentMap.get(id) != null) mSelected.put(i, id);
        }
    }

    /**
     * Appends each id plus ';' in map order, e.g. {0=12, 3=40} builds "12;40;", and deleteEndChar
     * is then given ";" to strip the trailing separator.
     */
    public String getSelected() {
        String selecteds = "";
        for (Map.Entry<Integer, Integer> entry : mSelected.entrySet()) {
            selecteds += entry.getValue() + ";";
        }
        return StringUtils.deleteEndChar(selecteds, ";");
    }

    @Override
    public int getCount() {
        return mChecklists.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multiselect_areachecklist_item,
                    parent, false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.chk = (CheckBox) convertView.findViewById(R.id.chk);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.behavior = (TextView) convertView.findViewById(R.id.behavior);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AreaCheckListBo checklist = mChecklists.get(position);
        holder.name.setText(checklist.getName());
        holder.behavior.setText(checklist.getBehavior());
        // The check state comes from the map, not from the recycled CheckBox, so a reused row does
        // not keep the previous row's tick.
        holder.chk.setChecked(mSelected.containsKey(position));
        final ViewHolder itemHolder = holder;
        // The listener is replaced on every bind and captures this call's final position, so it
        // always names the row now shown. By the time onClick runs the box has already toggled, so
        // isChecked reports the new state.
        holder.chk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemHolder.chk.isChecked()) {
                    mSelected.put(position, mChecklists.get(position).getId());
                } else {
                    mSelected.remove(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Looks up the current holding by area id, lets the user choose a count up to the free seats
     * plus that holding, then writes the change back into the map, the area's taken count and the
     * row background. It updates no count text or title.
     */
    private Dialog showDialogEdit(final Context context, final AreaWeekPlanBo area, final ViewHolder holder) {
        final Dialog mDialog = new Dialog(context, R.style.Theme_dialog);
        mDialog.setContentView(R.layout.dialog_select_number);
        Window win = mDialog.getWindow();
        final EditText edit = (EditText) win.findViewById(R.id.input);
        final int oldMySelected = mSelected.get(area.getId()) == null ? 0 : mSelected.get(area.getId());
        // Free seats plus the current holding, e.g. capacity 8 fully taken with 3 held gives 8 - 8
        // + 3 = 3.
        final int maxSelected = area.getCapacity() - area.getSelected() + oldMySelected;
        if (oldMySelected > 0) {
            edit.setText(String.valueOf(oldMySelected));
        } else {
            // With nothing held the field starts at the full remaining seat count.
            edit.setText(String.valueOf(maxSelected));
        }
        win.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Integer.parseInt throws NumberFormatException if the field is empty or not
                // numeric.
                int num = Integer.parseInt(edit.getText().toString());
                // Zero removes the entry and returns the old seats. Any other value changes taken
                // by num - oldMySelected.
                if (num == 0) {
                    if (oldMySelected > 0) {
                        area.setSelected(area.getSelected() - oldMySelected);
                    }
                    mSelected.remove(area.getId());
                    holder.layout.setBackgroundResource(R.drawable.check_off);
                } else {
                    mSelected.put(area.getId(), num);
                    area.setSelected(area.getSelected() - oldMySelected + num);
                    holder.layout.setBackgroundResource(R.drawable.check_on);
                }
                if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
            }
        });
        win.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        win.findViewById(R.id.sub).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int input = Integer.parseInt(edit.getText().toString());
                // Minus stops at 0, so this button never drives the field below zero.
                if (input >= 1) {
                    edit.setText(String.valueOf(input - 1));
                }
            }
        });
        win.findViewById(R.id.plus).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int input = Integer.parseInt(edit.getText().toString());
                // Plus stops at maxSelected and shows a toast quoting that count instead of
                // incrementing.
                if (input >= maxSelected) {
                    Toast.makeText(mContext, "只剩下" + maxSelected + "个座位了", Toast.LENGTH_SHORT).show();
                } else {
                    edit.setText(String.valueOf(input + 1));
                }
            }
        });
        win.setGravity(Gravity.CENTER);
        DisplayMetrics dm = new DisplayMetrics();
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        WindowManager.LayoutParams lp = win.getAttributes();
        // Height is 165 passed through DensityUtil.dip2px and width is 70% of the screen width,
        // e.g. 720 px gives 504 px.
        lp.height = DensityUtil.dip2px(context, 165);
        lp.width = (int) (screenWidth * 0.7);
        win.setAttributes(lp);
        mDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The keyboard is requested from the show listener, once the dialog is on screen.
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * getView fills in layout but does not use it; only the dialog method reads it.
     */
    static class ViewHolder {
        public TextView name;
        public CheckBox chk;
        public TextView behavior;
        public View layout;
    }
}
