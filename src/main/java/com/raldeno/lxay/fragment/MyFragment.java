/*
 * Shows the signed-in user's profile header and sends taps on its entries to other screens. Being
 * signed in is judged each time by whether the saved "userId" preference is empty. onResume either
 * resets the header to a signed-out state or calls getUserInfo. getUserInfo posts the saved id and
 * token to the server and copies the returned balance and nickname into the application's shared
 * User and the "userName" preference. showUserRich then draws the header from those shared values.
 * Most entries open a login dialog while signed out and their own screen once signed in.
 */
package com.raldeno.lxay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.ui.BaseFragment;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.view.Login;
import com.raldeno.lxay.common.bean.User;
import com.raldeno.lxay.community.MyPublishedActivity;
import com.raldeno.lxay.login.LoginActivity;
import com.raldeno.lxay.my.AddressActivity;
import com.raldeno.lxay.my.CodeActivity;
import com.raldeno.lxay.my.MyPublishActivity;
import com.raldeno.lxay.my.NewbieTaskActivity;
import com.raldeno.lxay.my.RechargeActivity;
import com.raldeno.lxay.my.RobMoneyActivity;
import com.raldeno.lxay.my.SnatchRecordActivity;
import com.raldeno.lxay.my.WinRecordActivity;

import java.util.HashMap;

/**
 * 我的fragment
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{
	// user
	private User mUser;

	// layout
	private View mContainer;
	// tv
	private TextView tvUName, tvIntegral, tvPopularize, tvRich, tvRecharge,
			tvSnatchRecord, tvWinRecord, tvToPublish, tvAddress, tvService;
	private TextView tvRobMoney, tvNewTask,tvCode;
	/**
	 * Held as a plain View because it only ever gets a click listener, never text.
	 */
	private View tvRelease;

	/**
	 * Shows the avatar from the application's User, or the default photo while signed out; tapping
	 * it opens the login screen only when no userId is saved.
	 */
	private ImageView ivHeadImage;

	/**
	 * Created in initInstance; showUserRich loads the avatar through it, so it must exist before
	 * any user-info response arrives.
	 */
	private ImageUtility imageUtility;

	/**
	 * Passed to every Login dialog opened from this screen. Only message LOGIN_SUCCESS is handled,
	 * and it registers the saved userId through setAlias on the application.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ProjectConstant.LOGIN_SUCCESS) {
				((DbdrApplication) getActivity().getApplication()).setAlias(SharedPreferencesUtil
						.get(mContext, "userId"));
			}
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView reads every child view from this root, so it relies on this inflation having
		// happened first.
		mContainer = inflater.inflate(R.layout.fragment_my, container, false);
		return mContainer;
	}

	@Override
	protected void initView() {
		tvUName = (TextView) mContainer.findViewById(R.id.tv_uname);
		tvIntegral = (TextView) mContainer.findViewById(R.id.tv_integral);
		tvPopularize = (TextView) mContainer.findViewById(R.id.tv_popularize);
		tvRich = (TextView) mContainer.findViewById(R.id.tv_rich);
		ivHeadImage = (ImageView) mContainer.findViewById(R.id.iv_headimage);
		tvRecharge = (TextView) mContainer.findViewById(R.id.tv_recharge);
		tvSnatchRecord = (TextView) mContainer
				.findViewById(R.id.tv_snatch_record);
		tvWinRecord = (TextView) mContainer.findViewById(R.id.tv_win_record);
		tvToPublish = (TextView)mContainer.findViewById(R.id.tv_to_publish);
		tvAddress = (TextView) mContainer.findViewById(R.id.tv_address);
		tvService = (TextView) mContainer.findViewById(R.id.tv_service);
		tvRobMoney = (TextView) mContainer.findViewById(R.id.tv_rob_money);
		tvNewTask = (TextView) mContainer.findViewById(R.id.tv_new_task);
		tvCode = (TextView) mContainer.findViewById(R.id.tv_code);
		tvRelease = mContainer.findViewById(R.id.tv_release);
	}

	@Override
	protected void initInstance() {
		imageUtility = new ImageUtility(mContext);
	}

	@Override
	protected void initData() {
		// Loads the profile only when a userId is saved; with none, the header keeps the
		// signed-out state that onResume sets.
		if (!TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId")))
			getUserInfo();
	}

	@Override
	protected void setListener() {
		// All eleven views share this fragment's onClick, which picks the action by view id.
		ivHeadImage.setOnClickListener(this);
		tvRecharge.setOnClickListener(this);
		tvSnatchRecord.setOnClickListener(this);
		tvWinRecord.setOnClickListener(this);
		tvToPublish.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
		tvService.setOnClickListener(this);
		tvRobMoney.setOnClickListener(this);
		tvNewTask.setOnClickListener(this);
		tvCode.setOnClickListener(this);
		tvRelease.setOnClickListener(this);
	}

	@Override
	protected void setViewData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headimage:
			// Only a signed-out user is sent to the full login screen; a signed-in tap on the
			// avatar does nothing.
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId")))
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			break;
		case R.id.tv_code:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
				// A dialog is shown instead of the login screen, and the handler above hears
				// LOGIN_SUCCESS from it; that handler only registers the alias and does not open
				// CodeActivity, so the same pattern below needs a second tap after login.
				Login login = new Login(mContext,handler);
				login.showLoginDialog();
			}else{
				mContext.startActivity(new Intent(mContext,CodeActivity.class));
			}
			break;
		case R.id.tv_recharge:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
				Login login = new Login(mContext,handler);
				login.showLoginDialog();
			}else{
				mContext.startActivity(new Intent(mContext,RechargeActivity.class));
			}
			break;
		case R.id.tv_address:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
				Login login = new Login(mContext,handler);
				login.showLoginDialog();
			}else{
				mContext.startActivity(new Intent(mContext,AddressActivity.class));
			}
			break;
		case R.id.tv_snatch_record:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
				Login login = new Login(mContext,handler);
				login.showLoginDialog();
			}else{
				mContext.startActivity(new Intent(mContext,SnatchRecordActivity.class));
			}
			break;
		case R.id.tv_win_record:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
				Login login = new Login(mContext,handler);
				login.showLoginDialog();
			}else{
				mContext.startActivity(new Intent(mContext,WinRecordActivity.class));
			}
			break;
		case R.id.tv_to_publish:
			if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
				Login login = new Login(mContext,handler);
				login.showLoginDialog();
			}else{
				mContext.startActivity(new Intent(mContext,MyPublishActivity.class));
			}
			break;
		case R.id.tv_service:
			// The service page is the one entry with no login check; it loads
			// ProjectConstant.SERVICE_URL in a WebViewActivity titled with the personal5 string.
			Intent serviceIntent=new Intent(mContext,WebViewActivity.class);
			serviceIntent.putExtra("title",getString(R.string.personal5));
			serviceIntent.putExtra("url", ProjectConstant.SERVICE_URL);
			startActivity(serviceIntent);
			break;
			case R.id.tv_rob_money:
				if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
					Login login = new Login(mContext, handler);
					login.showLoginDialog();
				} else {
					mContext.startActivity(new Intent(mContext, RobMoneyActivity.class));
				}
			break;
			case R.id.tv_new_task:
				if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
					Login login = new Login(mContext, handler);
					login.showLoginDialog();
				} else {
					mContext.startActivity(new Intent(mContext, NewbieTaskActivity.class));
				}
				break;
			case R.id.tv_release:
				if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
					Login login = new Login(mContext,handler);
					login.showLoginDialog();
				}else{
					Intent intent=new Intent(mContext,MyPublishedActivity.class);
					startActivity(intent);
				}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a logout made elsewhere clears the header here and a saved
		// login refetches it.
		if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "userId"))) {
			// Signed-out state: the not-signed-in placeholder name, blank integral, promotion id
			// and balance, and the default photo.
			tvUName.setText("暂未登录");
			tvIntegral.setText("");
			tvPopularize.setText("");
			tvRich.setText("");
			ivHeadImage.setImageResource(R.mipmap.mr_photo);
		} else {
			getUserInfo();
		}
	}

	// #######################请求服务器#######################
	/**
	 * 获取用户基本信息获取
	 */
	private void getUserInfo() {
		// A fresh map on each call, so no parameter carries over from an earlier request.
		requestParams = new HashMap<>();
		requestParams.put("userId",
				SharedPreferencesUtil.get(mContext, "userId"));
		// The saved userId is sent a second time under the key ucode.
		requestParams.put("ucode",
				SharedPreferencesUtil.get(mContext, "userId"));
		requestParams
				.put("token", SharedPreferencesUtil.get(mContext, "token"));
		// Only the success callback is overridden, so this fragment does not redraw the header
		// when the request fails.
		raldenoAsyncTask.excutePosetRequest(
				ServerUrlConstant.USER_GET_RICH.getMethod(), requestParams,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						JsonObject obj = JsonUtility.parse(result);
						// Without an info member nothing is parsed and mUser keeps whatever an
						// earlier successful call stored; showUserRich still runs below.
						if (obj.get("info") != null) {
							mUser = JsonUtility.fromJson(obj.get("info"),
									User.class);
							// 赋值rich
							DbdrApplication.getmUser()
									.setRich(mUser.getRich());
							// 赋值用户名称
							SharedPreferencesUtil.save(mContext, "userName",
									mUser.getNickname());
							DbdrApplication.getmUser().setNickname(
									mUser.getNickname());
						}
						showUserRich();
					}
				});
	}

	/**
	 * 显示用户基本信息
	 */
	private void showUserRich() {
		// Integral, promotion id and balance are written only after a response supplied a
		// non-empty rich; the text itself comes from the application's User. If rich is empty,
		// these fields keep their previous or blank text.
		if (mUser != null && !TextUtils.isEmpty(mUser.getRich())) {
			tvIntegral.setText(getString(R.string.integral, DbdrApplication
					.getmUser().getIntegral()));
			tvPopularize.setText(getString(R.string.popularize_id,
					DbdrApplication.getmUser().getPushCode()));
			tvRich.setText(getString(R.string.rich, DbdrApplication.getmUser()
					.getRich()));
		}
		// Name comes from the preference saved in getUserInfo, falling back to the unnamed
		// placeholder when that is empty.
		String nickName = SharedPreferencesUtil.get(mContext, "userName");
		if (TextUtils.isEmpty(nickName))
			nickName = "未命名";
		tvUName.setText(nickName);
		// The avatar is passed the "circle" style of ImageUtility and is skipped when the
		// application holds no User.
		if (DbdrApplication.getmUser() != null) {
			imageUtility.showImage(DbdrApplication.getmUser().getAvatar(),
					ivHeadImage, "circle");
		}
	}
}
