/*
 * Loads one activity by the "id" extra and shows it in one of three states: ongoing with a
 * progress bar, counting down, or announced with its winner. It also shows a picture carousel and
 * a paged list of participants. Opening an id (onCreate, onNewIntent or the go-now button) starts
 * three requests; each callback stores its result in a field and then calls a show method to
 * render it. The detail callback sets mgoodId, which the winner and newest-activity requests and
 * the goods-level screens use afterwards. Cart actions post to the server, then update the shared
 * CartSize count and the badge on the header cart button.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.base.view.Anim;
import com.raldeno.lxay.base.view.BadgeView;
import com.raldeno.lxay.base.view.Login;
import com.raldeno.lxay.base.view.MyListView;
import com.raldeno.lxay.base.view.SlideShowView;
import com.raldeno.lxay.base.view.TimerTextView;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.adapter.PartakeAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.Midpic;
import com.raldeno.lxay.common.bean.Partake;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.common.config.DbdrConfig;
import com.raldeno.lxay.my.OtherUserActivity;
import com.raldeno.lxay.share.ShareActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request builds a fresh map in the inherited requestParams field just before it is sent, so
 * requests made one after another each carry their own parameters.
 */
public class ActivityDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = ActivityDetailActivity.class.getSimpleName();

    /**
     * The two bottom bars are never shown together by the code below: the ongoing bar offers buy
     * and add-to-cart, and the end bar points to the newest activity for the same goods.
     */
    private LinearLayout llEndBottom, llOnGoingBottom, llCountdown;
    private PullToRefreshScrollView prsRefresh;
    private SlideShowView vpCarousel;
    private TextView tvActivityStatus, tvPeriods, tvActivityName;
    private RelativeLayout rlOngoing, rlHasAnnounced;
    private ProgressBar pbSchedule;
    private TextView tvTotal, tvSurplus;

    private ImageView ivHeadimage;
    private TextView tvName, tvIp, tvJoinNum, tvEndTime, tvLuckNum;
    private TextView tvComputation;
    private TimerTextView tvCountDown;
    private TextView tvCalculate, tvProductDetail, tvOldAnnounced, tvShareOrder, tvStartTime;
    private MyListView lvJoinPeople;
    // 底部
    private TextView tvGetGoods, tvAddCart;
    private TextView tvNewPeriods, tvGoNow;
    private ImageButton ibShared;

    /**
     * mActivity is the activity being shown, while newActivity is the latest activity for the same
     * goods, as returned by getNewActivityByGoods.
     */
    private List<Midpic> mMidpicList;
    private Winner mWinner;
    private List<Partake> mPartakeList = new ArrayList<>();
    private PartakeAdapter mAdapter;
    private ImageUtility imageUtility;
    private Activitys mActivity, newActivity;
    /**
     * Holds the period number of newActivity; a value of 0 is read as "no newer activity" by
     * showNewActivityNum.
     */
    private int newActivityNum;
    /**
     * mgoodId is filled only by the detail callback from getGoodsid, so goods-level requests and
     * screens depend on that response having arrived.
     */
    private String mActivityId, mgoodId;
    /**
     * The zero-based page of participants last requested, at 10 rows per page; page 0 replaces the
     * list and any higher page appends to it.
     */
    private int mCurrentPage;

    private BadgeView cartBadge;
    private ImageButton btnCart;
    private Anim anim;
    private ViewGroup animMaskLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so any view lookups made from
        // there can find these ids.
        setContentView(R.layout.activity_activity_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown view's timer, so that once the screen is gone it no longer ticks and
        // its end listener no longer starts requests.
        tvCountDown.stopRun();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // When the activity is brought back with a new intent, the id from that intent
            // replaces the current one; an intent without the extra sets it to null, which then
            // skips the reload below.
            mActivityId = intent.getStringExtra("id");
        }
        if (!TextUtils.isEmpty(mActivityId)) {
            // Paging restarts at 0 so the first participant response replaces the list rather than
            // appending to the previous activity's rows.
            mCurrentPage = 0;
            getActivityDetail();
            getActivityDetailMidPic();
            // The old rows are cleared and the adapter notified at once, so the previous
            // activity's participants vanish while the new page loads.
            mPartakeList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getActivityPersonForPerson();

            // Keeps the nested list from taking focus, so that a list inside the scroll view does
            // not scroll the screen to itself.
            lvJoinPeople.setFocusable(false);
        }
    }

    @Override
    protected void initView() {
        btnCart = getOtherButton();
        btnCart.setImageResource(R.mipmap.top_cart);
        // The badge is attached to the header cart button and starts from the app-wide CartSize
        // count; showCartNum updates it after each successful add.
        cartBadge = new BadgeView(mContext, btnCart);
        cartBadge.setBackgroundResource(R.drawable.badge_white_conrners);
        cartBadge.setTextColor(mContext.getResources().getColor(R.color.common_white));
        cartBadge.setTextSize(10.f);
        cartBadge.setText("" + CartSize.getInstance().getCartSize());
        cartBadge.setBadgeMargin(2);
        cartBadge.show();
        // The handler passed here also receives messages from the login dialogs opened in onClick.
        anim = new Anim(mContext, animMaskLayout, handler);

        prsRefresh = (PullToRefreshScrollView) findViewById(R.id.prs_refresh);
        // Only pulling up from the end is enabled, which is the gesture that loads the next page
        // of participants.
        prsRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        vpCarousel = (SlideShowView) findViewById(R.id.vp_carousel);
        tvActivityStatus = (TextView) findViewById(R.id.tv_activity_status);
        tvPeriods = (TextView) findViewById(R.id.tv_periods);
        tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        rlOngoing = (RelativeLayout) findViewById(R.id.rl_ongoing);
        pbSchedule = (ProgressBar) findViewById(R.id.pb_schedule);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvSurplus = (TextView) findViewById(R.id.tv_surplus);

        rlHasAnnounced = (RelativeLayout) findViewById(R.id.rl_has_announced);
        ivHeadimage = (ImageView) findViewById(R.id.iv_headimage);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIp = (TextView) findViewById(R.id.tv_ip);
        tvJoinNum = (TextView) findViewById(R.id.tv_join_num);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvLuckNum = (TextView) findViewById(R.id.tv_luck_num);
        tvComputation = (TextView) findViewById(R.id.tv_computation);
        llCountdown = (LinearLayout) findViewById(R.id.ll_countdown);
        tvCountDown = (TimerTextView) findViewById(R.id.tv_count_down);
        tvCalculate = (TextView) findViewById(R.id.tv_calculate);

        tvProductDetail = (TextView) findViewById(R.id.tv_product_detail);
        tvOldAnnounced = (TextView) findViewById(R.id.tv_old_announced);
        tvShareOrder = (TextView) findViewById(R.id.tv_share_order);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);

        lvJoinPeople = (MyListView) findViewById(R.id.lv_join_people);

        llOnGoingBottom = (LinearLayout) findViewById(R.id.ll_ongoing_bottom);
        tvGetGoods = (TextView) findViewById(R.id.tv_getGoods);
        tvAddCart = (TextView) findViewById(R.id.tv_add_cart);

        llEndBottom = (LinearLayout) findViewById(R.id.ll_end_bottom);
        tvNewPeriods = (TextView) findViewById(R.id.tv_new_periods);
        tvGoNow = (TextView) findViewById(R.id.tv_go_now);

        ibShared = (ImageButton) findViewById(R.id.ib_comm_head_right2);
        // The second header button is made visible to act as the share button handled in onClick.
        ibShared.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initInstance() {
        imageUtility = new ImageUtility(mContext);
    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.product_info_detail));

        mCurrentPage = 0;
        if (mIntent != null) {
            mActivityId = mIntent.getStringExtra("id");
        }
        // Without an id no request is made and every section keeps its layout defaults.
        if (!TextUtils.isEmpty(mActivityId)) {
            getActivityDetail();
            getActivityDetailMidPic();
            getActivityPersonForPerson();

            lvJoinPeople.setFocusable(false);
        }
    }

    @Override
    protected void initListener() {
        btnCart.setOnClickListener(this);
        // The pull-down callback is left empty, because in PULL_FROM_END mode only the pull-up
        // callback can fire.
        prsRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                prsRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // The page is advanced before the request; if the request fails, the failure
                // callbacks step it back.
                mCurrentPage++;
                getActivityPersonForPerson();
            }
        });

        tvComputation.setOnClickListener(this);
        tvCalculate.setOnClickListener(this);
        tvProductDetail.setOnClickListener(this);
        tvOldAnnounced.setOnClickListener(this);
        tvShareOrder.setOnClickListener(this);
        ivHeadimage.setOnClickListener(this);

        tvGetGoods.setOnClickListener(this);
        tvAddCart.setOnClickListener(this);
        tvGoNow.setOnClickListener(this);
        ibShared.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the winner's profile from the fields filled by getWinner, which runs only in
            // the announced state or after the countdown ends.
            case R.id.iv_headimage:
                Intent intent = new Intent(mContext, OtherUserActivity.class);
                intent.putExtra("id", mWinner.getUserid());
                intent.putExtra("avatar", mWinner.getAvatar());
                intent.putExtra("nickname", mWinner.getNickName());
                mContext.startActivity(intent);
                break;
            // The computation link and the calculate button open the same screen with the activity
            // id and its total participant count.
            case R.id.tv_computation:
                intent = new Intent(ActivityDetailActivity.this, ComputationActivity.class);
                intent.putExtra("id", mActivityId);
                intent.putExtra("totalNum", mActivity.getPersonnum());
                startActivity(intent);
                break;
            case R.id.tv_calculate:
                intent = new Intent(ActivityDetailActivity.this, ComputationActivity.class);
                intent.putExtra("id", mActivityId);
                intent.putExtra("totalNum", mActivity.getPersonnum());
                startActivity(intent);
                break;
            case R.id.tv_product_detail:
                intent = new Intent(ActivityDetailActivity.this, ImageDetailActivity.class);
                intent.putExtra("id", mActivityId);
                startActivity(intent);
                break;
            case R.id.tv_old_announced:
                // The past-periods and share-order screens are keyed by goods id, not activity id,
                // so they cover every period of the same goods.
                intent = new Intent(ActivityDetailActivity.this, OldActivitiesActivity.class);
                intent.putExtra("id", mgoodId);
                startActivity(intent);
                break;
            case R.id.tv_share_order:
                intent = new Intent(ActivityDetailActivity.this, GoodShowOrdersActivity.class);
                intent.putExtra("id", mgoodId);
                startActivity(intent);
                break;
            case R.id.tv_getGoods:
                // Actions that change the cart need a stored userId; without one, the login dialog
                // is shown and nothing is added.
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                } else {
                    // Buy-now adds the item with no start location, so showCartNum skips the
                    // flying animation. MainActivity is then opened with the "cart" extra, and the
                    // flag is set so the cart reloads.
                    DbdrApplication.isCartNeedRefresh = true;
                    addToCart(mActivity, null);
                    intent = new Intent(ActivityDetailActivity.this, MainActivity.class);
                    intent.putExtra("cart", "cart");
                    startActivity(intent);
                }
                break;
            case R.id.tv_add_cart:
                if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                } else {
                    // The add-cart button's window position becomes the start point of the flying
                    // ball that showCartNum animates toward the header cart button.
                    int[] startLocation = new int[2];
                    tvAddCart.getLocationInWindow(startLocation);
                    beforeAddToCart(startLocation);
                }
                break;
            case R.id.tv_go_now:
                // Switches this screen in place to the newest activity for the same goods, with
                // the same reset as onNewIntent: page 0, list cleared, and all three requests made
                // again.
                if (newActivity != null && newActivity.getId() != null) {
                    mCurrentPage = 0;
                    mActivityId = newActivity.getId();
                    if (!TextUtils.isEmpty(mActivityId)) {
                        getActivityDetail();
                        getActivityDetailMidPic();
                        mPartakeList.clear();
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        getActivityPersonForPerson();
                    }
                }
                break;
            case R.id.ib_comm_head_right2:
                intent = new Intent(this, ShareActivity.class);
                // The shared link is the server's share address with the current activity id
                // appended; the activity name goes along for the share text.
                intent.putExtra("url", ServerUrlConstant.SHARE.getMethod() + mActivityId);
                intent.putExtra("isActivity", true);
                intent.putExtra("activityName", mActivity.getGoodsName());
                startActivity(intent);
                break;
            case R.id.ib_comm_head_right:
                // A logged-in user is taken to MainActivity with the "cart" extra, as after
                // buy-now; otherwise the login dialog is shown.
                if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
                    Intent cartIntent = new Intent(ActivityDetailActivity.this, MainActivity.class);
                    cartIntent.putExtra("cart", "cart");
                    startActivity(cartIntent);
                } else {
                    Login login = new Login(mContext, handler);
                    login.showLoginDialog();
                }
                break;
        }
    }

    private void getActivityDetail() {
        requestParams = new HashMap<String, String>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_DETAIL.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        // The "info" object is mapped onto Activitys, and the goods id is kept as
                        // a string for the later goods-keyed requests.
                        mActivity = JsonUtility.fromJson(obj.get("info"), Activitys.class);
                        if (mActivity != null) {
                            mgoodId = String.valueOf(mActivity.getGoodsid());
                        }
                        // Rendering happens here in the callback, so the winner and
                        // newest-activity requests that it may start always see the goods id just
                        // stored.
                        showActivityDetail();
                    }
                });
    }

    private void showActivityDetail() {
        if (mActivity != null) {
            tvActivityName.setText(mActivity.getGoodsName());
            // The title and period show the activity's own values first; showWinner later
            // overwrites both with the winner record's values.
            tvPeriods.setText(getString(R.string.active_periods, mActivity.getActivitynum()));
            // endstatus 1：进行中，2：已公布
            if (!TextUtils.isEmpty(mActivity.getEndstatus())) {
                if (Integer.parseInt(mActivity.getEndstatus()) == 1) {
                    // 结束后三分钟内显示倒计时
                    long time = 0;
                    if (!TextUtils.isEmpty(mActivity.getEndtime())) {
                        // Server time is taken as milliseconds and endtime as seconds, so endtime
                        // is scaled by 1000. For example, serverTime 1,000,060,000 and endtime
                        // 1,000,000 give time = 60,000 ms since the end.
                        time = Long.parseLong(mActivity.getServerTime()) - Long.parseLong(mActivity.getEndtime()) * 1000;
                    }
                    // An empty endtime leaves time at 0, which always falls to the ongoing branch.
                    // Any difference smaller than DbdrConfig.COUNT_DOWN_TIME shows the countdown,
                    // and its remaining time is COUNT_DOWN_TIME minus the elapsed time.
                    if (time != 0 && DbdrConfig.COUNT_DOWN_TIME > time) {
                        tvActivityStatus.setBackgroundResource(R.drawable.btn_red);
                        tvActivityStatus.setText(getString(R.string.active_status_countdown));
                        rlOngoing.setVisibility(View.GONE);
                        llCountdown.setVisibility(View.VISIBLE);
                        rlHasAnnounced.setVisibility(View.GONE);
                        tvCountDown.setTimes(DbdrConfig.COUNT_DOWN_TIME - time);
                        tvCountDown.beginRun();
                        // When the timer runs out, the screen switches to the announced layout by
                        // hand and requests the winner and newest activity, without reloading the
                        // detail.
                        tvCountDown.setOnTimeEndListener(new TimerTextView.OnTimeEndListener() {
                            @Override
                            public void onTimeEnd() {
                                tvActivityStatus.setBackgroundResource(R.drawable.btn_green);
                                tvActivityStatus.setText(getString(R.string.active_status_has_announced));
                                rlOngoing.setVisibility(View.GONE);
                                llCountdown.setVisibility(View.GONE);
                                rlHasAnnounced.setVisibility(View.VISIBLE);
                                // 获取中奖者信息
                                getWinner();
                                // 根据goodsId，获取最新活动
                                getNewActivityByGoods();
                                llOnGoingBottom.setVisibility(View.GONE);
                            }
                        });
                        // The newest activity is requested during the countdown as well, so the
                        // end bar can offer the next period before the result is out.
                        getNewActivityByGoods();
                        llOnGoingBottom.setVisibility(View.GONE);
                    } else {
                        tvActivityStatus.setBackgroundResource(R.drawable.btn_red);
                        tvActivityStatus.setText(getString(R.string.active_status_ongoing));
                        rlOngoing.setVisibility(View.VISIBLE);
                        llCountdown.setVisibility(View.GONE);
                        rlHasAnnounced.setVisibility(View.GONE);
                        // The bar's maximum is the total number of places and its progress is the
                        // number taken. For example, personnum 100 and leftnum 30 give max 100 and
                        // progress 70, and the surplus text shows 30.
                        pbSchedule.setMax(Integer.parseInt(mActivity.getPersonnum()));
                        int schedule = Integer.parseInt(mActivity.getPersonnum())
                                - Integer.parseInt(mActivity.getLeftnum());
                        pbSchedule.setProgress(schedule);
                        tvTotal.setText(getString(R.string.total_people, mActivity.getPersonnum())); // 总需人次
                        tvSurplus.setText(mActivity.getLeftnum()); // 剩余

                        // 显示活动底部
                        llOnGoingBottom.setVisibility(View.VISIBLE);
                        llEndBottom.setVisibility(View.GONE);
                    }
                } else if (Integer.parseInt(mActivity.getEndstatus()) == 2) {
                    // 已开奖
                    tvActivityStatus.setBackgroundResource(R.drawable.btn_green);
                    tvActivityStatus.setText(getString(R.string.active_status_has_announced));
                    rlOngoing.setVisibility(View.GONE);
                    llCountdown.setVisibility(View.GONE);
                    rlHasAnnounced.setVisibility(View.VISIBLE);
                    // 获取中奖者信息
                    getWinner();
                    // 根据goodsId，获取最新活动
                    getNewActivityByGoods();
                    llOnGoingBottom.setVisibility(View.GONE);
                }
                // The start time is shown for any non-empty status, and the value is passed to
                // TimeTool as a long.
                if (!TextUtils.isEmpty(mActivity.getTime())) {
                    tvStartTime.setText(getString(R.string.start_time, TimeTool.refFormatNowDate(Long.parseLong(mActivity.getTime()))));
                }
            }
        }
    }

    /**
     * 获取中奖者信息
     */
    private void getWinner() {
        requestParams = new HashMap<String, String>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_WINER.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        // A response without "info" leaves mWinner at its earlier value, and
                        // showWinner then renders that value or nothing when it is still null.
                        if (obj.get("info") != null) {
                            mWinner = JsonUtility.fromJson(obj.get("info"), Winner.class);
                        }
                        showWinner();
                    }
                });
    }

    private void showWinner() {
        if (mWinner != null) {
            imageUtility.showImage(mWinner.getAvatar(), ivHeadimage, "circle");
            tvName.setText(getString(R.string.win_user, mWinner.getNickName())); // 用户名
            tvIp.setText(getString(R.string.win_user_ip, mWinner.getIp()));
            tvJoinNum.setText(mWinner.getNum());
            if (!TextUtils.isEmpty(mWinner.getTime())) {
                tvEndTime.setText(getString(R.string.open_time, TimeTool.refFormatNowDate(Long.parseLong(mWinner.getTime()))));
            }
            tvLuckNum.setText(mWinner.getLuckynum());

            // The winner record carries its own period and goods name, which replace the ones set
            // by showActivityDetail.
            tvPeriods.setText(getString(R.string.active_periods, mWinner.getActivityNum()));
            tvActivityName.setText(mWinner.getGoodsName());
        }
    }

    /**
     * 根据goodsId，获取最新活动
     */
    private void getNewActivityByGoods() {
        requestParams = new HashMap<String, String>();
        requestParams.put("goodsId", mgoodId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_LAST_BYGOODSID.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    // If the server reports that no data was found, the end bar stays hidden
                    // instead of showing the no-activity text.
                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        super.callBackForGetDataFailed(result);
                        llEndBottom.setVisibility(View.GONE);
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        // Without "info" or a period number, newActivityNum keeps its previous
                        // value, so showNewActivityNum decides on whatever was stored last.
                        if (obj.get("info") != null) {
                            newActivity = JsonUtility.fromJson(obj.get("info"), Activitys.class);
                            if (newActivity != null && !TextUtils.isEmpty(newActivity.getActivitynum())) {
                                newActivityNum = Integer.parseInt(newActivity.getActivitynum());
                            }
                        }
                        showNewActivityNum();
                    }
                });
    }

    private void showNewActivityNum() {
        // The end bar becomes visible here rather than in showActivityDetail, so it appears only
        // after the newest-activity request succeeds.
        llEndBottom.setVisibility(View.VISIBLE);
        // A non-zero period offers the go-now button, for example "period 5 ongoing"; 0 shows the
        // no-activity text and hides the button.
        if (newActivityNum != 0) {
            tvNewPeriods.setText(getString(R.string.new_activity_ongoing, newActivityNum));
            tvGoNow.setVisibility(View.VISIBLE);
        } else {
            tvNewPeriods.setText(getString(R.string.no_activity));
            tvGoNow.setVisibility(View.GONE);
        }
    }

    /**
     * 获取活动中的商品图片
     */
    private void getActivityDetailMidPic() {
        requestParams = new HashMap<String, String>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_DEATIL_MIDPIC.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        mMidpicList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Midpic>>() {
                        });
                        showMidPics();
                    }
                });
    }

    private void showMidPics() {
        if (mMidpicList != null) {
            int picSize = mMidpicList.size();
            String[] urls;
            // An empty picture list still gives the carousel one slot, holding a null url; a null
            // list leaves the carousel untouched.
            if (picSize == 0) {
                picSize = 1;
                urls = new String[picSize];
            } else {
                urls = new String[picSize];
                for (int i = 0; i < picSize; i++) {
                    Midpic pic = mMidpicList.get(i);
                    urls[i] = pic.getUrl();
                }
            }
            vpCarousel.initUI(mContext, urls);
        }
    }


    /**
     * 获取活动中的参与人列表
     */
    private void getActivityPersonForPerson() {
        requestParams = new HashMap<String, String>();
        requestParams.put("activityId", mActivityId);
        // The page number and the fixed page size of 10 let the server return one slice per
        // pull-up.
        requestParams.put("currentPage", String.valueOf(mCurrentPage));
        requestParams.put("pageSize", String.valueOf(10));   // 每页显示的记录数
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_PERSON_FOR_DETAIL.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerFailed(String result) {
                        // Every outcome ends the pull-to-refresh so the loading footer never stays
                        // on screen.
                        // A failed pull-up gives its page back, so the next pull-up asks for it
                        // again.
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        prsRefresh.onRefreshComplete();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        if (mCurrentPage > 0) {
                            mCurrentPage--;
                        }
                        prsRefresh.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {
                        prsRefresh.onRefreshComplete();
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            // "info" must be a JSON object for getAsJsonObject to succeed; its
                            // "listItems" array is read from that object.
                            JsonObject listObj = obj.get("info").getAsJsonObject();
                            if (listObj.get("listItems") != null) {
                                JsonArray jsonArray = listObj.getAsJsonArray("listItems");
                                List<Partake> partakes = new ArrayList<Partake>();
                                for (int i = 0; i < jsonArray.size(); ++i) {
                                    JsonElement el = jsonArray.get(i);
                                    // Each element of listItems is itself parsed as a list of
                                    // Partake and flattened. For example, [[a,b],[c]] becomes
                                    // [a,b,c].
                                    List<Partake> tmp = JsonUtility.fromJson(el, new TypeToken<List<Partake>>() {
                                    });
                                    partakes.addAll(tmp);
                                }
                                // Page 0 swaps in the newly built list, while later pages append
                                // to the existing one, so pulling twice after the first page gives
                                // rows for pages 0, 1 and 2 in order.
                                if (mCurrentPage == 0) {
                                    mPartakeList = partakes;
                                } else {
                                    mPartakeList.addAll(partakes);
                                }
                            }
                        }
                        // A response without "info" or "listItems" still re-renders the current
                        // list unchanged.
                        showPartakeList();
                    }
                });
    }

    private void showPartakeList() {
        if (mPartakeList != null && mPartakeList.size() > 0) {
            lvJoinPeople.setVisibility(View.VISIBLE);
            // A new adapter is built on page 0 because mPartakeList was replaced by a new list
            // object; later pages hand the grown list to the existing adapter.
            if (mCurrentPage == 0 || mAdapter == null) {
                mAdapter = new PartakeAdapter(mContext, mPartakeList);
                lvJoinPeople.setAdapter(mAdapter);
            } else {
                mAdapter.setList(mPartakeList);
            }
        } else {
            // An empty result hides the whole participant list instead of showing an empty view.
            lvJoinPeople.setVisibility(View.GONE);
        }
    }


    /**
     * Add-to-cart always passes a start location, which turns on the animation in showCartNum.
     */
    private void beforeAddToCart(int[] startLocation) {
        addToCart(mActivity, startLocation);
    }

    private void addToCart(Activitys activity, final int[] startLocation) {
        requestParams = new HashMap<String, String>();

        JSONArray dataArray = new JSONArray();
        try {
            JSONObject dataInfo = new JSONObject();
            dataInfo.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
            dataInfo.put("activityId", activity.getId());
            // The quantity added defaults to 2, becomes 10 when isTenStatus is 1, and becomes 100
            // when isHStatus is 1. The 100 check comes second, so it wins if both are 1.
            int num = 2;
            if (Integer.parseInt(activity.getIsTenStatus()) == 1) {
                // 10元购商品
                num = 10;
            }
            if (Integer.parseInt(activity.getIsHStatus()) == 1) {
                // 100购商品
                num = 100;
            }

            dataInfo.put("num", num);
            dataInfo.put("activityNum", activity.getActivitynum());
            dataInfo.put("leftNum", activity.getLeftnum());
            dataArray.put(dataInfo);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(mContext, "加入购物车失败！");
            return;
        }
        // The item goes as a one-element JSON array in the dataInfo field, with type "1".
        requestParams.put("dataInfo", dataArray.toString());
        requestParams.put("type", "1");
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_ADD.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            // The server replies with the new cart total as an integer, which
                            // replaces the local count instead of being added to it.
                            int cartNum = obj.get("info").getAsInt();
                            showCartNum(cartNum, startLocation);
                        }
                    }
                });
    }

    private void showCartNum(int cartNum, int[] startLocation) {
        // A null start location, as with buy-now, skips the flying ball. The ball's end point is
        // the cart button's window position, read at the moment of the add.
        if (startLocation != null) {
            ImageView ball = new ImageView(mContext);
            ball.setImageResource(R.mipmap.fly);
            int[] endLocation = new int[2];
            btnCart.getLocationInWindow(endLocation);
            anim.setAnim(ball, startLocation, endLocation);
        }
        // The app-wide CartSize is updated along with the badge, so that other screens reading
        // CartSize get the same count.
        CartSize.getInstance().setCartSize(cartNum);
        cartBadge.setText("" + cartNum);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The end-of-animation message is received but needs no action here.
                case Anim.ANIM_END:
                    break;
                // Message LOGIN_SUCCESS passes the stored userId to the application's setAlias.
                case ProjectConstant.LOGIN_SUCCESS:
                    ((DbdrApplication) getApplication())
                            .setAlias(SharedPreferencesUtil.get(mContext, "userId"));
                    break;
            }
        }
    };

}
