/*
 * Shows a full-screen share panel with four targets (WeChat chat, WeChat moments, QQ zone, QQ) and
 * a cancel button, and hands one share to the social share library when a target is tapped.
 * initData fills the image, title and link from the launching intent, with fallbacks for missing
 * values. The isActivity flag chooses the share text: the activity name, or a fixed download
 * invitation. Every button tap, cancel included, ends with finish(), and a touch that no view
 * consumes also closes the screen.
 */
package com.raldeno.lxay.share;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.app.DbdrApplication;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private LinearLayout llPoplayout;
    private LinearLayout llQqkj;
    private LinearLayout llPyq;
    private LinearLayout llWx;
    private LinearLayout llQQ;
    private TextView tvCancel;
    private String mImage;
    private String mTitle;
    private String mUrl;
    /**
     * Taken from the isActivity extra; true switches the share text from the fixed download
     * message to activityName.
     */
    private boolean isActivity;
    /**
     * Read only when isActivity is true, so in the other mode it stays null and is never used.
     */
    private String activityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        super.onCreate(savedInstanceState);
        // Stretching the window to full screen lets touches around the panel reach this activity's
        // onTouchEvent, which closes it.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mContext = this;
        // The setup steps run in this order because initListener attaches to views found by
        // initView, and onClick reads the fields initData fills.
        initView();
        initInstance();
        initData();
        initListener();

    }

    @Override
    protected void initView() {

        llPoplayout = (LinearLayout) findViewById(R.id.ll_pop_layout);
        llQqkj = (LinearLayout) findViewById(R.id.ll_qqkj);
        llPyq = (LinearLayout) findViewById(R.id.ll_pyq);
        llWx = (LinearLayout) findViewById(R.id.ll_wx);
        llQQ = (LinearLayout) findViewById(R.id.ll_qq);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);

    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        mImage = getIntent().getStringExtra("image");

        // Image, title and link each fall back when their extra is missing or empty, since
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(mImage)) {
            mImage = RaldenoConfig.BASEROOT + RaldenoConfig.BASEIMAGEROOT + "icon_wywg.png";
        }
        mTitle = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
        mUrl = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            // The default link is the download address tagged with the current user. For ucode U1
            // and push code P9 it becomes the DOWNLOAD_APK method followed by ?userId=U1&code=P9.
            // getmUser() must return a user here, because it is dereferenced twice.
            mUrl = ServerUrlConstant.DOWNLOAD_APK.getMethod()+"?userId="+ DbdrApplication.getmUser().getUcode()+"&code="+ DbdrApplication.getmUser().getPushCode();
        }
        isActivity = getIntent().getBooleanExtra("isActivity", false);
        if (isActivity) {
            activityName = getIntent().getStringExtra("activityName");
        }
    }

    @Override
    protected void initListener() {
        // The empty listener makes the panel clickable, so touches on it are consumed and never
        // reach onTouchEvent; only touches outside it close the screen.
        llPoplayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        llPyq.setOnClickListener(this);
        llWx.setOnClickListener(this);
        llQqkj.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A fresh image is built for each tap. Cancel, or any other view, matches no branch below
        // and just reaches finish().
        UMImage image = new UMImage(mContext, mImage);
        image.setTitle("乐享安阳");
        if (isActivity) {
            if (v.getId() == R.id.ll_wx) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(mTitle)
                        .withText(activityName)
                        .withTargetUrl(mUrl).share();

            } else if (v.getId() == R.id.ll_pyq) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(mTitle)
                        .withMedia(image)
                        .withText(activityName)
                        .withTargetUrl(mUrl).share();

            } else if (v.getId() == R.id.ll_qqkj) {
                // The QZONE shares set the link only on the image through setTargetUrl, with no
                // withTargetUrl on the action itself.
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withTitle(mTitle)
                        .withText(activityName)
                        .withMedia(image).share();

            } else if (v.getId() == R.id.ll_qq) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withTitle(mTitle)
                        .withText(activityName)
                        .withTargetUrl(mUrl)
                        .withMedia(image).share();

            }
        }else{
            // In download mode the text is the title followed by a fixed invitation phrase, so for
            // title T every platform receives T plus that phrase.
            if (v.getId() == R.id.ll_wx) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(mTitle)
                        .withText(mTitle+"APP的下载地址是：点击了解详情<<")
                        .withTargetUrl(mUrl).share();

            } else if (v.getId() == R.id.ll_pyq) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(mTitle)
                        .withText(mTitle+"APP的下载地址是：点击了解详情<<")
                        .withMedia(image)
                        .withTargetUrl(mUrl).share();

            } else if (v.getId() == R.id.ll_qqkj) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(umShareListener)
                        .withTitle(mTitle)
                        .withText(mTitle+"APP的下载地址是：点击了解详情<<")
                        .withMedia(image).share();

            } else if (v.getId() == R.id.ll_qq) {
                image.setTargetUrl(mUrl);
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(umShareListener)
                        .withTitle(mTitle)
                        .withText(mTitle+"APP的下载地址是：点击了解详情<<")
                        .withTargetUrl(mUrl)
                        .withMedia(image).share();

            }
        }
        // Runs after share() on every path, so the panel closes once the share is handed to the
        // library; the outcome arrives later through umShareListener.
        finish();

    }


    /**
     * Shared by all eight share calls; each callback shows a toast with the platform's name and a
     * fixed success, failure or cancel phrase.
     */
    private UMShareListener umShareListener = new UMShareListener() {//定义监听
        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, platform + " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.showToast(mContext, platform + " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showToast(mContext, platform + " 分享取消了");
        }
    };

    /**
     * 触摸图片以外区域
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached only for touches that no view consumed, which excludes the clickable panel;
        // returning true marks the event as handled.
        finish();
        return true;
    }
}
