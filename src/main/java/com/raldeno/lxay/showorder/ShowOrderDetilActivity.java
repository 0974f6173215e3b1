/*
 * Shows one winning-order post passed in as a serializable WinnerShow extra, then fetches and
 * shows the winner of the activity it belongs to. initData fills the post's author, time, title,
 * text and image list from the extra. Only when the post carries an activity id does it request
 * ACTIVITY_WINER for that id. The response fills in the winning details, and tapping the activity
 * name opens ActivityDetailActivity for the same id.
 */
package com.raldeno.lxay.showorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.base.view.MyListView;
import com.raldeno.lxay.common.adapter.SysImgAdapter;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.common.bean.WinnerShow;
import com.raldeno.lxay.treasure.ActivityDetailActivity;

import java.util.HashMap;

public class ShowOrderDetilActivity extends BaseActivity implements View.OnClickListener {

    private WinnerShow mWinnerShow;
    private ImageView ivHeadimage;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvDesc;
    private TextView tvDescDetail;
    private MyListView lvImages;
    private TextView tvActivityName;
    private TextView tvWinJoinNum;
    private TextView tvWinLuckNum;
    private TextView tvWinDate;
    /**
     * Set only when the post has an activity id; otherwise it stays null, and a tap on the
     * activity name passes a null "id" extra.
     */
    private String mActivityId;
    private Winner mWinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_showorder_detail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivHeadimage = (ImageView) findViewById(R.id.iv_headimage);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvDescDetail = (TextView) findViewById(R.id.tv_desc_detail);
        lvImages = (MyListView) findViewById(R.id.lv_images);
        lvImages.setFocusable(false);
        tvActivityName = (TextView) findViewById(R.id.tv_activity_name);
        tvWinJoinNum = (TextView) findViewById(R.id.tv_win_joinnum);
        tvWinLuckNum = (TextView) findViewById(R.id.tv_win_lucknum);
        tvWinDate = (TextView) findViewById(R.id.tv_win_date);
    }

    private ImageUtility imageUtility;

    @Override
    protected void initInstance() {
        imageUtility = new ImageUtility(mContext);
    }

    private SysImgAdapter mAdapter;

    @Override
    protected void initData() {
        setCommonTitle("晒单详情");
        if (mIntent != null) {
            mWinnerShow = (WinnerShow) mIntent.getSerializableExtra("winnerShow");
            // A missing extra or a missing activity id skips both the detail display and the
            // winner request, leaving the page with only its title.
            if (mWinnerShow != null && mWinnerShow.getActivityid() != null) {
                showOrderDetail();
                mActivityId = mWinnerShow.getActivityid();
                getWinner();
            }

        }
    }

    @Override
    protected void initListener() {
        tvActivityName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_activity_name://查看往期活动
                Intent intent = new Intent(this, ActivityDetailActivity.class);
                intent.putExtra("id", mActivityId);
                startActivity(intent);
                break;
        }

    }

    /**
     * 晒单详情展示
     */
    private void showOrderDetail() {
        imageUtility.showImage(mWinnerShow.getAvatar(), ivHeadimage, "circle");
        tvName.setText(mWinnerShow.getNickName());
        // getTime() must hold a decimal number, because Long.parseLong throws
        // NumberFormatException for anything else, including null.
        tvTime.setText(TimeTool.refFormatNowDay(Long.parseLong(mWinnerShow.getTime())));
        tvDesc.setText(mWinnerShow.getTitle());
        tvDescDetail.setText(mWinnerShow.getContent());
        mAdapter = new SysImgAdapter(mContext, mWinnerShow.getImgs());
        lvImages.setAdapter(mAdapter);

    }

    /**
     * 获取往期中奖者信息
     */
    private void getWinner() {
        requestParams = new HashMap<>();
        requestParams.put("activityId", mActivityId);
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        // Only the success path is handled here: the body's "info" object is parsed as a Winner
        // and shown.
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_WINER.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {

                JsonObject obj = JsonUtility.parse(result);
                // A response without "info" leaves mWinner as it was, and showWinner then changes
                // nothing if it is still null.
                if (obj.get("info") != null) {
                    mWinner = JsonUtility.fromJson(obj.get("info"), Winner.class);
                }
                showWinner();
            }
        });
    }

    /**
     * 展示往期中奖者信息
     */
    private void showWinner() {
        if (mWinner != null) {
            // The activity line is formatted from a string resource with the activity number and
            // goods name. The open date is formatted the same way from the winner's numeric time,
            // through TimeTool.refFormatNowDate.
            tvActivityName.setText(getString(R.string.active_periods_name, mWinner.getActivityNum(), mWinner.getGoodsName()));
            tvWinJoinNum.setText(mWinner.getNum());
            tvWinLuckNum.setText(mWinner.getLuckynum());
            tvWinDate.setText(getString(R.string.open_time, TimeTool.refFormatNowDate(Long.parseLong(mWinner.getTime()))));
        }

    }
}
