/*
 * Fills rows of the item_activityhor_list layout from a list of Activitys beans: a status badge, a
 * product image, a name, a progress label and a ProgressBar. A null or empty list makes the
 * adapter report the inherited VIEWTYPE_EMPTY count and return getEmptyView for each position.
 * Each inflated row keeps a ViewHolder in a view tag for reuse. A tap on the add-to-cart text
 * passes its window position and the row's bean to the listener set by setOnAddToCartListener.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.BigDecimalUtil;
import com.raldeno.lxay.common.bean.Activitys;

import java.util.List;

public class ActivityHorAdapter extends RaldenoAdapter {

    private List<Activitys> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    private OnAddToCartListener mOnAddToCartListener;

    public ActivityHorAdapter(Context context, List<Activitys> list) {
        super(context);
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        imageUtility = new ImageUtility(context);
    }

    @Override
    public boolean isEmpty() {
        return ((list == null) || (list != null && list.size() <= 0));
    }

    @Override
    public int getCount() {
        // Falls back to the inherited VIEWTYPE_EMPTY constant as the count when there is nothing
        // to list.
        return list != null && list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (isEmpty()) {
            view = getEmptyView(parent);
        } else {
            final Activitys activity = list.get(position);
            ViewHolder holder = null;
            // Reuse depends on finding a holder under the R.id.VIEWTYPE_EMPTY tag key; without
            // one, the row is inflated and a new holder is attached.
            if (convertView == null || convertView.getTag(R.id.VIEWTYPE_EMPTY) == null) {
                view = inflater.inflate(R.layout.item_activityhor_list, null);
                holder = new ViewHolder();
                holder.ivTenStatus = (ImageView) view.findViewById(R.id.iv_ten_status);
                holder.ivActicity = (ImageView) view.findViewById(R.id.iv_acticity);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvScheduleNum = (TextView) view.findViewById(R.id.tv_schedule_num);
                holder.pbSchedule = (ProgressBar) view.findViewById(R.id.pb_schedule);
                holder.tvAddCart = (TextView) view.findViewById(R.id.tv_add_cart);
                view.setTag(R.id.VIEWTYPE_EMPTY, holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag(R.id.VIEWTYPE_EMPTY);
            }
            // The badge is hidden only when both flags equal "0". Otherwise each flag equal to "1"
            // sets its own icon; the H check runs last, so a bean with both flags at "1" ends on
            // icon_baiyuan.
            if (activity.getIsTenStatus().equals("0") && activity.getIsHStatus().equals("0")) {
                holder.ivTenStatus.setVisibility(View.INVISIBLE);
            } else {
                if (activity.getIsTenStatus().equals("1")) {
                    holder.ivTenStatus.setImageResource(R.mipmap.icon_tenyuan);
                }
                if (activity.getIsHStatus().equals("1")) {
                    holder.ivTenStatus.setImageResource(R.mipmap.icon_baiyuan);
                }
                holder.ivTenStatus.setVisibility(View.VISIBLE);
            }
            imageUtility.showImage(activity.getImage(), holder.ivActicity);
            holder.tvName.setText(activity.getGoodsName());
            // The counts are parsed from strings; personnum "20" with leftnum "5" gives joinnum
            // 15, shown as 15 of 20 on the bar.
            int num = Integer.parseInt(activity.getPersonnum());
            int leftnum = Integer.parseInt(activity.getLeftnum());
            int joinnum = num - leftnum;
            BigDecimalUtil.mul(BigDecimalUtil.div(joinnum, num), 100.0);
            // The label shows activity.getPercentage() plus "%", separate from the counts used for
            // the bar.
            holder.tvScheduleNum.setText(mContext.getString(R.string.lottery_schedule_num, activity.getPercentage() + "%"));
            holder.pbSchedule.setMax(num);
            holder.pbSchedule.setProgress(joinnum);
            // Rebinding the listener on each call keeps taps on recycled rows tied to the current
            // bean.
            holder.tvAddCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int[] start_location = new int[2];
                    v.getLocationInWindow(start_location);
                    // 动画实现开始位置
                    if (null != mOnAddToCartListener) {
                        mOnAddToCartListener.onAddToCart(start_location,activity);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Stores the new list reference and calls notifyDataSetChanged so the view rebuilds its rows.
     */
    public void setList(List<Activitys> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnAddToCartListener(OnAddToCartListener onAddToCartListener) {
        this.mOnAddToCartListener = onAddToCartListener;
    }

    public interface OnAddToCartListener {
        void onAddToCart(int[] location, Activitys activitys);
    }

    class ViewHolder {
        ImageView ivTenStatus;
        ImageView ivActicity;
        TextView tvName;
        TextView tvScheduleNum;
        ProgressBar pbSchedule;
        TextView tvAddCart;
    }
}
