/*
 * Lists announcements from Webview beans, each row showing the title and the description, and
 * returns the base class's empty view when the list is null or has no entries.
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
import com.raldeno.lxay.common.bean.Webview;

import java.util.List;

/**
 * 公告列表
 *
 */
public class NoticeAdapter extends RaldenoAdapter {

	private List<Webview> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;

	public NoticeAdapter(Context mContext, List<Webview> list) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}

	@Override
	public boolean isEmpty() {
		// Returns true for a null or zero-length list; getView uses this to choose the empty view
		// over the row layout.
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
			final Webview bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			// Rows are reused only when they carry the holder under the VIEWTYPE_EMPTY key, which
			// keeps the empty view from being mistaken for a data row.
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_notice_list, null);
				vh = new ViewHolder();
				vh.tvName = (TextView) v.findViewById(R.id.tv_name);
				vh.tvDesc = (TextView) v.findViewById(R.id.tv_desc);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			// Both fields are reassigned on every bind, so a recycled row never keeps a previous
			// notice's text.
			vh.tvName.setText(bean.getTitle());
			vh.tvDesc.setText(bean.getDes());
		}
		return v;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvDesc;
	}
}
