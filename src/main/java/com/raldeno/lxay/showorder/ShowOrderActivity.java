/*
 * Displays the list of users' winning-order posts fetched from the GET_WINNER_SHOW endpoint. The
 * list loads once when the activity is created and again on each pull-down. Every response path
 * ends the refresh spinner, and a successful response replaces the adapter with one built from the
 * parsed list. Request credentials are the userId and token kept in shared preferences.
 */
package com.raldeno.lxay.showorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.WinnerOrderAdapter;
import com.raldeno.lxay.common.bean.WinnerShow;

import java.util.HashMap;
import java.util.List;

public class ShowOrderActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView lvShowOrder;
    private WinnerOrderAdapter mAdapter;
    /**
     * Holds the last parsed list. It stays null until a response carries an "info" field, and a
     * later response without one keeps the previous list.
     */
    private List<WinnerShow> mWinnerShowList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_show_order);
        super.onCreate(savedInstanceState);
        // Loads once on creation; onResume does not reload, so returning to this screen shows the
        // old data until the user pulls down.
        getWinnerOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        lvShowOrder = (PullToRefreshListView) findViewById(R.id.lv_show_order);
        // Only pulling from the top is enabled, so onPullUpToRefresh below is not triggered in
        // this mode.
        lvShowOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvShowOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWinnerOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle("用户晒单");
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取中奖晒单列表
     */
    private void getWinnerOrder() {
        // A fresh map on each call replaces the inherited requestParams, so no keys carry over
        // between requests.
        requestParams = new HashMap<>();
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_WINNER_SHOW.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerFailed(String result) {
                lvShowOrder.onRefreshComplete();
            }

            @Override
            protected void callBackForGetDataFailed(String result) {
                lvShowOrder.onRefreshComplete();
            }

            @Override
            public void callBackForServerSuccess(String result) {
                lvShowOrder.onRefreshComplete();
                JsonObject obj = JsonUtility.parse(result);
                // Without "info" the old list is kept and is still rebuilt into a new adapter, so
                // a first response lacking it hands the adapter a null list.
                if (obj.get("info") != null) {
                    mWinnerShowList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<WinnerShow>>() {
                    });
                }
                showWinnerOrder();
            }
        });
    }

    /**
     * 展示中奖晒单
     */
    private void showWinnerOrder() {
        mAdapter = new WinnerOrderAdapter(mContext, mWinnerShowList);
        lvShowOrder.setAdapter(mAdapter);

    }
}
