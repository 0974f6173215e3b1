/*
 * Lists participation records, each row showing the time, an arrow followed by the calculation
 * number, and the nickname. Rows from index 5 through size minus 6 are drawn in the primary
 * colours, and rows outside that window in the dimmer third_text colour.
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
 * 参与记录列表
 *
 */
public class JoinPersonAdapter extends RaldenoAdapter {

	private List<Partake> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;

	public JoinPersonAdapter(Context mContext, List<Partake> list) {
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
			final Partake bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			// A convertView is reused only if it holds the ViewHolder under the VIEWTYPE_EMPTY
			// key; otherwise the row layout is inflated again.
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_joinperson_list, null);
				vh = new ViewHolder();
				vh.tvDate = (TextView) v.findViewById(R.id.tv_date);
				vh.tvDateNum = (TextView) v.findViewById(R.id.tv_date_num);
				vh.tvName = (TextView) v.findViewById(R.id.tv_name);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			// The highlighted window skips five rows at each end: with 12 rows only positions 5
			// and 6 qualify, and with 10 or fewer rows the range is empty, so every row is dimmed.
			if (position >= 5 && position <= list.size() - 6) {
				// All three colours are set in both branches because a recycled row may arrive
				// coloured for the other case.
				vh.tvDate.setTextColor(mContext.getResources().getColor(
						R.color.primary_text));
				vh.tvDateNum.setTextColor(mContext.getResources().getColor(
						R.color.color_primary));
				vh.tvName.setTextColor(mContext.getResources().getColor(
						R.color.primary_text));
			} else {
				vh.tvDate.setTextColor(mContext.getResources().getColor(
						R.color.third_text));
				vh.tvDateNum.setTextColor(mContext.getResources().getColor(
						R.color.third_text));
				vh.tvName.setTextColor(mContext.getResources().getColor(
						R.color.third_text));
			}
			vh.tvDate.setText(bean.getTime());
			// The arrow is prepended to getCalNum's value by string concatenation, so a null value
			// shows as the text null after it.
			vh.tvDateNum.setText("→" + bean.getCalNum());
			vh.tvName.setText(bean.getNickname());
		}
		return v;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvDateNum;
		TextView tvName;
	}
}
