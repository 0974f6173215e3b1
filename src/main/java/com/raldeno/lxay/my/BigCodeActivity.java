/*
 * Shows a QR code for a download link personalised with the stored user id and, when the
 * application holds a user, that user's push code. The link is built once in initData and rendered
 * straight away into the image view.
 */
package com.raldeno.lxay.my;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.QrCodeUtil;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;

public class BigCodeActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivCode;
    private StringBuilder mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bigcode);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ivCode = (ImageView) findViewById(R.id.iv_code);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.personal8));

        mUrl = new StringBuilder();
        // The link starts from the DOWNLOAD_APK address, then always gets userId from shared
        // preferences and, if a user object is available, a code parameter.
        mUrl.append(ServerUrlConstant.DOWNLOAD_APK.getMethod());
        mUrl.append("?userId=" + SharedPreferencesUtil.get(mContext, "userId"));
        // Without an application-level user the code parameter is left out entirely.
        if (DbdrApplication.getmUser() != null) {
            mUrl.append("&code=" + DbdrApplication.getmUser().getPushCode());
        }

        showCode();
    }

    @Override
    protected void initListener() {
        ivCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * 生成二维码
     */
    private void showCode() {
        // 获取二维码
        Bitmap bitmap = QrCodeUtil.setCode(mUrl.toString(), 250, 250,
                BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher));
        // The code is requested at 250 by 250 with the launcher icon passed in; a null result
        // leaves the image view unchanged.
        if (bitmap != null) {
            ivCode.setImageBitmap(bitmap);
        }
    }

}
