/*
 * Binds win records (Activitys) to list rows. For the user's own list (isOther false), each row
 * shows the win panel with lucky number and draw time. It also shows a button opening
 * AddressActivity with the activity id, number, goods name and lucky number, and a show-order
 * button whose state comes from status. For another user's list the win panel is hidden. In both
 * cases the number link opens MyLuckNumActivity with the activity id and the userId given to the
 * constructor.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.my.AddressActivity;
import com.raldeno.lxay.my.MyLuckNumActivity;
import com.raldeno.lxay.my.ToPublishActivity;

import java.util.List;

/**
 * 中奖纪录adapter
 */
public class UserWinActivityAdapter extends RaldenoAdapter {

    private List<Activitys> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    /**
     * Fixed at construction; decides whether the win panel and its address and show-order buttons
     * are filled and shown.
     */
    private boolean isOther = false;
    private String userId;

    public UserWinActivityAdapter(Context mContext, List<Activitys> list, boolean isOther, String userId) {
        super(mContext);
        this.mContext = mContext;
        this.list = list;
        this.isOther = isOther;
        this.userId = userId;
        inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(mContext);

    }


    /**
     * Swaps the data and calls notifyDataSetChanged so the list redraws at once.
     */
    public void setList(List<Activitys> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        return list == null || (list != null && list.size() <= 0);
    }

    @Override
    public int getCount() {
        // An empty list reports the VIEWTYPE_EMPTY constant as the count, and getView serves those
        // positions with the empty view.
        return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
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
            v = (getEmptyView(parent));
        } else {
            final Activitys activity = list.get(position);

            v = convertView;
            final ViewHolder vh;
            // Reuses the holder stored under the R.id.VIEWTYPE_EMPTY tag key; a view without it is
            // replaced by a freshly inflated row.
            if (null != v && null != v.getTag(R.id.VIEWTYPE_EMPTY)) {
                vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
            } else {
                v = inflater.inflate(R.layout.item_winrecord_list, null);
                vh = new ViewHolder();
                vh.ivTenStatus = (ImageView) v.findViewById(R.id.iv_ten_status);
                vh.ivActicity = (ImageView) v.findViewById(R.id.iv_acticity);
                vh.tvName = (TextView) v.findViewById(R.id.tv_name);
                vh.tvTotal = (TextView) v.findViewById(R.id.tv_total);
                vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
                vh.tvLookNum = (TextView) v.findViewById(R.id.tv_look_num);
                vh.llWin = (LinearLayout) v.findViewById(R.id.ll_win);
                vh.tvWinLucknum = (TextView) v.findViewById(R.id.tv_win_lucknum);
                vh.tvWinDate = (TextView) v.findViewById(R.id.tv_win_date);
                vh.tvWriteAddress = (TextView) v.findViewById(R.id.tv_write_address);
                vh.tvShowOrder = (TextView) v.findViewById(R.id.tv_show_order);
                v.setTag(R.id.VIEWTYPE_EMPTY, vh);
            }

            // Both flags "0" hides the badge; otherwise the flag that is "1" picks the icon, and
            // with both "1" the icon_baiyuan resource, set second, is shown.
            if (activity.getIsTenStatus().equals("0") && activity.getIsHStatus().equals("0")) {
                vh.ivTenStatus.setVisibility(View.INVISIBLE);
            } else {
                if (activity.getIsTenStatus().equals("1"))
                    vh.ivTenStatus.setImageResource(R.mipmap.icon_tenyuan);
                if (activity.getIsHStatus().equals("1"))
                    vh.ivTenStatus.setImageResource(R.mipmap.icon_baiyuan);
                vh.ivTenStatus.setVisibility(View.VISIBLE);
            }

            imageUtility.showImage(activity.getImage(), vh.ivActicity);
            // The activity number goes into the period prefix: activitynum "12" with goods name
            // "Phone" gives "(第12期)Phone".
            vh.tvName.setText("(第" + activity.getActivitynum() + "期)" + activity.getGoodsName());
            vh.tvTotal.setText(mContext.getString(R.string.total_num, activity.getPersonnum()));

            vh.tvJoinNum.setText(activity.getTotalNum());
            // The own-record branch fills every view of the win panel; the other-user branch only
            // hides it and sets the link label.
            if (!isOther) {
                vh.llWin.setVisibility(View.VISIBLE);
                vh.tvWinLucknum.setText(activity.getLuckyNum());
                // An empty time clears the date so a recycled row shows none; a non-empty time
                // must parse as a long before TimeTool formats it.
                if (!TextUtils.isEmpty(activity.getTime())) {
                    vh.tvWinDate.setText("揭晓时间：" + TimeTool.refFormatNowDate(Long.parseLong(activity.getTime())));
                } else {
                    vh.tvWinDate.setText("");
                }
                // Replaced on each bind so the click sends this row's id, activity number, goods
                // name and lucky number.
                vh.tvWriteAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, AddressActivity.class);
                        intent.putExtra("activityId", activity.getId());
                        intent.putExtra("activityNum", activity.getActivitynum());
                        intent.putExtra("name", activity.getGoodsName());
                        intent.putExtra("lucknum", activity.getLuckyNum());
                        mContext.startActivity(intent);
                    }
                });

                // Status "0" makes the button red, clickable and wired to ToPublishActivity with
                // the activity id. Any other status turns it grey and non-clickable with the
                // alternate label.
                if(activity.getStatus().equals("0")){
                    vh.tvShowOrder.setBackgroundResource(R.drawable.btn_red_selector);
                    vh.tvShowOrder.setText("晒单");
                    vh.tvShowOrder.setClickable(true);
                    vh.tvShowOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ToPublishActivity.class);
                            intent.putExtra("id", activity.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }else{
                    vh.tvShowOrder.setBackgroundResource(R.drawable.btn_grey);
                    vh.tvShowOrder.setText("已晒单");
                    vh.tvShowOrder.setClickable(false);
                }
            } else {
                vh.llWin.setVisibility(View.GONE);
                vh.tvLookNum.setText("查看号码>>");
            }
            // Set on every bind in both branches, so the link always opens the numbers of the row
            // now shown for the adapter's userId.
            vh.tvLookNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MyLuckNumActivity.class);
                    intent.putExtra("id", activity.getId());
                    intent.putExtra("userId", userId);
                    mContext.startActivity(intent);
                }
            });

        }

        return v;
    }


    class ViewHolder {
        ImageView ivTenStatus;
        ImageView ivActicity;
        TextView tvName;
        TextView tvTotal;
        TextView tvJoinNum;
        TextView tvLookNum;
        LinearLayout llWin;
        TextView tvWinLucknum;
        TextView tvWinDate;
        TextView tvWriteAddress;
        TextView tvShowOrder;
    }

}
