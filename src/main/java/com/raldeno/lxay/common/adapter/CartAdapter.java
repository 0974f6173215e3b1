/*
 * Backs a shopping-cart list in which each row shows one Activitys item with its image, name,
 * remaining count and a join quantity. The user can step that quantity up or down, or type it in
 * through EditTextDialog. The quantity moves in steps of 2, 10 or 100, chosen from the item's ten
 * and hundred status flags, and is kept at or below the item's leftnum. An isEdit flag switches
 * rows between the quantity controls and a checkbox; checked items live in selectMap, which
 * setCheckAll fills or clears and getChecked hands out. Changes are reported through the listener
 * set with setOnCartChangeListener.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.view.EditTextDialog;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.HashMap;
import java.util.List;

public class CartAdapter extends RaldenoAdapter {
    private ImageUtility imageUtility;
    private List<Activitys> list;
    private LayoutInflater inflater;
    private onCartChangeListener mOnCartChangeListener;
    /**
     * When false, rows show the quantity controls; when true, they show selection checkboxes and
     * the +/- buttons stop responding. It changes only through setIsEdit, which also redraws the
     * list.
     */
    private boolean isEdit = false;
    /**
     * Keyed by getId, so items sharing an id count once. The selection persists across mode
     * switches because setIsEdit does not clear it.
     */
    private HashMap<String, Activitys> selectMap = new HashMap<>(); //存放选中ActivityId实体

    public CartAdapter(Context mContext, List<Activitys> list) {
        super(mContext);
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(mContext);
    }

    @Override
    public boolean isEmpty() {
        // True for a null or empty list; getView then returns the inherited empty view instead of
        // a row.
        return list == null || (list != null && list.size() <= 0) ? true : false;
    }

    @Override
    public int getCount() {
        // With no items, the inherited VIEWTYPE_EMPTY value is returned as the count, so the list
        // still asks getView for rows, and each comes back as the empty view.
        return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
    }

    /**
     * Sums the quantity that can actually be bought: for each item whose status is not 2, the
     * smaller of payNum and leftnum. For example, payNum 10 with leftnum 6 adds 6, and a status-2
     * item adds nothing. The fields are parsed as integers, so a non-numeric string throws
     * NumberFormatException.
     */
    public int getTotal(){
        int joinTotal=0;
        for (int i=0;i<list.size();i++){
            Activitys bean = list.get(i);
            //可参与数
            if(Integer.parseInt(bean.getStatus())!=2) {
                int joinNum = Integer.parseInt(bean.getPayNum());
                if(Integer.parseInt(bean.getLeftnum())<joinNum){
                    joinNum = Integer.parseInt(bean.getLeftnum());
                }
                joinTotal+=joinNum;
            }
        }
        return joinTotal;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (isEmpty()) {
            v = getEmptyView(parent);
        } else {
            final Activitys bean = list.get(position);
            final ViewHolder vh;
            // A recycled view is reused only if it carries a ViewHolder under the
            // R.id.VIEWTYPE_EMPTY tag key; any other view, such as one from getEmptyView without
            // that tag, is replaced by a fresh inflation.
            if (convertView == null || convertView.getTag(R.id.VIEWTYPE_EMPTY) == null) {
                v = inflater.inflate(R.layout.item_cart_list, null);
                vh = new ViewHolder();
                vh.cbCart = (CheckBox) v.findViewById(R.id.cb_cart);
                vh.ivActivity = (ImageView) v.findViewById(R.id.iv_acticity);
                vh.ivTenStatus = (ImageView) v.findViewById(R.id.iv_ten_status);
                vh.tvName = (TextView) v.findViewById(R.id.tv_name);
                vh.tvTotal = (TextView) v.findViewById(R.id.tv_total);
                vh.tvSurplus = (TextView) v.findViewById(R.id.tv_surplus);
                vh.llJoin = (LinearLayout) v.findViewById(R.id.ll_join);
                vh.ivDel = (ImageView) v.findViewById(R.id.iv_del);
                vh.ivAdd = (ImageView) v.findViewById(R.id.iv_add);
                vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
                vh.tvAuto = (TextView) v.findViewById(R.id.tv_auto);
                vh.tvDown = (TextView) v.findViewById(R.id.tv_down);
                v.setTag(R.id.VIEWTYPE_EMPTY, vh);
            } else {
                v = convertView;
                vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
            }

            // The badge shows the ten icon or the hundred icon. When both flags are "1", the
            // hundred icon wins because it is set last; with both "0", the slot stays INVISIBLE so
            // the layout keeps its space.
            if((bean.getIsTenStatus().equals("0") && bean.getIsHStatus().equals("0"))){
                vh.ivTenStatus.setVisibility(View.INVISIBLE);
            }else{
                if (bean.getIsTenStatus().equals("1")) {
                    vh.ivTenStatus.setImageResource(R.mipmap.icon_tenyuan);
                }
                if (bean.getIsHStatus().equals("1")) {
                    vh.ivTenStatus.setImageResource(R.mipmap.icon_baiyuan);
                }
                vh.ivTenStatus.setVisibility(View.VISIBLE);
            }

            imageUtility.showImage(bean.getImage(), vh.ivActivity);
            vh.tvName.setText(mContext.getString(R.string.active_periods_name, bean.getActivitynum(), bean.getGoodsName()));

            // Status 2 rows show only the tvDown label and hide the join controls, the totals and
            // the auto notice.
            if(Integer.parseInt(bean.getStatus())==2) {
                vh.tvDown.setVisibility(View.VISIBLE);
                vh.llJoin.setVisibility(View.GONE);
                vh.tvAuto.setVisibility(View.GONE);
                vh.tvTotal.setVisibility(View.GONE);
                vh.tvSurplus.setVisibility(View.GONE);
            }else{
                vh.tvDown.setVisibility(View.GONE);
                vh.llJoin.setVisibility(View.VISIBLE);
                vh.tvTotal.setVisibility(View.VISIBLE);
                vh.tvSurplus.setVisibility(View.VISIBLE);
                //max num
                vh.tvTotal.setText(mContext.getString(R.string.total_people,bean.getPersonnum()));    //总参与人数
                vh.tvSurplus.setText(bean.getLeftnum());
                //可参与数
                int joinNum = Integer.parseInt(bean.getPayNum());
                if(Integer.parseInt(bean.getLeftnum())<joinNum){
                    vh.tvAuto.setVisibility(View.VISIBLE);
                    joinNum = Integer.parseInt(bean.getLeftnum());
                    bean.setPayNum(String.valueOf(joinNum));
                }else{
                    vh.tvAuto.setVisibility(View.GONE);
                }
                vh.tvJoinNum.setText(""+joinNum);
            }
            if (!isEdit) {
                vh.cbCart.setVisibility(View.GONE);
                //+-按钮颜色切换
                int num = Integer.parseInt(bean.getPayNum());
                if(Integer.parseInt(bean.getLeftnum())<num){
                    vh.ivAdd.setClickable(true);
                }else{
                    vh.ivAdd.setClickable(false);
                }

                vh.ivDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vh.tvAuto.setVisibility(View.GONE);
                        // The step is 2 by default, 10 when isTenStatus is 1, and 100 when
                        // isHStatus is 1; the hundred check runs last, so it wins if both are set.
                        int step = 2;
                        if(Integer.parseInt(bean.getIsTenStatus())==1){
                            step = 10;
                        }
                        if(Integer.parseInt(bean.getIsHStatus())==1){
                            step = 100;
                        }
                        // Decreases by the step only if the result stays above zero: payNum 30
                        // with step 10 shows 20, but payNum 10 with step 10 does nothing. Only the
                        // text changes here; the bean's payNum is untouched when onCartDel
                        // receives it.
                        if((Integer.parseInt(bean.getPayNum())-step)>0) {
                            vh.tvJoinNum.setText("" + (Integer.parseInt(bean.getPayNum()) - step));
                            if (mOnCartChangeListener != null) {
                                mOnCartChangeListener.onCartDel(bean);
                            }
                        }
                    }
                });

                vh.ivAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int step = 2;
                        if(Integer.parseInt(bean.getIsTenStatus())==1){
                            step = 10;
                        }
                        if(Integer.parseInt(bean.getIsHStatus())==1){
                            step = 100;
                        }
                        // Increases by the step only when the sum stays within leftnum: payNum 10,
                        // step 10 and leftnum 25 shows 20, while with leftnum 15 nothing is added
                        // and tvAuto appears instead. As with removal, payNum itself is unchanged
                        // when onCartAdd is called.
                        if((Integer.parseInt(bean.getPayNum())+step)<=Integer.parseInt(bean.getLeftnum())) {
                            vh.tvJoinNum.setText("" + (Integer.parseInt(bean.getPayNum()) + step));
                            if (mOnCartChangeListener != null) {
                                mOnCartChangeListener.onCartAdd(bean);
                            }
                        }else{
                            vh.tvAuto.setVisibility(View.VISIBLE);
                        }
                    }
                });

                vh.tvJoinNum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a dialog seeded with the number currently shown; the entered value
                        // comes back through onActivityJoinNumChange.
                        EditTextDialog etDialog = new EditTextDialog(mContext, vh.tvJoinNum.getText().toString());
                        etDialog.setOnActivityJoinNumChangeListener(new EditTextDialog.OnActivityJoinNumChangeListener() {
                            @Override
                            public void onActivityJoinNumChange(int newNum) {
                                int step = 2;
                                if(Integer.parseInt(bean.getIsTenStatus())==1){
                                    step = 10;
                                }
                                if(Integer.parseInt(bean.getIsHStatus())==1){
                                    step = 100;
                                }
                                int currentNum = newNum;
                                // Rounds down to a multiple of the step, but not below one step.
                                // For example, 25 with step 10 gives 20, 7 with step 2 gives 6,
                                // and 5 with step 10 gives 10.
                                if(currentNum%step!=0) {
                                    currentNum -= currentNum % step;
                                }
                                currentNum = Math.max(currentNum, step);
                                // A rounded value above leftnum is replaced by leftnum itself,
                                // which is not rounded to the step, and tvAuto is shown. Unlike
                                // add and remove, this path writes payNum on the bean before
                                // onCartEdit is called, and it calls onCartEdit in both cases.
                                if(currentNum<=Integer.parseInt(bean.getLeftnum())) {
                                    vh.tvJoinNum.setText("" + currentNum);
                                    bean.setPayNum(""+currentNum);
                                    vh.tvAuto.setVisibility(View.GONE);
                                }else{
                                    vh.tvAuto.setVisibility(View.VISIBLE);
                                    vh.tvJoinNum.setText(bean.getLeftnum());
                                    bean.setPayNum(bean.getLeftnum());
                                }
                                if (mOnCartChangeListener != null) {
                                    mOnCartChangeListener.onCartEdit(bean);
                                }
                            }
                        });
                        etDialog.showDialog();
                    }
                });
                // Tapping the image opens ActivityDetailActivity with the item's id under the "id"
                // extra.
                vh.ivActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                        intent.putExtra("id",bean.getId());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // In edit mode the +/- buttons no longer take taps, and the checkbox reflects
                // whether the item's id is in selectMap.
                vh.ivDel.setClickable(false);
                vh.ivAdd.setClickable(false);
                if (selectMap.get(bean.getId()) != null) {
                    vh.cbCart.setChecked(true);
                } else {
                    vh.cbCart.setChecked(false);
                }
                vh.cbCart.setVisibility(View.VISIBLE);

                if (selectMap.containsKey(bean.getId())) {
                    vh.cbCart.setChecked(true);
                } else {
                    vh.cbCart.setChecked(false);
                }
                // The checkbox's own new state decides whether the item is added to or removed
                // from selectMap. Select-all is reported when the map holds as many entries as the
                // list has items, for example 3 of 3.
                vh.cbCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!((CheckBox) v).isChecked()) {
                            vh.cbCart.setChecked(false);
                            selectMap.remove(bean.getId());
                        } else {
                            vh.cbCart.setChecked(true);
                            selectMap.put(bean.getId(), bean);
                        }

                        if (mOnCartChangeListener != null) {
                            boolean isSelectAll = false;
                            if (selectMap.size() == list.size()) {
                                isSelectAll = true;
                            }
                            mOnCartChangeListener.onCartSelect(isSelectAll);
                        }
                    }
                });
            }
        }
        return v;
    }

    /**
     * Holds a row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        ImageView ivActivity, ivAdd, ivDel, ivTenStatus;
        CheckBox cbCart;
        TextView tvName, tvJoinNum, tvTotal, tvSurplus, tvAuto, tvDown;
        LinearLayout llJoin;
    }

    /**
     * Callbacks for quantity changes and selection; the adapter checks for null before each call,
     * so setting a listener is optional.
     */
    public interface onCartChangeListener {
        void onCartAdd(Activitys bean);

        void onCartDel(Activitys bean);

        void onCartEdit(Activitys bean);

        void onCartSelect(boolean isSelectAll);
    }

    public void setOnCartChangeListener(onCartChangeListener mOnCartChangeListener) {
        this.mOnCartChangeListener = mOnCartChangeListener;
    }

    /**
     * Switching modes redraws every row, so either the checkboxes or the quantity controls appear.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        this.notifyDataSetChanged();
    }

    /**
     * true puts every list item into selectMap and false empties it; rows are then redrawn to
     * match.
     */
    public void setCheckAll(boolean isCheckAll) {
        if (isCheckAll) {
            for (Activitys activitys : list) {
                selectMap.put(activitys.getId(), activitys);
            }
        } else {
            selectMap.clear();
        }
        this.notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own map rather than a copy, so edits made by the caller change the
     * selection.
     */
    public HashMap<String, Activitys> getChecked() {
        return selectMap;
    }
}
