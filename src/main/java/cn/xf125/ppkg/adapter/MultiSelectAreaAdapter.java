/*
 * Shows each area of a weekly plan as a row where the user sets how many seats to take, and keeps
 * those counts in a map from area id to count. The constructor seeds the map from the user's
 * existing plan, pairing each area in its area list with the matching ';'-separated entry of its
 * numbers string, then writes the total into the title view. Tapping a row opens a number dialog.
 * Submitting it updates the map, the area's taken-seat count, the row views and the title
 * together, and getSelected returns the map itself.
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
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.xf125.ppkg.R;
import cn.xf125.ppkg.bo.AreaWeekPlanBo;
import cn.xf125.ppkg.bo.AreaWeekPlanListResponse;
import cn.xf125.ppkg.bo.WeekPlanBo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.albenia.util.DensityUtil;

public class MultiSelectAreaAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Maps area id to the seat count this user holds. LinkedHashMap keeps first-insertion order,
     * so plan areas come first and later picks follow; a re-put of an existing id keeps its place.
     */
    private Map<Integer, Integer> mSelected = new LinkedHashMap<Integer, Integer>();
    private List<AreaWeekPlanBo> mAreas;
    private WeekPlanBo myWeekPlan;
    private TextView tvTitle;

    public MultiSelectAreaAdapter(Context context, AreaWeekPlanListResponse mDatas, TextView title) {
        this.mContext = context;
        this.mAreas = mDatas.getList();
        this.myWeekPlan = mDatas.getMyWeekPlan();
        this.tvTitle = title;
        init();
    }

    private void init() {

        // The i-th area id pairs with the i-th number, e.g. numbers "2;3" over areas 7 and 9 gives
        // {7=2, 9=3}. The numbers string needs at least as many entries as the area list, and each
        // entry must parse as an int.
        for (int i = 0; i < myWeekPlan.getAreaList().size(); i++) {
            String[] nums = myWeekPlan.getNumbers().split(";");
            mSelected.put(myWeekPlan.getAreaList().get(i).getId(), Integer.parseInt(nums[i]));
        }
        updateTitle();

    }

    /**
     * Sums all held counts into the title; an empty map gives 0. It runs after init and after each
     * dialog submit, so the title follows the map.
     */
    private void updateTitle() {
        int sum = 0;
        for (Integer num : mSelected.values()) {
            sum += num;
        }
        tvTitle.setText(mContext.getString(R.string.selectarea, sum));
    }

    /**
     * The caller gets the live map, so edits made later through the dialog show up in a reference
     * it keeps.
     */
    public Map<Integer, Integer> getSelected() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mAreas.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.multiselect_area_item, parent,
                    false);
            holder = new ViewHolder();
            holder.layout = convertView.findViewById(R.id.layout);
            holder.clazz = (TextView) convertView.findViewById(R.id.clazz);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.info = (TextView) convertView.findViewById(R.id.info);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AreaWeekPlanBo area = mAreas.get(position);
        holder.info.setText(area.getSelected() + "/" + area.getCapacity());
        holder.name.setText(area.getName());
        holder.clazz.setText(area.getSelectedClazz());
        // An area with no entry counts as 0 and shows an empty number field.
        int mySelected = 0;
        if (mSelected.get(area.getId()) == null) {
            mySelected = 0;
        } else {
            mySelected = mSelected.get(area.getId());
        }
        holder.number.setText(mySelected > 0 ? String.valueOf(mySelected) : "");
        final ViewHolder itemHolder = holder;
        holder.layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogEdit(mContext, area, itemHolder);
            }
        });
        // Set after the listener, which makes the row clickable. A row where the user already holds
        // seats stays highlighted and clickable even when the area is full, so the count can still
        // be lowered.
        if (mySelected > 0) {
            holder.layout.setBackgroundResource(R.drawable.check_on);
            holder.layout.setClickable(true);
        } else {
            if (area.getSelected() >= area.getCapacity()) {

                holder.layout.setBackgroundResource(R.color.gray);
                holder.layout.setClickable(false);
            } else {
                holder.layout.setClickable(true);
                holder.layout.setBackgroundResource(R.drawable.check_off);
            }
        }
        return convertView;
    }

    private Dialog showDialogEdit(final Context context, final AreaWeekPlanBo area, final ViewHolder holder) {
        final Dialog mDialog = new Dialog(context, R.style.Theme_dialog);
        mDialog.setContentView(R.layout.dialog_select_number);
        Window win = mDialog.getWindow();
        final EditText edit = (EditText) win.findViewById(R.id.input);
        // Seats the user may hold here are the free seats plus those already held. E.g. capacity
        // 10 with 7 taken, 2 of them the user's: max = 10 - 7 + 2 = 5.
        final int oldMySelected = mSelected.get(area.getId()) == null ? 0 : mSelected.get(area.getId());
        final int maxSelected = area.getCapacity() - area.getSelected() + oldMySelected;
        // The field starts at the current holding, or at the maximum for a new pick, so a new area
        // defaults to all remaining seats.
        if (oldMySelected > 0) {
            edit.setText(String.valueOf(oldMySelected));
        } else {
            edit.setText(String.valueOf(maxSelected));
        }
        win.findViewById(R.id.submit).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field must hold an integer; Integer.parseInt throws NumberFormatException on
                // empty or non-numeric text.
                int num = Integer.parseInt(edit.getText().toString());
                // Zero drops the area from the map and, if seats were held, takes them back out of
                // the area's taken count.
                if (num == 0) {
                    if (oldMySelected > 0) {
                        area.setSelected(area.getSelected() - oldMySelected);
                    }
                    mSelected.remove(area.getId());
                    // Row views are changed directly through the holder captured when the row was
                    // clicked, rather than by rebinding the list.
                    holder.layout.setBackgroundResource(R.drawable.check_off);
                    holder.number.setText("");
                } else {
                    mSelected.put(area.getId(), num);
                    // The old holding is swapped for the new one in the taken count: old 2, new 4,
                    // taken 7 gives 7 - 2 + 4 = 9.
                    area.setSelected(area.getSelected() - oldMySelected + num);
                    holder.number.setText(String.valueOf(num));
                    holder.layout.setBackgroundResource(R.drawable.check_on);
                }
                updateTitle();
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
                // Minus stops at 0, so this button never drives the field below zero.
                int input = Integer.parseInt(edit.getText().toString());
                if (input >= 1) {
                    edit.setText(String.valueOf(input - 1));
                }
            }
        });
        win.findViewById(R.id.plus).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int input = Integer.parseInt(edit.getText().toString());
                // Plus stops at maxSelected and shows a short toast quoting that remaining seat
                // count instead of incrementing.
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
        // Height is 165 passed through DensityUtil.dip2px; width is 70% of the screen, e.g. a 1080
        // px wide screen gives 756 px.
        lp.height = DensityUtil.dip2px(context, 165);
        lp.width = (int) (screenWidth * 0.7);
        win.setAttributes(lp);
        mDialog.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested once the window is shown.
                imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        mDialog.show();
        return mDialog;
    }

    /**
     * Holds the row's views in the convertView tag so a recycled row skips the findViewById
     * lookups.
     */
    static class ViewHolder {
        public TextView number;
        public TextView name;
        public TextView clazz;
        public TextView info;
        public View layout;
    }
}
