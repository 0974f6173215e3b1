/*
 * Shows a list of lucky numbers, one TextView per Partake holding getNum. setList replaces the
 * list reference and redraws, so the rows reflect the last list given.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.common.bean.Partake;

import java.util.List;

/**
 * 幸运号列表
 *
 */
public class LucknumAdapter extends RaldenoAdapter {

	private List<Partake> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;

	public LucknumAdapter(Context mContext, List<Partake> list) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}

	@Override
	public boolean isEmpty() {
		return list == null || (list != null && list.size() <= 0);
	}

	@Override
	public int getCount() {
		// An empty list reports VIEWTYPE_EMPTY as the count, and each position is then drawn by
		// getEmptyView because isEmpty returns true.
		return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = null;
		if (isEmpty()) {
			v = getEmptyView(parent);
		} else {
			final Partake bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			// Views lacking the holder tag, such as the empty view, are never reused for a number
			// row; a new row is inflated instead.
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_lucknum_list, null);
				vh = new ViewHolder();
				vh.tvLucknum = (TextView) v.findViewById(R.id.tv_lucknum);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			vh.tvLucknum.setText(bean.getNum());
		}
		return v;
	}

	class ViewHolder {
		TextView tvLucknum;
	}

	/**
	 * Keeps the given list itself rather than a copy, so later edits by the caller appear on the
	 * next redraw.
	 */
	public void setList(List<Partake> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
