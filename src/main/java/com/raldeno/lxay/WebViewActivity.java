/*
 * Shows whatever page and title the caller passes in the "url" and "title" extras, as
 * TurnTableActivity does for its rules page. Unlike that activity, this one does not enable
 * JavaScript.
 */
package com.raldeno.lxay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.raldeno.lxay.base.ui.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private String mTitle, mUrl;
    private WebView wvContent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        wvContent = (WebView) findViewById(R.id.wv_content);

    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        // With no launch intent, no page is loaded and the title is left as it was.
        if (mIntent != null){
            mTitle = mIntent.getStringExtra("title");
            setCommonTitle(mTitle);
            mUrl = mIntent.getStringExtra("url");
            wvContent.loadUrl(mUrl);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }


}
