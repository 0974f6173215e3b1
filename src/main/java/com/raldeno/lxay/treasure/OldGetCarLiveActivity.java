/*
 * Shows the past pickup scene for one activity, whose id comes in the intent extra "id": the
 * winner's details, a video thumbnail and a list of large images. initData fires three independent
 * requests, for the winner, the activity detail and the image list. Each success handler stores
 * its own field and fills only its own views, so the responses may arrive in any order. Each of
 * the three request methods rebuilds the shared requestParams map before sending. Tapping the
 * thumbnail plays the activity's video once the detail has loaded.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.adapter.BigPicAdapter;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.Bigpic;
import com.raldeno.lxay.common.bean.Winner;

import java.util.HashMap;
import java.util.List;

/**
 * 往期现场
 */
public class OldGetCarLiveActivity extends BaseActivity implements View.OnClickListener {

	// 中奖用户
	private Winner mWinner;

	// 活动id
	private String mActivityId;

	private RelativeLayout rlVideoThumb;

	// 头像
	private ImageView ivHeadimage, ivVideoThumb;

	// 中奖会员名称
	private TextView tvName, tvOpenTime, tvGetCarTime, tvPhone, tvAddress, tvPeriods, tvActivityName;

	private Activitys mActivity;

	// 详情列表
	private ListView lvImages;

	private List<Bigpic> mBigPicList;

	private BigPicAdapter mAdapter;

	private ImageUtility imageUtility;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_old_getcar_live);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {

		ivHeadimage = (ImageView) findViewById(R.id.iv_headimage);
		tvName = (TextView) findViewById(R.id.tv_name);

		tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
		tvGetCarTime = (TextView) findViewById(R.id.tv_getcar_time);
		tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvAddress = (TextView) findViewById(R.id.tv_address);

		tvPeriods = (TextView) findViewById(R.id.tv_periods);
		tvActivityName = (TextView) findViewById(R.id.tv_activity_name);

		rlVideoThumb = (RelativeLayout) findViewById(R.id.rl_video_thumb);
		ivVideoThumb = (ImageView) findViewById(R.id.iv_video_thumb);

		lvImages = (ListView) findViewById(R.id.lv_images);
	}

	@Override
	protected void initInstance() {
		// Created here and reused by showWinner for the avatar and by showPic for the thumbnail,
		// so it must exist before any response arrives.
		imageUtility = new ImageUtility(mContext);
	}

	@Override
	protected void initData() {

		setCommonTitle(getString(R.string.get_car));

		if (mIntent != null) {
			mActivityId = mIntent.getStringExtra("id");

			// An empty or missing id sends none of the three requests, and the screen keeps its
			// layout defaults.
			if (!TextUtils.isEmpty(mActivityId)) {
				getWinner();
				getActivityDetail();
				getActivityDetailBigPics();
			}

		}

	}

	@Override
	protected void initListener() {
		rlVideoThumb.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_video_thumb:
			// mActivity is null until the detail response arrives, so taps made before then, or on
			// an activity without a video URL, do nothing.
			if (mActivity != null && !TextUtils.isEmpty(mActivity.getVideoUrl())) {
				Intent intent = new Intent(this, PlayVideoActivity.class);
				intent.putExtra("url", mActivity.getVideoUrl());
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Requests the winner for mActivityId. showWinner runs even when info is missing, and then
	 * leaves the views untouched because mWinner stays null.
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

						if (obj.get("info") != null) {
							mWinner = JsonUtility.fromJson(obj.get("info"), Winner.class);
						}

						showWinner();
					};
				});

	}

	private void showWinner() {
		if (mWinner != null) {

			// The avatar is drawn with the "circle" option passed to ImageUtility.
			imageUtility.showImage(mWinner.getAvatar(), ivHeadimage, "circle");
			// The name line is built from the phone run through CommonUtil.hide with "1", not from
			// a user name field.
			tvName.setText(getString(R.string.win_user, CommonUtil.hide(mWinner.getPhone(), "1")));
			String openTime = "";
			// getTime is parsed as a long, so a non-numeric value throws NumberFormatException. An
			// empty value leaves the open time blank.
			if (!TextUtils.isEmpty(mWinner.getTime())) {
				openTime = TimeTool.refFormatNowDate(Long.parseLong(mWinner.getTime()));
			}
			tvOpenTime.setText(getString(R.string.open_time, openTime));

			String takeTime = "";
			// The pickup time is read from the same getTime value as the open time, so both lines
			// show the same formatted moment.
			if (!TextUtils.isEmpty(mWinner.getTime())) {
				takeTime = TimeTool.refFormatNowDate(Long.parseLong(mWinner.getTime()));
			}
			tvGetCarTime.setText("提车时间:" + takeTime);

			tvPhone.setText("联系电话:" + mWinner.getPhone());
			tvAddress.setText("提车地点:" + mWinner.getTakeaddr());

			// The period number is wrapped in brackets; for example, activity number 12 gives
			// "(第12期)".
			tvPeriods.setText("(第" + mWinner.getActivityNum() + "期)");
			tvActivityName.setText(mWinner.getGoodsName());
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
						mActivity = JsonUtility.fromJson(obj.get("info"), Activitys.class);
						// Without info (no such activity) the video box keeps its layout default.
						if (mActivity != null) {
							showPic();
						}
					};
				});

	}

	/**
	 * Only reached with a non-null mActivity. The video box is visible only when a video URL
	 * exists. The activity image is loaded into the thumbnail either way, so it is already set if
	 * the box is later shown.
	 */
	private void showPic() {
		if (!TextUtils.isEmpty(mActivity.getVideoUrl())) {
			rlVideoThumb.setVisibility(View.VISIBLE);
		} else {
			rlVideoThumb.setVisibility(View.GONE);

		}
		imageUtility.showImage(mActivity.getImage(), ivVideoThumb);
	}

	/**
	 * Requests the big-image list for the activity. Only a present info replaces mBigPicList, and
	 * showBigPics runs in both cases.
	 */
	private void getActivityDetailBigPics() {
		requestParams = new HashMap<String, String>();
		requestParams.put("activityId", mActivityId);
		requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ACTIVITY_DETAIL_BIGPIC.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						if (obj.get("info") != null) {
							mBigPicList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Bigpic>>() {
							});
						}

						showBigPics();

					};
				});

	}

	private void showBigPics() {
		// A null or empty list leaves lvImages without an adapter, so nothing is listed. Each
		// non-empty response builds a new adapter rather than updating an old one.
		if (mBigPicList != null && !mBigPicList.isEmpty()) {

			mAdapter = new BigPicAdapter(mContext, mBigPicList);
			lvImages.setAdapter(mAdapter);
		}

	}

}
