/*
 * Queries MediaStore once for every image path, newest first, and shows the paths in a GridView. A
 * tap passes the path to onPictureClick, which by default stores it in choosePath and closes.
 * Subclasses change behaviour through getLayoutId, onPictureClick and isChosen, and can use
 * mImages and mAdapter directly. initData calls mAdapter, so it depends on initInstance having
 * created the adapter first.
 */
package com.raldeno.lxay.community.picture;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册：列出手机里的图片，点一张即选中。
 * SelectPicPopupWindowActivity 打开本界面后自己就关闭了，结果无法经它返回，
 * 所以选中的路径放在 choosePath 中，由打开弹窗的界面（PostActivity）在 onResume 时取走。
 * SelectImageActivity、PicturePickActivity 复用本界面，只改选中后的处理。
 */
public class AlbumActivity extends BaseActivity {
	/** 最近在相册中选中、尚未被取走的图片路径 */
	public static String choosePath;
	/**
	 * Memory caching is on and EXIF orientation is applied, so rotated photos show upright in the
	 * grid.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder().cacheInMemory(true)
			.considerExifParams(true).build();

	protected List<ImageItem> mImages = new ArrayList<ImageItem>();
	protected BaseAdapter mAdapter;
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		super.onCreate(savedInstanceState);
	}

	protected int getLayoutId() {
		return R.layout.activity_album;
	}

	@Override
	protected void initView() {
		setCommonTitle("相册");
		mGridView = (GridView) findViewById(R.id.gv_picture);
	}

	@Override
	protected void initInstance() {
		mAdapter = new PictureAdapter();
		mGridView.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		// 最新的图片在前
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, but the grid is still refreshed.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 0 is DATA, the only column requested, holding the file path.
				mImages.add(new ImageItem(cursor.getString(0)));
			}
			cursor.close();
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mImages directly because the adapter maps positions one to one.
				onPictureClick(mImages.get(position).imagePath);
			}
		});
	}

	/**
	 * 点了一张图片。
	 */
	protected void onPictureClick(String path) {
		// Overwrites any earlier path that was never taken, so only the last pick remains.
		choosePath = path;
		finish();
	}

	/**
	 * 该图片是否已选中（多选时标出）。
	 */
	protected boolean isChosen(String path) {
		// Always false in this class, so the grid draws no highlight; subclasses can override it.
		return false;
	}

	class PictureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object getItem(int position) {
			return mImages.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change if the list is reloaded in a different
			// order.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled cell keeps the layout params, scale type and padding it was given when
			// first created; only the image and background change for each position.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				float density = getResources().getDisplayMetrics().density;
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (110 * density)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				int padding = (int) (4 * density);
				imageView.setPadding(padding, padding, padding, padding);
			}
			String path = mImages.get(position).imagePath;
			// 本地图片由图片加载器按格子大小异步解码
			ImageLoader.getInstance().displayImage("file://" + path, imageView, OPTIONS);
			// 选中的图片加红框
			imageView.setBackgroundColor(isChosen(path) ? getResources().getColor(R.color.color_primary)
					: getResources().getColor(R.color.transparent));
			return imageView;
		}
	}
}
