/*
 * Registers a new account from the password step: the phone number and a verification value arrive
 * in the launching intent, and the password, its repeat and an invite code are typed here. A tap
 * on the next button checks the input locally and, only if it passes, posts the registration. On
 * success the returned user and token are stored in shared preferences, in the application object
 * and as a saved object. Then a cart-count request is fired, the main screen is opened and this
 * screen is finished.
 */
package com.raldeno.lxay.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.MainActivity;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.ObjUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.CartSize;
import com.raldeno.lxay.common.bean.Activitys;
import com.raldeno.lxay.common.bean.User;

import java.util.HashMap;
import java.util.List;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText etPwd;
    private EditText etRePwd;
    private EditText etInviteCode;
    private TextView tvNext;

    // 参数
    private String mPhone;
    private String mPwd;
    private String mRePwd;
    private String mInviteCode;
    /**
     * Verification value from the intent; it is sent unchanged as randomNum in the registration
     * request.
     */
    private String mCode;

    // 用户
    private User mUser;
    private List<Activitys> mActivityList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etRePwd = (EditText) findViewById(R.id.et_repwd);
        etInviteCode = (EditText) findViewById(R.id.et_invite_code);
        tvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.register_title));
        if (mIntent != null) {
            // If either extra is absent the field stays null and is put into the request as null.
            mPhone = mIntent.getStringExtra("phone");
            mCode = mIntent.getStringExtra("code");
        }
    }

    @Override
    protected void initListener() {
        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 注册
            case R.id.tv_next:
                // Values are read at tap time, so each tap validates whatever is currently typed.
                mPwd = etPwd.getText().toString();
                mRePwd = etRePwd.getText().toString();
                mInviteCode = etInviteCode.getText().toString();

                // 检查输入
                // 首次输入密码不能为空
                if (TextUtils.isEmpty(mPwd)) {
                    etPwd.requestFocus();
                    etPwd.setError(getString(R.string.empty_pwd));
                } else if (mPwd.length() < 6 || mPwd.length() > 16) {
                    etPwd.requestFocus();
                    etPwd.setError("密码长度应为6到16位");
                } else if (!mPwd.matches("[a-zA-Z0-9]+")) {
                    etPwd.requestFocus();
                    etPwd.setError("密码只能是字母和数字");
                } else if (TextUtils.isEmpty(mRePwd)) {// 再次输入密码不能为空
                    etRePwd.requestFocus();
                    etRePwd.setError(getString(R.string.empty_pwd));
                } else if (!mPwd.equals(mRePwd)) {// 密码不一致
                    etRePwd.requestFocus();
                    etRePwd.setError(getString(R.string.pwd_error));
                } else {// 注册
                    register();
                }

                break;

            default:
                break;
        }
    }


    /**
     * 注册
     */
    private void register() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // TelephonyManager.getDeviceId needs the phone-state permission on the platform; the value
        // goes out as curr_device_id.
        String deviceId = tm.getDeviceId();

        requestParams = new HashMap<>();
        requestParams.put("phone", mPhone);
        // The password is sent as the MD5.GetMD5Code digest of the typed text.
        requestParams.put("password", MD5.GetMD5Code(mPwd));
        // The invite code goes under the pushCode key and may be an empty string, since the field
        // is optional.
        requestParams.put("pushCode", mInviteCode);
        requestParams.put("curr_device_id", deviceId);
        requestParams.put("curr_device_type", "android");
        requestParams.put("randomNum", mCode);
        raldenoAsyncTask.excutePosetRequest(
                ServerUrlConstant.USER_REGISTER.getMethod(), requestParams,
                new RaldenoAsyncTask.ResultHandler() {
                    @Override
                    public void callBackForServerSuccess(String result) {
                        JsonObject obj = JsonUtility.parse(result);
                        // The info and token keys are handled independently, so a response with
                        // only a token still saves the token.
                        if (obj.get("info") != null) {
                            mUser = JsonUtility.fromJson(
                                    obj.get("info"), User.class);
                        }
                        if (obj.get("token") != null) {
                            String token = obj.get("token")
                                    .getAsString();
                            SharedPreferencesUtil.save(mContext, "token", token);
                        }

                        // Called even when no info came back; in that case mUser stays null and
                        // saveUser does nothing, leaving the user on this screen.
                        saveUser();
                    }
                });
    }

    /**
     * 保存用户并进入首页
     */
    private void saveUser() {
        if (mUser != null) {
            // These keys are read back elsewhere, for example the address and QR-code screens
            // build their requests from "userId" and "token".
            SharedPreferencesUtil.save(mContext, "userId", mUser.getUcode());
            SharedPreferencesUtil.save(mContext, "userName", mUser.getNickname());
            SharedPreferencesUtil.save(mContext, "userPhone", mUser.getPhone());
            SharedPreferencesUtil.save(mContext, "userPwd", mUser.getPassWord());
            DbdrApplication.setmUser(mUser);
            ObjUtil.saveObject(mContext, "user", mUser);

            // 刷新购物车数量
            getCartNum();
            ((DbdrApplication) getApplication()).setAlias(mUser.getUcode());
            startActivity(new Intent(this, MainActivity.class));
            // Finishing removes the registration screen, so back from the main screen does not
            // return here.
            finish();
        }
    }

    private void getCartNum() {
        requestParams = new HashMap<>();
        // The user id just saved is sent twice, as userId and as ucode, together with the stored
        // token.
        requestParams.put("userId", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.SHOPCART_GETNUM.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {
            @Override
            public void callBackForServerSuccess(String result) {
                JsonObject obj = JsonUtility.parse(result);
                if (obj.get("info") != null) {
                    // The info value is read as an integer count and pushed into the shared
                    // CartSize instance.
                    int cartNum = obj.get("info").getAsInt();
                    CartSize.getInstance().setCartSize(cartNum);
                }
            }
        });
    }
}
