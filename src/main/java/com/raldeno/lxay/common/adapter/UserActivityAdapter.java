/*
 * Binds a user's participation records (Activitys) to list rows and wires each row's buttons to
 * other screens. In getView, endstatus "1" shows the remaining count and an add button that opens
 * ActivityDetailActivity with the activity id. Endstatus "2" shows the winner panel with nickname,
 * pay count, lucky number, open time and avatar. Every row also gets a link that opens
 * MyLuckNumActivity with the activity id and the userId given to the constructor. isOther, fixed
 * at construction, only switches the label texts of the add button and the link.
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
import com.raldeno.lxay.my.MyLuckNumActivity;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.List;

/**
 * 夺宝记录adapter
 */
public class UserActivityAdapter extends RaldenoAdapter {

    private List<Activitys> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    /**
     * Chooses between the two label sets used by the add button and the number link; it does not
     * change which panels are shown.
     */
    private boolean isOther = false;
    /**
     * Passed unchanged as the userId extra to MyLuckNumActivity.
     */
    private String userId;

    public UserActivityAdapter(Context mContext, List<Activitys> list, boolean isOther, String userId) {
        super(mContext);
        this.mContext = mContext;
        this.list = list;
        this.isOther = isOther;
        this.userId = userId;
        inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(mContext);
    }

    /**
     * Swaps the data and calls notifyDataSetChanged, so the list redraws without the caller doing
     * it.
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
        // Null-safe: a null or empty list reports the VIEWTYPE_EMPTY constant, matching isEmpty.
        return list == null || list.size() <= 0 ? VIEWTYPE_EMPTY : list.size();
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
                v = inflater.inflate(R.layout.item_snatchrecord_list, null);
                vh = new ViewHolder();
                vh.ivTenStatus = (ImageView) v.findViewById(R.id.iv_ten_status);
                vh.ivActicity = (ImageView) v.findViewById(R.id.iv_acticity);
                vh.tvName = (TextView) v.findViewById(R.id.tv_name);
                vh.tvTotal = (TextView) v.findViewById(R.id.tv_total);
                vh.llSurplus = (LinearLayout) v.findViewById(R.id.ll_surplus);
                vh.tvSurplus = (TextView) v.findViewById(R.id.tv_surplus);
                vh.llAdd = (LinearLayout) v.findViewById(R.id.ll_add);
                vh.tvAdd = (TextView) v.findViewById(R.id.tv_add);
                vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
                vh.tvLookNum = (TextView) v.findViewById(R.id.tv_look_num);
                vh.llWin = (LinearLayout) v.findViewById(R.id.ll_win);
                vh.tvWinUser = (TextView) v.findViewById(R.id.tv_win_user);
                vh.tvWinNum = (TextView) v.findViewById(R.id.tv_win_num);
                vh.tvWinLucknum = (TextView) v.findViewById(R.id.tv_win_lucknum);
                vh.tvWinDate = (TextView) v.findViewById(R.id.tv_win_date);
                vh.ivHeadimage = (ImageView) v.findViewById(R.id.iv_headimage);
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
            // Formats the total_num string resource with personnum.
            vh.tvTotal.setText(mContext.getString(R.string.total_num, activity.getPersonnum()));

            vh.tvSurplus.setText(activity.getLeftnum());
            vh.tvJoinNum.setText(activity.getTotalNum());
            // Only "1" and "2" are handled, and each branch sets the visibility of llAdd,
            // llSurplus and llWin.
            if (activity.getEndstatus().equals("1")) {
                vh.llAdd.setVisibility(View.VISIBLE);
                vh.llSurplus.setVisibility(View.VISIBLE);
                vh.llWin.setVisibility(View.GONE);
                // A leftnum of "0" hides the add panel, and no add listener is set on that bind.
                if (activity.getLeftnum().equals("0")) {
                    vh.llAdd.setVisibility(View.GONE);
                } else {
                    if (isOther)
                        vh.tvAdd.setText("跟买");
                    else
                        vh.tvAdd.setText("追加");
                    // Attached on every bind, so a click opens the activity of the row now shown,
                    // not of an earlier item that used this recycled view.
                    vh.tvAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, ActivityDetailActivity.class);
                            intent.putExtra("id", activity.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }
            } else if (activity.getEndstatus().equals("2")) {
                vh.llAdd.setVisibility(View.GONE);
                vh.llSurplus.setVisibility(View.GONE);
                vh.llWin.setVisibility(View.VISIBLE);
                vh.tvWinUser.setText(activity.getNickName());
                vh.tvWinNum.setText(activity.getPayNum());
                vh.tvWinLucknum.setText(activity.getLuckyNum());
                // Cleared when endtime is empty so a recycled row does not keep an earlier date;
                // otherwise endtime must parse as a long.
                if (!TextUtils.isEmpty(activity.getEndtime())) {
                    vh.tvWinDate.setText(mContext.getString(R.string.open_time, TimeTool.refFormatNowDate(Long.parseLong(activity.getEndtime()))));
                } else {
                    vh.tvWinDate.setText("");
                }

                imageUtility.showImage(activity.getAvatar(), vh.ivHeadimage, "circle");
            }

            // Only the label differs; the link below behaves the same for both values of isOther.
            if (isOther)
                vh.tvLookNum.setText("查看号码>>");
            else
                vh.tvLookNum.setText("查看我的号码>>");
            // Replaced on each bind so it carries this row's activity id along with the adapter's
            // userId.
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

    /**
     * Caches the row's views; llSurplus and llAdd serve the endstatus "1" state and llWin the "2"
     * state.
     */
    class ViewHolder {
        ImageView ivTenStatus;
        ImageView ivActicity;
        TextView tvName;
        TextView tvTotal;
        LinearLayout llSurplus;
        TextView tvSurplus;
        LinearLayout llAdd;
        TextView tvAdd;
        TextView tvJoinNum;
        TextView tvLookNum;
        LinearLayout llWin;
        TextView tvWinUser;
        TextView tvWinNum;
        TextView tvWinLucknum;
        TextView tvWinDate;
        ImageView ivHeadimage;
    }

}
