package com.raldeno.lxay.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.raldeno.lxay.base.image.ImageUtility;

import java.util.ArrayList;

/**
 * 帖子图片九宫格：每格一张网络图片。
 */
public class GridViewAdapter extends BaseAdapter {
	private Activity mContext;
	private ArrayList<String> mList;
	private int mLayoutId;
	private ImageUtility mImageUtility;

	public GridViewAdapter(Activity context, ArrayList<String> list, int layoutId, ImageUtility imageUtility) {
		this.mContext = context;
		this.mList = list;
		this.mLayoutId = layoutId;
		this.mImageUtility = imageUtility;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		}
		mImageUtility.showImage(mList.get(position), findImageView(convertView));
		return convertView;
	}

	/**
	 * 格子布局本身是 ImageView，或包含一个 ImageView。
	 */
	private static ImageView findImageView(View view) {
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView child = findImageView(group.getChildAt(i));
				if (child != null) {
					return child;
				}
			}
		}
		return null;
	}
}
