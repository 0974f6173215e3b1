/*
 * Turns the album screen into a multi-select picker. Each picture tap toggles its path in mChoice,
 * up to a limit read from the intent (9 when absent), and the title shows the count against that
 * limit. isChosen answers the album's selection check from the same list. The extra title text
 * view returns the chosen paths.
 */
package com.raldeno.lxay.album;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.util.ToastUtil;
import com.raldeno.lxay.community.picture.AlbumActivity;

import java.util.ArrayList;

/**
 * 多选图片：最多 "pictureNum" 张，点“完成”以 "choicePicture"（ArrayList<String>）返回
 * （ToPublishActivity 请求码 100）。
 */
public class PicturePickActivity extends AlbumActivity {
	private ArrayList<String> mChoice = new ArrayList<String>();
	private int mMaxNum;
	private TextView mDoneTv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_picture_pick;
	}

	@Override
	protected void initView() {
		super.initView();
		// Read before showChoiceNum, so the first title already shows the limit.
		mMaxNum = getIntent().getIntExtra("pictureNum", 9);
		mDoneTv = getOtherTextView();
		mDoneTv.setText("完成");
		showChoiceNum();
	}

	@Override
	protected void initListener() {
		super.initListener();
		mDoneTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 一张没选就不带结果返回
				if (mChoice.isEmpty()) {
					finish();
					return;
				}
				Intent data = new Intent();
				data.putStringArrayListExtra("choicePicture", mChoice);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onPictureClick(String path) {
		// A second tap on a chosen path removes it, even at the limit. A new path past the limit
		// only shows a toast and leaves the list and title unchanged.
		if (mChoice.contains(path)) {
			mChoice.remove(path);
		} else if (mChoice.size() >= mMaxNum) {
			ToastUtil.showToast(mContext, "最多选择" + mMaxNum + "张图片");
			return;
		} else {
			mChoice.add(path);
		}
		showChoiceNum();
		// Refreshes the grid so the chosen marks follow mChoice.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected boolean isChosen(String path) {
		return mChoice.contains(path);
	}

	private void showChoiceNum() {
		setCommonTitle("选择图片(" + mChoice.size() + "/" + mMaxNum + ")");
	}
}
