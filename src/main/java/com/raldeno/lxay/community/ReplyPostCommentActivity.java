/*
 * Lets a user write a reply to an existing comment on a blog post and send it to the server.
 * onCreate reads the post id, the referenced comment id and the referenced commenter's client id
 * from the launching Intent. It then calls findView, which sets up the title, the text box and the
 * post button. On a post click, onClick checks the text is not blank, builds a form from stored
 * login values and those Intent values, and posts it through the inherited raldenoAsyncTask. A
 * success reply shows a toast and closes the screen.
 */
package com.raldeno.lxay.community;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.utils.Tools;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ReplyPostCommentActivity extends BaseActivity implements View.OnClickListener{

   private TextView mTitleTxt;
	private ImageButton mBackBtn;
	private View parentView;
	/**
	 * A missing "blogId" extra gives 0, which is then sent as "0".
	 */
	private int mBlogId;
	/**
	 * Both ref strings are null when their extras are absent, and they go into the request map as
	 * they are.
	 */
	private String mRefId;
	private String mOperClientId;
	private EditText mEditTextContent;
	private Button mBtnPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_post_comment);
		mBlogId=getIntent().getIntExtra("blogId", 0);
		mRefId=getIntent().getStringExtra("refId");
		mOperClientId=getIntent().getStringExtra("operClientId");
		// findView must run after setContentView, because it looks up views in that layout.
		findView();

	}
	private void findView() {

		mTitleTxt = (TextView) findViewById(R.id.txt_comm_head_title);
		mTitleTxt.setText(mContext.getString(R.string.reply_comment));
		mBackBtn = (ImageButton) findViewById(R.id.ib_comm_head_left);
		mBackBtn.setVisibility(View.VISIBLE);
		mEditTextContent=(EditText) findViewById(R.id.edit_content);
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This only warns once the text reaches 140 characters. Nothing here cuts or
				// blocks further input, so longer text is still sent as typed.
				if (s.length()>=140){

					ToastUtil.showToast(mContext, "评论内容最多140字!");

				}

			}
		});

		((Button) findViewById(R.id.btn_post))
				.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mContext);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initInstance() {
		
	}



	@Override
	protected void initData() {
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_post:


				// Trimming makes text of only spaces count as empty, but the untrimmed text,
				// spaces included, is what gets sent below.
				if ("".equals(mEditTextContent.getText().toString().trim())) {

					Tools.showCenterToast(mContext, mContext.getString(R.string.hint_comment));

				}else {

					HashMap<String, String> params = new HashMap<String, String>();

					// token and clientId come from the values stored under "token" and "userId" in
					// shared preferences.
					params.put("token", SharedPreferencesUtil.get(this, "token"));
					params.put("clientId", SharedPreferencesUtil.get(this, "userId"));
					// Adding "" turns the int into its decimal string, e.g. 42 becomes "42".
					params.put("blogId",mBlogId+"");
					params.put("content",mEditTextContent.getText().toString());
					params.put("refId",mRefId);
					params.put("refClientId",mOperClientId);



					String url = ServerUrlConstant.BLOGREPLY.getMethod();
					raldenoAsyncTask.excutePosetRequest(url, params, new RaldenoAsyncTask.ResultHandler() {

						@Override
						public void callBackForServerSuccess(
								String callbackMessage) {


							// Success needs a non-null reply that parses into an HttpResult whose
							// status is "1". Any other reply leaves the screen open with no
							// message.
							if (callbackMessage != null) {

								HttpResult httpResult = Tools.getJsonParseObject(callbackMessage,
										HttpResult.class);

								if (httpResult != null && httpResult.isSuccess()) {


									Tools.showCenterToast(mContext, "回复成功");

									// Closing the screen returns the user to the screen that
									// opened it.
									finish();

								}

							}
						}
					});

				}



				break;

			default:

				break;
		}

	}

}
