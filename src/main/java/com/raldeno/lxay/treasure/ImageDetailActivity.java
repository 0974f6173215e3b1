/*
 * Shows the large detail images of one activity in a plain ListView. The activity id from the
 * intent's "id" extra is sent with the stored userId and token in one request. The callback parses
 * the "info" array into Bigpic items, and showBigPics binds them through BigPicAdapter. There is
 * no paging or refresh, so the images load once when the screen is created.
 */
package com.raldeno.lxay.treasure;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.BigPicAdapter;
import com.raldeno.lxay.common.bean.Bigpic;

import java.util.HashMap;
import java.util.List;

/**
 * 详情大图片
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener
{
    /** 详情列表 */
    private ListView lvImages;
    /** 详情大图集合 */
    private List<Bigpic> mBigPicList;
    /** 活动Id */
    private String mActivityId;
    /** 详情图片适配器 */
    private BigPicAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_image_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView()
    {
        // A plain ListView has no refresh indicator, so the request callback has nothing to stop
        // on success or failure.
        lvImages = (ListView) findViewById(R.id.lv_images);
    }

    @Override
    protected void initInstance()
    {

    }

    @Override
    protected void initData()
    {
        setCommonTitle(getString(R.string.product_detail));

        if (mIntent != null)
        {
            mActivityId = mIntent.getStringExtra("id");
            // An empty or missing id skips the request, and the list stays empty.
            if (!TextUtils.isEmpty(mActivityId))
            {
                getActivityDetailBigPics();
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
     * 获得详情大图
     */
    private void getActivityDetailBigPics()
    {
        requestParams = new HashMap<>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_DETAIL_BIGPIC.getMethod(),
                requestParams, new RaldenoAsyncTask.ResultHandler()
                {
                    @Override
                    public void callBackForServerSuccess(String result)
                    {
                        JsonObject obj = JsonUtility.parse(result);
                        // Unlike the other screens in this package, rendering runs only when
                        // "info" is present; a response without it changes nothing on screen.
                        if (obj.get("info") != null)
                        {
                            mBigPicList = JsonUtility.fromJson(obj.get("info"),
                                    new TypeToken<List<Bigpic>>()
                                    {
                                    });
                            showBigPics();
                        }
                    }
                });
    }

    /**
     * 显示详情大图
     */
    private void showBigPics()
    {
        // An empty array also binds nothing, so the list view keeps no adapter.
        if (mBigPicList != null && !mBigPicList.isEmpty())
        {
            mAdapter = new BigPicAdapter(mContext, mBigPicList);
            lvImages.setAdapter(mAdapter);
        }
    }
}
