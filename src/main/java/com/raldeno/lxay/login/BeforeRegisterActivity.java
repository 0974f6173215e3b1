/*
 * Step before registration: it checks a phone number, asks the server to send that number a code,
 * and allows continuing only when the user has ticked the agreement box and typed the code that
 * came back. getCode saves the returned code in rCode and the number it was requested for in
 * rPhone. It then starts a one-minute TimeCount that keeps the get-code button locked and shows
 * the seconds left. The next button checks, in order: agreement, phone presence and format, code
 * presence, six-character length, and a match of both code and phone with the saved pair. It then
 * passes phone and code to RegisterActivity and closes itself. The statement link opens the
 * registration text in a web view.
 */
package com.raldeno.lxay.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldeno.lxay.R;
import com.raldeno.lxay.WebViewActivity;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ProjectConstant;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.CommonUtil;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.ToastUtil;

import java.util.HashMap;

/**
 * 注册前一步操作
 */
public class BeforeRegisterActivity extends BaseActivity implements View.OnClickListener
{
    private EditText etPhone;
    private String mPhone;
    private EditText etCode;
    private String mCode;
    private TextView tvGetCode;
    private TextView tvNext;
    private TimeCount time;
    private TextView tvRegisterDesc;
    private CheckBox cbAgree;
    /**
     * Holds the code from the last successful get-code reply; it stays null until one arrives, and
     * the next button fails the match until then.
     */
    private String rCode;
    private String rPhone;// 验证码发往的手机号

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The findViewById calls in initView look up views in this layout, so the layout has to be
        // set before they run.
        setContentView(R.layout.activity_before_register);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        time.cancel();// a countdown still running stops with the screen
        super.onDestroy();
    }

    @Override
    protected void initView()
    {
        etPhone = (EditText) findViewById(R.id.et_phone);
        etCode = (EditText) findViewById(R.id.et_code);
        tvGetCode = (TextView) findViewById(R.id.tv_get_code);
        tvNext = (TextView) findViewById(R.id.tv_next);
        tvRegisterDesc = (TextView) findViewById(R.id.tv_register_desc);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
    }

    @Override
    protected void initInstance()
    {
        // 60000 ms in total with 1000 ms ticks gives a one-minute lock on the button, with the
        // label updated once per second.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void initData()
    {
        setCommonTitle(getString(R.string.register_title));
    }

    @Override
    protected void initListener()
    {
        tvGetCode.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvRegisterDesc.setOnClickListener(this);
        // The agreement box is set unchecked here, so the user has to tick it on each visit to
        // this screen.
        cbAgree.setChecked(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_get_code:

                mPhone = etPhone.getText().toString();
                if (TextUtils.isEmpty(mPhone))
                {
                    etPhone.requestFocus();
                    etPhone.setError(getString(R.string.empty_phone));
                    return;
                }

                if (!CommonUtil.isPhoneNumber(mPhone))
                {
                    etPhone.requestFocus();
                    etPhone.setError(getString(R.string.error_phone));
                    return;
                }

                getCode();

                break;
            case R.id.tv_next:
                // Both fields are read again because the number may have been edited after the
                // code was requested.
                mPhone = etPhone.getText().toString();
                mCode = etCode.getText().toString();

                // Agreement is checked before any field, so an unticked box is reported even when
                // the fields are also invalid.
                if (!cbAgree.isChecked())
                {
                    ToastUtil.showToast(mContext, "注册时需同意注册声明");
                    return;
                }

                if (TextUtils.isEmpty(mPhone))
                {
                    etPhone.requestFocus();
                    etPhone.setError(getString(R.string.empty_phone));
                    return;
                }

                if (!CommonUtil.isPhoneNumber(mPhone))
                {
                    etPhone.requestFocus();
                    etPhone.setError(getString(R.string.error_phone));
                    return;
                }

                if (TextUtils.isEmpty(mCode))
                {
                    etCode.requestFocus();
                    etCode.setError(getString(R.string.empty_code));
                    return;
                }

                // The code must be exactly six characters; "1234567" stops here before any
                // comparison.
                if (mCode.length() != 6)
                {
                    etCode.requestFocus();
                    etCode.setError(getString(R.string.code_length_error));
                    return;
                }

                // A code sent to one number cannot be used with another, because both values must
                // equal the saved pair. While rCode is null, equals returns false, so this check
                // also blocks going on before any code has arrived.
                if (!mCode.equals(rCode) || !mPhone.equals(rPhone))
                {
                    etCode.requestFocus();
                    etCode.setError(getString(R.string.error_code));
                    return;
                }


                gotoRegister();


                break;
            case R.id.tv_register_desc:
                // Opens the registration statement in WebViewActivity, passing its title and the
                // page address from ProjectConstant.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.register_desc));
                intent.putExtra("url", ProjectConstant.REGISTER_URL);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode()
    {
        // The number is captured when the request is made, so rPhone is the number the code was
        // sent to, even if the field is edited while the request is pending.
        final String phone = mPhone;
        requestParams = new HashMap<String, String>();
        requestParams.put("phone", mPhone);

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.USER_GETCODE.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler()
        {

            @Override
            public void callBackForServerSuccess(String result)
            {
                JsonObject obj = JsonUtility.parse(result);
                // A reply without "info" stores nothing and does not start the countdown, so the
                // user can ask again straight away.
                if (obj.get("info") != null)
                {
                    rCode = obj.get("info").getAsString();
                    rPhone = phone;
                    ToastUtil.showToast(mContext, getString(R.string.get_code_success));
                    time.start();
                }

            }
        });
    }

    /**
     * 跳转到注册页面
     */

    private void gotoRegister()
    {
        // Hands both the verified phone and the server's code to RegisterActivity; finish takes
        // this step off the back stack.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("phone", mPhone);
        intent.putExtra("code", rCode);
        startActivity(intent);
        finish();
    }

    /**
     * 計時器
     */
    class TimeCount extends CountDownTimer
    {
        public TimeCount(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish()
        {
            // 计时完毕时触发
            tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_primary));
            // The button is clickable again only after the full minute; each onTick call disables
            // it.
            tvGetCode.setClickable(true);
            tvGetCode.setText(getString(R.string.get_code));
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // 计时过程显示
            tvGetCode.setTextColor(mContext.getResources().getColor(R.color.color_primary_dark));
            tvGetCode.setClickable(false);
            // Remaining time is divided as a whole number, so 42900 ms is shown as 42 seconds.
            tvGetCode.setText(getString(R.string.remaining_time,millisUntilFinished / 1000));
        }
    }

}
