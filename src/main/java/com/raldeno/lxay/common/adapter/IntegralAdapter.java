/*
 * Lists Dic values as selectable cells, drawing the cell at selectPosition with the
 * bg_write_border background and every other cell with bg_transfer_border. The caller moves the
 * highlight through setSelectPosition, which redraws the whole list.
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
import com.raldeno.lxay.common.bean.Dic;

import java.util.List;

/**
 * 积分中心列表
 *
 */
public class IntegralAdapter extends RaldenoAdapter {

	private List<Dic> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;
	/**
	 * Index of the highlighted cell. It starts at 0, so the first cell is highlighted before any
	 * selection, and an index outside the list highlights nothing.
	 */
	private int selectPosition = 0;

	public IntegralAdapter(Context mContext, List<Dic> list) {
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
			final Dic bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			// Only views carrying the holder tag are reused; anything else, including the empty
			// view, is replaced by a fresh item layout.
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_integral_list, null);
				vh = new ViewHolder();
				vh.tvNum = (TextView) v.findViewById(R.id.tv_num);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			// One of the two backgrounds is set on every bind, because a recycled cell may still
			// carry the highlight from another position.
			if (selectPosition == position)
				vh.tvNum.setBackgroundResource(R.drawable.bg_write_border);
			else
				vh.tvNum.setBackgroundResource(R.drawable.bg_transfer_border);
			vh.tvNum.setText(bean.getValue());
		}
		return v;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvNum;
	}
}
