/*
 * Shows a phone and password login dialog, checks the input locally, then posts the credentials to
 * the login endpoint. On success it saves the token and user fields to SharedPreferences and sets
 * the user on the application object. It then requests the cart count, notifies the caller's
 * Handler and opens MainActivity. Control flows showLoginDialog → login → server callback →
 * saveUser → getCartNum. The register button opens BeforeRegisterActivity and closes the dialog
 * instead.
 */
package com.raldeno.lxay.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.bean.User;
import com.raldeno.lxay.login.BeforeRegisterActivity;

import java.util.HashMap;

public class Login
{
	Context mCtx;
	Handler handler;
	Dialog dialog;
	private Button regBtn,loginBtn;
	private EditText phoneEdt,passwordEdt;
	private User mUser;//登录的用户实例
	
	/**
	 * handler may be null; when set, it receives a LOGIN_SUCCESS message after a login that
	 * returned user info.
	 */
	public Login(Context activity,Handler handler)
	{
		mCtx=activity;
		this.handler=handler;
	}
	
	/**
	 * 显示登录dialog
	 */
	public void showLoginDialog()
	{
		View view = LayoutInflater.from(mCtx).inflate(R.layout.dialog_login, null);
		dialog=new Dialog(mCtx,R.style.dialog_style);
		
		phoneEdt=(EditText)view.findViewById(R.id.edt_phone);
		passwordEdt=(EditText)view.findViewById(R.id.edt_pw);
		regBtn=(Button)view.findViewById(R.id.left);
		loginBtn=(Button)view.findViewById(R.id.right);
		
		regBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(mCtx,BeforeRegisterActivity.class);
				mCtx.startActivity(intent);
				dialog.dismiss();
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String password=passwordEdt.getText().toString().trim();
				// Checks run in order: empty phone, empty password, phone format, password length.
				// Only the first failing check shows its toast, and the request is sent only when
				// all pass.
				if("".equals(phoneEdt.getText().toString().trim()))
				{
					Toast.makeText(mCtx,"请填写手机号",Toast.LENGTH_SHORT).show();
				}else if("".equals(passwordEdt.getText().toString().trim()))
				{
					Toast.makeText(mCtx,"请填写登录密码",Toast.LENGTH_SHORT).show();
				}else if(!CommonUtil.isPhoneNumber(phoneEdt.getText().toString().trim())){
					Toast.makeText(mCtx,"电话号码格式错误",Toast.LENGTH_SHORT).show();
				}else if(password.length()<6||password.length()>16){
					Toast.makeText(mCtx,"密码长度应为6到16位",Toast.LENGTH_SHORT).show();
				}else{
					login(phoneEdt.getText().toString().trim(),passwordEdt.getText().toString().trim());
				}
			}
		});
		dialog.setContentView(view);
		dialog.show();
		
	}

	
	/**
	 * 登录的网络请求
	 * @param phone
	 * @param pwd
	 */
	private void login(String phone,String pwd)
	{
		TelephonyManager tm = (TelephonyManager)mCtx.getSystemService(Context.TELEPHONY_SERVICE);    
	    // Reading the device id needs the phone-state permission; the value is sent as deviceId.
	    String deviceId = tm.getDeviceId();
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("phone",phone);
		// The password goes to the server as the result of MD5.GetMD5Code, not as typed.
		requestParams.put("password", MD5.GetMD5Code(pwd));
		requestParams.put("deviceType", "android");
		requestParams.put("deviceId", deviceId);
		new RaldenoAsyncTask(mCtx).excutePosetRequest(ServerUrlConstant.USER_LOGIN.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String json) {
				// Only the success callback is handled here. If "info" is absent, mUser keeps its
				// earlier value (null on a first attempt), so saveUser does nothing but the dialog
				// is still dismissed.
				JsonObject job = JsonUtility.parse(json);
				if(job.get("info")!=null)
				{
					mUser = JsonUtility.fromJson(job.get("info"), User.class);
				}
				// The token is saved before saveUser runs because getCartNum reads it back from
				// preferences.
				if(job.get("token")!=null){
					String token = job.get("token").getAsString();
					SharedPreferencesUtil.save(mCtx, "token", token);
				}
				saveUser();
				if(dialog!=null)
				{
					dialog.dismiss();
				}
			}
		});
		
	}
	
	/**
	 * Does nothing unless the server returned user info. The order matters: preferences are
	 * written before getCartNum reads "userId" from them.
	 */
	private void saveUser()
	{
		if(mUser!=null)
		{
			// The "userId" key holds the ucode; getCartNum sends it as both userId and ucode.
			SharedPreferencesUtil.save(mCtx, "userId", mUser.getUcode());
			SharedPreferencesUtil.save(mCtx, "userName", mUser.getNickname());
			SharedPreferencesUtil.save(mCtx, "userPhone", mUser.getPhone());
			SharedPreferencesUtil.save(mCtx, "userPwd", mUser.getPassWord());
			DbdrApplication.setmUser(mUser);
			ObjUtil.saveObject(mCtx, "user", mUser);
			
			// The cart request is asynchronous, so MainActivity may start before the count
			// arrives.
			getCartNum();
			
			if(handler!=null)
			{
				Message msg=new Message();
				msg.what=ProjectConstant.LOGIN_SUCCESS;
				handler.sendMessage(msg);
			}
			
			Intent intent=new Intent(mCtx,MainActivity.class);
			mCtx.startActivity(intent);
			
		}
	}

	
	/**
	 * 获取购物车数量
	 */
	private void getCartNum()
	{
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("userId", SharedPreferencesUtil.get(mCtx, "userId"));
		requestParams.put("ucode", SharedPreferencesUtil.get(mCtx, "userId"));
		requestParams.put("token", SharedPreferencesUtil.get(mCtx, "token"));
		new RaldenoAsyncTask(mCtx).excutePosetRequest(ServerUrlConstant.SHOPCART_GETNUM.getMethod(),
				requestParams, new RaldenoAsyncTask.ResultHandler() {
			@Override
			public void callBackForServerSuccess(String json) {
				JsonObject job = JsonUtility.parse(json);
				// "info" is read as an int and kept in the shared CartSize instance.
				if(job.get("info")!=null){
					int cartNum = job.get("info").getAsInt();
					CartSize.getInstance().setCartSize(cartNum);
				}
			}
		});
		
		
	}
	
}
