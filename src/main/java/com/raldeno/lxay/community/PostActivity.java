/*
 * Collects post text and up to MAX_PICTURES local image paths, then sends them in one request.
 * Pictures arrive by two routes: a camera result through onActivityResult, or an album pick that
 * onResume takes from the static AlbumActivity.choosePath. Both routes go through addPicture,
 * which records the path and adds a 70 dp thumbnail. initInstance clears choosePath so that a pick
 * left over from an earlier screen is not added.
 */
package com.raldeno.lxay.community;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.GetSuoLueBitmap;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.community.bean.HttpResult;
import com.raldeno.lxay.community.picture.AlbumActivity;
import com.raldeno.lxay.community.picture.SelectPicPopupWindowActivity;
import com.raldeno.lxay.utils.EventBusUtil;
import com.raldeno.lxay.utils.Tools;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发帖：在 "tagId" 分类下发布文字和图片。图片经 SelectPicPopupWindowActivity 选取
 * （拍照裁剪后以结果码 7 带 "path" 返回；相册选的图片由 AlbumActivity.choosePath 带回）。
 * 发布成功后发 EventBus 523 让社区列表刷新，然后关闭。
 */
public class PostActivity extends BaseActivity implements View.OnClickListener {
	private static final int MAX_PICTURES = 9;
	/**
	 * Request code for the picker; the picker reports success with result code 7, which
	 * onActivityResult checks as a literal.
	 */
	private static final int REQUEST_PICTURE = 7;

	private EditText mContentEt;
	private LinearLayout mPicturesLy;
	private int mTagId;
	/**
	 * Paths in the order added; the index becomes the upload key, e.g. the third picture is sent
	 * as image2.
	 */
	private List<String> mPictures = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_post);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		setCommonTitle("发帖");
		getOtherTextView().setText("发布");
		mContentEt = (EditText) findViewById(R.id.et_content);
		mPicturesLy = (LinearLayout) findViewById(R.id.ly_pictures);
	}

	@Override
	protected void initInstance() {
		mTagId = getIntent().getIntExtra("tagId", 0);
		// 相册里之前留下的选择不算
		AlbumActivity.choosePath = null;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {
		getOtherTextView().setOnClickListener(this);
		findViewById(R.id.btn_add_picture).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_picture:
			// Stops the picker from opening once 9 pictures are held; addPicture repeats the same
			// limit.
			if (mPictures.size() >= MAX_PICTURES) {
				ToastUtil.showToast(mContext, "最多添加" + MAX_PICTURES + "张图片");
				return;
			}
			// index 9：拍照后方形裁剪，也可选原图
			Intent intent = new Intent(mContext, SelectPicPopupWindowActivity.class);
			intent.putExtra("index", 9);
			startActivityForResult(intent, REQUEST_PICTURE);
			break;
		case R.id.txt_comm_head_right:
			sendPost();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从相册选的图片
		if (AlbumActivity.choosePath != null) {
			// Cleared after use so that coming back to this screen does not add the same picture
			// again.
			addPicture(AlbumActivity.choosePath);
			AlbumActivity.choosePath = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照裁剪的图片
		if (requestCode == REQUEST_PICTURE && resultCode == 7 && data != null
				&& !TextUtils.isEmpty(data.getStringExtra("path"))) {
			addPicture(data.getStringExtra("path"));
		}
	}

	private void addPicture(String path) {
		// Silently drops any path beyond the ninth, as a second guard after onClick.
		if (mPictures.size() >= MAX_PICTURES) {
			return;
		}
		mPictures.add(path);
		// 70 dp square thumbnails with a 5 dp gap, converted to pixels for the current density.
		int size = Tools.dip2px(mContext, 70);
		int margin = Tools.dip2px(mContext, 5);
		ImageView imageView = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
		lp.rightMargin = margin;
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Passes 200 to GetSuoLueBitmap for the bitmap, which the ImageView then crops to fill the
		// square tile.
		imageView.setImageBitmap(GetSuoLueBitmap.getBitmapByPath(path, 200));
		mPicturesLy.addView(imageView);
	}

	private void sendPost() {
		String content = mContentEt.getText().toString();
		// Text that is only whitespace is rejected, but the untrimmed text is what gets sent.
		if (TextUtils.isEmpty(content.trim())) {
			ToastUtil.showToast(mContext, "请输入帖子内容");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		// Token and user id are read from stored preferences with no check here that they exist.
		params.put("token", SharedPreferencesUtil.get(mContext, "token"));
		params.put("clientId", SharedPreferencesUtil.get(mContext, "userId"));
		params.put("tagId", "" + mTagId);
		params.put("content", content);
		HashMap<String, String> filemap = new HashMap<String, String>();
		for (int i = 0; i < mPictures.size(); i++) {
			// Keys run from image0 to image(n-1) in pick order; with no pictures the map is sent
			// empty.
			filemap.put("image" + i, mPictures.get(i));
		}
		raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.ADDBBSBLOGS.getMethod(), params, filemap,
				new RaldenoAsyncTask.ResultHandler() {
					@Override
					public void callBackForServerSuccess(String result) {
						HttpResult httpResult = Tools.getJsonParseObject(result, HttpResult.class);
						// On a null parse or a failure result nothing happens here, so the screen
						// stays open with its content intact.
						if (httpResult != null && httpResult.isSuccess()) {
							ToastUtil.showToast(mContext, getString(R.string.publish_success));
							// Posted before finish(); the event code must match the value the
							// subscriber checks.
							EventBus.getDefault().post(new EventBusUtil(523));
							finish();
						}
					}
				});
	}
}
