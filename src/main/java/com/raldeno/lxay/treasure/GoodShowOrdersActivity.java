/*
 * Lists the shares posted for one goods item whose id comes from the intent's "id" extra. initData
 * starts a single request with that goods id and the stored userId and token. The callback parses
 * the "info" member straight into a list of WinnerShow, and showWinnerOrder binds that list
 * through WinnerOrderAdapter. Pull-to-refresh is switched off, so the list loads once each time
 * the screen is created.
 */
package com.raldeno.lxay.treasure;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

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

/**
 * 商品分享晒单列表Activity
 */
public class GoodShowOrdersActivity extends BaseActivity implements View.OnClickListener
{
    /** 晒单列表 */
    private PullToRefreshListView lvShowOrder;
    /** 晒单列表适配器 */
    private WinnerOrderAdapter mAdapter;
    /** 商品Id */
    private String goodId;
    /** 晒单列表 */
    private List<WinnerShow> mWinnerShowList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_good_showorders);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView()
    {
        lvShowOrder = (PullToRefreshListView) findViewById(R.id.lv_show_order);
        // DISABLED turns off both pull directions, and no refresh listener is registered, so this
        // list is neither reloaded nor paged.
        lvShowOrder.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected void initInstance()
    {

    }

    @Override
    protected void initData()
    {
        setCommonTitle(getString(R.string.share_order));

        if (mIntent != null)
        {
            goodId = mIntent.getStringExtra("id");
            // With no intent or an empty id, no request is made and the list stays empty.
            if (!TextUtils.isEmpty(goodId))
            {
                getWinnerOrder();
            }
        }
    }

    @Override
    protected void initListener()
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * 获得晒单列表
     */
    private void getWinnerOrder()
    {
        requestParams = new HashMap<>();
        // The key here is "goodsId", not the "activityId" the activity screens send.
        requestParams.put("goodsId", goodId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.GET_WINNER_SHOW.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler()
                {
                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        JsonObject obj = JsonUtility.parse(result);
                        // Here "info" is the array itself, with no "listItems" wrapper or page
                        // fields like the paged lists in the other screens.
                        if (obj.get("info") != null)
                        {
                            mWinnerShowList = JsonUtility.fromJson(
                                    obj.get("info"), new TypeToken<List<WinnerShow>>()
                                    {});
                        }
                        // This is called even when "info" is absent; with no list parsed, nothing
                        // is bound.
                        showWinnerOrder();
                    }
                });
    }

    /**
     * 显示晒单列表
     */
    private void showWinnerOrder()
    {
        // An empty array also binds nothing, leaving the list view without an adapter.
        if (mWinnerShowList != null && !mWinnerShowList.isEmpty())
        {
            mAdapter = new WinnerOrderAdapter(mContext, mWinnerShowList);
            lvShowOrder.setAdapter(mAdapter);
        }
    }
    
    
}
