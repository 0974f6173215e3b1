/*
 * Inflates one CommonAdapter row and tags the row view with itself, which is how a recycled view
 * leads back to its holder. getView searches the tree for an id once and keeps the result in
 * mViews, so rebinding a row skips the search; every setter goes through it.
 */
package com.raldeno.lxay.utils;

import android.content.Context;
import android.text.Spannable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.base.image.ImageUtility;

/**
 * CommonAdapter 的行：缓存行内控件，提供常用的赋值方法。
 */
public class ViewHolder {
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	public ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// parent supplies layout params, but attachToRoot false leaves adding the row to the list.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	/**
	 * The cast is unchecked: asking for the wrong view type fails with ClassCastException where
	 * the result is used.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getConverView() {
		return mConvertView;
	}

	public void setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
	}

	public TextView setTextSpan(int viewId, Spannable span) {
		TextView view = getView(viewId);
		view.setText(span, TextView.BufferType.SPANNABLE);
		return view;
	}

	public void setImageUrl(ImageUtility imageUtility, int viewId, String url) {
		ImageView view = getView(viewId);
		imageUtility.showImage(url, view);
	}

	/**
	 * @param type 图片形状，如 "circle"
	 */
	public void setImageUrl(ImageUtility imageUtility, int viewId, String url, String type) {
		ImageView view = getView(viewId);
		imageUtility.showImage(url, view, type);
	}
}
