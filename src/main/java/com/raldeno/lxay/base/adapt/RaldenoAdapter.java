/*
 * Base for list adapters. It keeps a context and builds the single centered no-messages row that
 * subclasses show when their data is empty.
 */
package com.raldeno.lxay.base.adapt;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.constant.ProjectConstant;

/**
 * 列表适配器基类。列表为空时子类的 getCount 返回 VIEWTYPE_EMPTY（一行），getView 返回 getEmptyView
 */
public abstract class RaldenoAdapter extends BaseAdapter {

	public static final int VIEWTYPE_EMPTY = 1;

	protected Context mContext;

	public RaldenoAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * 空列表时显示的一行：“暂无相关消息”
	 */
	public View getEmptyView(ViewGroup parent) {
		TextView tv = new TextView(mContext);
		// 30dp of padding on every side, converted to pixels: 60px at density 2.
		int padding = (int) (30 * mContext.getResources().getDisplayMetrics().density);
		// Uses AbsListView.LayoutParams because the row is handed to a list view, which expects
		// that type for its children.
		tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		tv.setPadding(padding, padding, padding, padding);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(mContext.getResources().getColor(R.color.third_text));
		tv.setText(ProjectConstant.NO_MSG);
		return tv;
	}
}
