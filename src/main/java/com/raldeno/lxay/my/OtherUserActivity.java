/*
 * Shows another user's avatar and nickname, taken from the launching intent, in a list header
 * above rows that switch among three data sets chosen by a radio group in that header. Each radio
 * choice resets mCurrentPage to 0 and posts a request. Its success handler first checks that the
 * same radio button is still checked, dropping late answers for a tab already left, then fills a
 * list and installs a fresh adapter. The first two tabs share mActivityList and differ only in
 * endpoint and adapter; the third loads mWinnerShowList without paging. The initial load runs only
 * when the intent carries a non-empty user id.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.OtherUserWinActivityAdapter;
import com.raldeno.lxay.common.adapter.UserActivityAdapter;
import com.raldeno.lxay.common.adapter.WinnerOrderAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.WinnerShow;

import java.util.HashMap;
import java.util.List;

/**
 * Describe： 其他用户个人信息
 */
public class OtherUserActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvUName;
    private ImageView ivHeadimage;
    private RadioGroup rgShowType;
    private PullToRefreshListView lvContent;

    /**
     * Shared by the all and ongoing tabs: whichever tab last loads page 0 replaces it, and that
     * tab's adapter is built over it.
     */
    private List<Activitys> mActivityList;
    private UserActivityAdapter mUserActivityAdapter;
    private OtherUserWinActivityAdapter mUserWinActivityAdapter;
    private WinnerOrderAdapter mWinAdapter;

    private String mUserId;
    private String mNickname;
    private String mAvatar;
    /**
     * Page index sent with list requests; 0 means replace the list and build a new adapter, any
     * higher value means append and update the existing adapter.
     */
    private int mCurrentPage = 0;

    private List<WinnerShow> mWinnerShowList;

    private ImageUtility imageUtility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_other_user);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The header is inflated without a parent and added to the inner ListView, so avatar, name
        // and radio group scroll with the rows and stay above every adapter set later.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.other_user_header, null);
        tvUName = (TextView) headerView.findViewById(R.id.tv_uname);
        ivHeadimage = (ImageView) headerView.findViewById(R.id.iv_headimage);
        rgShowType = (RadioGroup) headerView.findViewById(R.id.rg_show_type);
        lvContent = (PullToRefreshListView) findViewById(R.id.lv_content);
        lvContent.getRefreshableView().addHeaderView(headerView);
        // Pulling is disabled, yet the list handlers still call onRefreshComplete when an answer
        // arrives.
        lvContent.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initInstance() {
        imageUtility = new ImageUtility(mContext);
    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.other_user_title));
        // Avatar and name come from extras, not from a request, and each is applied only when
        // non-empty.
        if (mIntent != null) {
            mUserId = mIntent.getStringExtra("id");
            mAvatar = mIntent.getStringExtra("avatar");
            if (!TextUtils.isEmpty(mAvatar)) {
                imageUtility.showImage(mAvatar, ivHeadimage, "circle");
            }
            mNickname = mIntent.getStringExtra("nickname");
            if (!TextUtils.isEmpty(mNickname)) {
                tvUName.setText(mNickname);
            }
            // The first load uses the all tab's request, whose handler shows data only if
            // rb_show_all is the checked button when the answer arrives.
            if (!TextUtils.isEmpty(mUserId)) {
                getUserActicity();
            }
        }
    }

    @Override
    protected void initListener() {
        rgShowType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab change resets to page 0 so its handler replaces the list and builds a
                // new adapter instead of appending to another tab's rows.
                switch (checkedId) {
                    case R.id.rb_show_all:
                        mCurrentPage = 0;
                        getUserActicity();
                        break;
                    case R.id.rb_show_ongoing:
                        mCurrentPage = 0;
                        getWinRecord();
                        break;
                    case R.id.rb_show_end:
                        mCurrentPage = 0;
                        getShowOrder();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取夺宝活动
     */
    private void getUserActicity() {

        requestParams = new HashMap<String, String>();
        requestParams.put("userId", mUserId);
        requestParams.put("currentPage", String.valueOf(mCurrentPage));
        // Page size is fixed at 10 rows per request.
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITYS_BYUSER.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerFailed(String result) {
                        super.callBackForServerFailed(result);
                        // Both failure paths of this tab only end the refresh indicator; the list
                        // and adapter on screen stay as they were.
                        lvContent.onRefreshComplete();
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        super.callBackForGetDataFailed(result);
                        lvContent.onRefreshComplete();
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {

                        lvContent.onRefreshComplete();
                        if (rgShowType.getCheckedRadioButtonId() != R.id.rb_show_all) {
                            return;// an answer for a tab since left
                        }
                        JsonObject obj = JsonUtility.parse(result);
                        // If info or listItems is missing the list is left as it is, but
                        // showUserActivity still runs and, at page 0, builds a new adapter over
                        // the current mActivityList.
                        if (obj.get("info") != null) {
                            JsonObject listObj = obj.get("info").getAsJsonObject();
                            if (listObj.get("listItems") != null) {
                                if (mCurrentPage == 0) {
                                    mActivityList = JsonUtility.fromJson(listObj.get("listItems"), new TypeToken<List<Activitys>>() {
                                    });
                                } else {
                                    // Appending needs the list from an earlier page-0 answer; the
                                    // parsed page is added to its end.
                                    mActivityList.addAll(JsonUtility.fromJson(listObj.get("listItems"), new TypeToken<List<Activitys>>() {
                                    }));
                                }
                            }
                        }
                        showUserActivity();
                    }

                });
    }

    /**
     * 显示夺宝活动
     */
    private void showUserActivity() {
        // Page 0 installs a new adapter over mActivityList; later pages push the grown list into
        // the adapter already on the ListView.
        if (mCurrentPage == 0) {
            mUserActivityAdapter = new UserActivityAdapter(mContext, mActivityList, true, mUserId);
            lvContent.setAdapter(mUserActivityAdapter);
        } else {
            mUserActivityAdapter.setList(mActivityList);
        }
    }

    /**
     * 获取获奖纪录
     */
    private void getWinRecord() {
        requestParams = new HashMap<String, String>();
        requestParams.put("userId", mUserId);
        requestParams.put("currentPage", String.valueOf(mCurrentPage));
        requestParams.put("pageSize", String.valueOf(10));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_USER_WINRECORD.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {

                    @Override
                    public void callBackForServerFailed(String result) {
                        super.callBackForServerFailed(result);
                        lvContent.onRefreshComplete();
                        // The win-record tab reuses mActivityList. On failure, while this tab is
                        // chosen, it is emptied and redrawn, so the earlier tab's rows are not shown
                        // under this tab.
                        if (mActivityList != null && rgShowType.getCheckedRadioButtonId() == R.id.rb_show_ongoing) {
                            mActivityList.clear();
                            showWinRecord();
                        }
                    }

                    @Override
                    protected void callBackForGetDataFailed(String result) {
                        super.callBackForGetDataFailed(result);
                        lvContent.onRefreshComplete();
                        if (mActivityList != null && rgShowType.getCheckedRadioButtonId() == R.id.rb_show_ongoing) {
                            mActivityList.clear();
                            showWinRecord();
                        }
                    }

                    @Override
                    public void callBackForServerSuccess(String result) {

                        lvContent.onRefreshComplete();
                        // Same stale-answer guard as the all tab, keyed to rb_show_ongoing.
                        if (rgShowType.getCheckedRadioButtonId() != R.id.rb_show_ongoing) {
                            return;// an answer for a tab since left
                        }
                        JsonObject obj = JsonUtility.parse(result);
                        if (obj.get("info") != null) {
                            JsonObject listObj = obj.get("info").getAsJsonObject();
                            if (listObj.get("listItems") != null) {
                                if (mCurrentPage == 0) {
                                    mActivityList = JsonUtility.fromJson(listObj.get("listItems"), new TypeToken<List<Activitys>>() {
                                    });
                                } else {
                                    mActivityList.addAll(JsonUtility.fromJson(listObj.get("listItems"), new TypeToken<List<Activitys>>() {
                                    }));
                                }
                            }
                        }
                        showWinRecord();
                    }

                });
    }

    /**
     * 显示获奖纪录
     */
    private void showWinRecord() {
        if (mCurrentPage == 0) {
            // Same page logic as showUserActivity but with the win-record adapter; the failure
            // handlers call this with a cleared list, so at page 0 an empty adapter is shown.
            mUserWinActivityAdapter = new OtherUserWinActivityAdapter(mContext, mActivityList, true, mUserId);
            lvContent.setAdapter(mUserWinActivityAdapter);
        } else {
            mUserWinActivityAdapter.setList(mActivityList);
        }
    }

    /**
     * 得到晒单列表
     */
    private void getShowOrder() {
        // No paging parameters are sent, so the whole show-order list comes in one answer.
        requestParams = new HashMap<String, String>();
        requestParams.put("userId", mUserId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_WINNER_SHOW.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler() {

                    // Only success is handled; after a failure the previous tab's adapter stays on
                    // the list.
                    @Override
                    public void callBackForServerSuccess(String result) {

                        if (rgShowType.getCheckedRadioButtonId() != R.id.rb_show_end) {
                            return;// an answer for a tab since left
                        }
                        JsonObject obj = JsonUtility.parse(result);
                        // Without info the previous mWinnerShowList is kept and shown again.
                        if (obj.get("info") != null) {
                            mWinnerShowList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<WinnerShow>>() {
                            });
                        }
                        showOrder();
                    }

                });
    }

    /**
     * 显示晒单
     */
    private void showOrder() {
        // A new adapter is built on every answer because this tab has no pages to append.
        mWinAdapter = new WinnerOrderAdapter(mContext, mWinnerShowList);
        mWinAdapter.setHeaderClick(false);
        lvContent.setAdapter(mWinAdapter);
    }

}
