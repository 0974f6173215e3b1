/*
 * Last step of password recovery: it reads the phone from the "phone" extra and validates a new
 * password that is typed twice. It then posts the phone together with the password's MD5 digest to
 * the change-password endpoint. The checks run in order: the password is present, is 6 to 16
 * characters long and contains only letters and digits; the second entry is present and equal to
 * the first. A successful reply shows a toast and closes the screen.
 */
package com.raldeno.lxay.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.MD5;
import com.raldeno.lxay.base.util.ToastUtil;

import java.util.HashMap;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener
{
    private String mPhone;
    private String mPwd;
    private EditText etPwd;
    private String mRePwd;
    private EditText etRePwd;
    private TextView tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_forget_pwd);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView()
    {
        etPwd = (EditText) findViewById(R.id.et_pwd);
        etRePwd = (EditText) findViewById(R.id.et_repwd);
        tvNext = (TextView) findViewById(R.id.tv_next);
    }

    @Override
    protected void initInstance()
    {

    }

    @Override
    protected void initData()
    {
        setCommonTitle(getString(R.string.forget_title));

        // Without a launch intent, mPhone stays null, and that null is what changePwd puts into
        // the request map.
        if (mIntent != null)
        {
            mPhone = mIntent.getStringExtra("phone");
        }
    }

    @Override
    protected void initListener()
    {

        tvNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_next:

                mPwd = etPwd.getText().toString();
                mRePwd = etRePwd.getText().toString();

                if (TextUtils.isEmpty(mPwd))
                {
                    etPwd.requestFocus();
                    etPwd.setError(getString(R.string.empty_pwd));
                    return;
                }

                // The length must be 6 to 16 inclusive: "abc12" (5 characters) fails here, and so
                // does any 17-character entry.
                if (mPwd.length() < 6 || mPwd.length() > 16)
                {
                    etPwd.requestFocus();
                    etPwd.setError("密码长度应为6到16位");
                    return;
                }

                // matches tests the whole string, so a single character outside ASCII letters and
                // digits, such as the "_" in "abc_123", rejects it.
                if (!mPwd.matches("[a-zA-Z0-9]+"))
                {
                    etPwd.requestFocus();
                    etPwd.setError("密码只能是字母和数字");
                    return;
                }
                if (TextUtils.isEmpty(mRePwd))
                {
                    etRePwd.requestFocus();
                    etRePwd.setError(getString(R.string.empty_pwd));
                    return;
                }

                // The second entry must equal the first exactly, and case counts, so "Abc123" and
                // "abc123" do not match.
                if (!mPwd.equals(mRePwd))
                {
                    etRePwd.requestFocus();
                    etRePwd.setError(getString(R.string.pwd_error));
                    return;
                }

                changePwd();

                break;
            default:
                break;
        }
    }

    /**
     * 修改密码
     */
    private void changePwd()
    {
        requestParams = new HashMap<String, String>();
        requestParams.put("phone", mPhone);
        // Only the MD5 digest of the new password goes into the request; the typed text is never
        // sent.
        requestParams.put("password", MD5.GetMD5Code(mPwd));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.USER_CHANGE_PWD.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler()
        {

            @Override
            public void callBackForServerSuccess(String result)
            {
                ToastUtil.showToast(mContext, getString(R.string.change_pwd_success));
                finish();
            }
        });
    }
}
