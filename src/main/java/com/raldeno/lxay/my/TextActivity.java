/*
 * Shows one page of plain text. initData takes the title and url extras from the launching intent
 * and sets the title. When a url is present, getTextContent fetches BASEROOT + BASEFILEROOT + url
 * on a background thread and passes the result to handler, which writes it into tvContent on the
 * UI thread.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.config.RaldenoConfig;
import com.raldeno.lxay.base.http.HttputilGetStream;
import com.raldeno.lxay.base.ui.BaseActivity;

/**
 * 单页面
 * 
 */
public class TextActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvContent;
	
	/**
	 * Path appended to the two configured roots to form the request address; when it is empty
	 * nothing is fetched and the text stays blank.
	 */
	private String mUrl;
	private String mTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_text);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tvContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initInstance() {

	}

	@Override
	protected void initData() {
		if (null != mIntent) {
			mTitle = mIntent.getStringExtra("title");
			if (!TextUtils.isEmpty(mTitle)) {
				setCommonTitle(mTitle);
			}
			mUrl = mIntent.getStringExtra("url");
			if (!TextUtils.isEmpty(mUrl)) {
				getTextContent();
			}
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
	}


	/**
	 * 得到单页面内容
	 */
	private void getTextContent() {
		new Thread() {
			public void run() {
				// The fetch runs on its own thread, away from the UI thread. Views can't be
				// touched from here, so the result travels through handler with what set to 0.
				String data = HttputilGetStream.GetServer(RaldenoConfig.BASEROOT
						+ RaldenoConfig.BASEFILEROOT + mUrl);
				Message message = handler.obtainMessage();
				message.obj = data;
				message.what = 0;
				handler.sendMessage(message);
			}
		}.start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// A null result is shown as the text "null", because String.valueOf turns a null
				// object into that string.
				String dataString = String.valueOf(msg.obj);
				tvContent.setText(dataString);
			}
		}
	};
}
