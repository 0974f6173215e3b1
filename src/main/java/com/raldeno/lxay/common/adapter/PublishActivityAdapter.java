/*
 * Shows the announcement list of Winner rows and runs their countdown itself. Each row is either
 * still counting down or already drawn. start() launches a background thread that, every 50 ms,
 * advances each bean's serverTime by 50, derives the remaining countdown from it and writes that
 * back into the same beans with setCountDownTime. getView reads those values on the next redraw.
 * The thread shares the list and the refresh and isNeedRefresh flags with the UI side: a caller
 * polls getRefresh to learn a row just finished, clears it with setRefresh(false), and uses
 * getIsNeedRefresh to see when the thread has exited.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.common.config.DbdrConfig;

import java.util.List;

/**
 * 揭晓列表adapter
 */
public class PublishActivityAdapter extends RaldenoAdapter {

    private List<Winner> list;
    private LayoutInflater inflater;
    private ImageUtility imageUtility;
    /**
     * Number of beans found finished in the latest thread pass; the loop stops once it equals the
     * list size.
     */
    private int result = 0;
    /**
     * Read through getIsNeedRefresh; it turns false only when the countdown thread exits because
     * the list is null or every bean finished.
     */
    private volatile boolean isNeedRefresh = true;
    /**
     * The countdown loop keeps running only while this is true.
     */
    private boolean threadRun = true;
    private Thread thread;
    /**
     * Set by the countdown thread when a bean moves from counting down to finished, and cleared by
     * the caller through setRefresh.
     */
    private volatile boolean refresh;

    public PublishActivityAdapter(Context mContext, List<Winner> list) {
        super(mContext);
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
        imageUtility = new ImageUtility(mContext);
    }

    /**
     * Replaces the list without notifyDataSetChanged, so the caller must notify; a running
     * countdown thread reads the new list on its next pass.
     */
    public void setList(List<Winner> list) {
        this.list = list;
    }

    @Override
    public boolean isEmpty() {
        // True for a null or zero-length list, in which case getView returns the base class's
        // empty view.
        return list == null || (list != null && list.size() <= 0);
    }

    @Override
    public int getCount() {
        // For an empty list the count is the VIEWTYPE_EMPTY constant rather than zero, and those
        // positions are drawn by the isEmpty branch of getView.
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
            final Winner bean = list.get(position);

            v = convertView;
            final ViewHolder vh;
            // The holder is stored under the R.id.VIEWTYPE_EMPTY tag key; a recycled view without
            // that tag is not reused and a fresh row is inflated instead.
            if (null != v && null != v.getTag(R.id.VIEWTYPE_EMPTY)) {
                vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
            } else {
                v = inflater.inflate(R.layout.item_publish_list, null);
                vh = new ViewHolder();
                vh.ivTenStatus = (ImageView) v.findViewById(R.id.iv_ten_status);
                vh.ivActicity = (ImageView) v.findViewById(R.id.iv_acticity);
                vh.tvName = (TextView) v.findViewById(R.id.tv_name);
                vh.rlPublishStatus = (RelativeLayout) v.findViewById(R.id.rl_publish_status);
                vh.tvEndTime = (TextView) v.findViewById(R.id.tv_end_time);
                vh.llEndStatus = (LinearLayout) v.findViewById(R.id.ll_end_status);
                vh.tvWinUser = (TextView) v.findViewById(R.id.tv_win_user);
                vh.tvJoinNum = (TextView) v.findViewById(R.id.tv_join_num);
                vh.tvOpenTime = (TextView) v.findViewById(R.id.tv_open_time);
                vh.ivWinImage = (ImageView) v.findViewById(R.id.iv_win_image);
                v.setTag(R.id.VIEWTYPE_EMPTY, vh);
            }

            // Both flags "0" hides the badge; otherwise the icon follows whichever flag is "1",
            // and when both are "1" the icon_baiyuan resource, set second, is the one shown.
            if (bean.getIsTenStatus().equals("0") && bean.getIsHStatus().equals("0")) {
                vh.ivTenStatus.setVisibility(View.INVISIBLE);
            } else {
                if (bean.getIsTenStatus().equals("1"))
                    vh.ivTenStatus.setImageResource(R.mipmap.icon_tenyuan);
                if (bean.getIsHStatus().equals("1"))
                    vh.ivTenStatus.setImageResource(R.mipmap.icon_baiyuan);
                vh.ivTenStatus.setVisibility(View.VISIBLE);
            }

            imageUtility.showImage(bean.getImage(), vh.ivActicity);
            vh.tvName.setText(bean.getGoodsName());

            // A non-empty countDownTime, written by the thread from start(), shows the countdown
            // panel and hides the result panel; the else branch does the reverse.
            if (!TextUtils.isEmpty(bean.getCountDownTime())) {
                vh.rlPublishStatus.setVisibility(View.VISIBLE);
                vh.llEndStatus.setVisibility(View.GONE);
                vh.tvEndTime.setText(TimeTool.getCountDownTimes(bean.getCountDownTime()));
            } else {
                vh.rlPublishStatus.setVisibility(View.GONE);
                vh.llEndStatus.setVisibility(View.VISIBLE);
                vh.tvWinUser.setText(bean.getNickName());
                vh.tvJoinNum.setText(bean.getNum());
                // The date line is skipped when time is empty; otherwise time must parse as a long
                // or a NumberFormatException is thrown.
                if (!TextUtils.isEmpty(bean.getTime()))
                    vh.tvOpenTime.setText(mContext.getString(R.string.open_time, TimeTool.refFormatNowDate(Long.parseLong(bean.getTime()))));
                imageUtility.showImage(bean.getAvatar(), vh.ivWinImage, "circle");
            }
        }

        return v;
    }

    /**
     * Each call starts a further thread over the current list.
     */
    public void start() {
        // 倒计时线程，每50毫秒更新一次，全部揭晓后结束
        thread = new Thread() {
            public void run() {
                while (true) {
                    if (threadRun) {
                        try {
                            // Checked before sleeping against the previous pass's count, so an
                            // empty list stops the thread at once and a non-empty one runs at
                            // least one pass.
                            if (list == null || result == list.size()) {
                                isNeedRefresh = false;
                                break;
                            }
                            sleep(50);
                            // Recounted from zero on each pass, so it reflects only the current
                            // state of the beans.
                            result = 0;
                            for (Winner bean : list) {

                                long split = 0;
                                if (!TextUtils.isEmpty(bean.getTime())) {
                                    // serverTime minus time scaled by 1000: serverTime "1000500"
                                    // and time "1000" give split = 1000500 - 1000000 = 500. The
                                    // stored serverTime then becomes "1000550", so the next pass
                                    // sees 550.
                                    split = Long.parseLong(bean.getServerTime()) - (Long.parseLong(bean.getTime()) * 1000);
                                    bean.setServerTime(50 + Long.parseLong(bean.getServerTime()) + "");
                                }

                                // Counting down while split is non-zero and below COUNT_DOWN_TIME,
                                // leaving COUNT_DOWN_TIME - split, i.e. 500 less than the constant
                                // in the example above. An empty time leaves split at 0, so that
                                // bean counts as finished.
                                if (split != 0 && DbdrConfig.COUNT_DOWN_TIME > split) {
                                    bean.setCountDownTime("" + (DbdrConfig.COUNT_DOWN_TIME - split));
                                    bean.setIsDown(true);
                                } else {
                                    bean.setCountDownTime("");
                                    // isDown marks a bean seen counting down, so refresh is raised
                                    // once, on the change to finished, rather than on every later
                                    // pass.
                                    if (bean.isDown()) {
                                        bean.setIsDown(false);
                                        refresh = true;
                                    }
                                    result++;
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupt during sleep is only logged and the loop goes on.
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    public boolean getIsNeedRefresh() {
        return isNeedRefresh;
    }

    public boolean getRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Caches the row's views; rlPublishStatus holds the countdown and llEndStatus the drawn
     * result, and each bind makes exactly one of them visible.
     */
    class ViewHolder {
        ImageView ivTenStatus;
        ImageView ivActicity;
        TextView tvName;

        RelativeLayout rlPublishStatus;
        TextView tvEndTime;

        LinearLayout llEndStatus;
        TextView tvWinUser;
        TextView tvJoinNum;
        TextView tvOpenTime;
        ImageView ivWinImage;
    }

    public interface OnTimeDownComplet {
        void oncompletion();
    }

}
