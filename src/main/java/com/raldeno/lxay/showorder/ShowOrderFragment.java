/*
 * Fragment version of the winning-order list: it requests GET_WINNER_SHOW with the stored userId
 * and token and shows the parsed posts in a pull-to-refresh list. The list reloads every time the
 * fragment resumes and on both pull directions. Each success swaps in a new adapter built from the
 * latest list.
 */
package com.raldeno.lxay.showorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseFragment;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.WinnerOrderAdapter;
import com.raldeno.lxay.common.bean.WinnerShow;

import java.util.HashMap;
import java.util.List;

public class ShowOrderFragment extends BaseFragment implements View.OnClickListener {
    private View mContainer;
    private PullToRefreshListView lvShowOrder;
    private WinnerOrderAdapter mAdapter;
    private List<WinnerShow> mWinnerShowList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initView looks up the list inside it, so initView
        // works only after this has run.
        mContainer = inflater.inflate(R.layout.fragment_show_order, container, false);
        return mContainer;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means coming back to this fragment always fetches the full
        // list again.
        getWinnerOrder();
    }

    @Override
    protected void initView() {
        lvShowOrder = (PullToRefreshListView) mContainer.findViewById(R.id.lv_show_order);
        // Pull-up is enabled as well as pull-down, so reaching the end of the list can also start
        // a request.
        lvShowOrder.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Both pulls reload the whole list, which has no pages.
        lvShowOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWinnerOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getWinnerOrder();
            }
        });
    }

    @Override
    protected void setViewData() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取中奖晒单列表
     */
    private void getWinnerOrder() {
        // Each call builds a new map in the inherited requestParams, so keys from an earlier
        // request never reach this one.
        requestParams = new HashMap<>();
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_WINNER_SHOW.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            // Every result path ends the refresh. Failures leave the list as it was.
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
                // A response without "info" keeps the previous list, which is null before the
                // first parsed response, yet the adapter is still rebuilt from it.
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
        // A new adapter on each load replaces every row at once, which matches the full, unpaged
        // reload.
        mAdapter = new WinnerOrderAdapter(mContext, mWinnerShowList);
        lvShowOrder.setAdapter(mAdapter);

    }
}
