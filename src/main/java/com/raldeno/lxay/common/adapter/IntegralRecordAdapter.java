/*
 * Shows one row per Integraldetail with a formatted time, how the points were taken and the point
 * amount, and falls back to the base class's empty view when there are no records. setList swaps
 * in a new list reference and redraws, so a refreshed result replaces the rows rather than being
 * added to them.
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
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.bean.Integraldetail;

import java.util.List;

/**
 * 积分记录列表
 *
 */
public class IntegralRecordAdapter extends RaldenoAdapter {

	private List<Integraldetail> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;

	public IntegralRecordAdapter(Context mContext, List<Integraldetail> list) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}

	public void setList(List<Integraldetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public boolean isEmpty() {
		return list == null || (list != null && list.size() <= 0);
	}

	@Override
	public int getCount() {
		// Unlike getCount in the sibling adapters, this checks for null, so after setList(null)
		// the count is VIEWTYPE_EMPTY and getView returns the empty view.
		return (list != null && list.size() > 0) ? list.size() : VIEWTYPE_EMPTY;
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
			final Integraldetail bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_integral_detail_list, null);
				vh = new ViewHolder();
				vh.tvDate = (TextView) v.findViewById(R.id.tv_date);
				vh.tvType = (TextView) v.findViewById(R.id.tv_type);
				vh.tvIntegral = (TextView) v.findViewById(R.id.tv_integral);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			// The time string must parse as a long, and it is passed to refFormatNowDate unscaled,
			// whereas LotteryAdapter divides its value by 1000 first. A non-numeric value throws
			// NumberFormatException during binding.
			vh.tvDate.setText(""
					+ TimeTool.refFormatNowDate(Long.parseLong(bean.getTime())));
			vh.tvType.setText(bean.getTakeway());
			vh.tvIntegral.setText(bean.getIntegral());
		}
		return v;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvType;
		TextView tvIntegral;
	}
}
