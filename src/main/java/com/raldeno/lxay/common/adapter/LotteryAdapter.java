/*
 * Lists prize-wheel winning records, each row loading the prize image through ImageUtility and
 * showing the goods name, the winner's nickname and the winning time behind fixed labels. Rows are
 * cached in a ViewHolder stored under the VIEWTYPE_EMPTY tag, and a null or empty list yields the
 * base class's empty view.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.bean.Turntable;

import java.util.List;

/**
 * 大转盘获奖记录
 *
 */
public class LotteryAdapter extends RaldenoAdapter {

	private List<Turntable> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;

	public LotteryAdapter(Context mContext, List<Turntable> list) {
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
			final Turntable bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_lottery_list, null);
				vh = new ViewHolder();
				vh.ivImage = (ImageView) v.findViewById(R.id.iv_image);
				vh.tvName = (TextView) v.findViewById(R.id.tv_name);
				vh.tvUserName = (TextView) v.findViewById(R.id.tv_user_name);
				vh.tvData = (TextView) v.findViewById(R.id.tv_data);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			// Called on every bind, including for recycled rows, with the current record's image
			// reference and the row's ImageView.
			imageUtility.showImage(bean.getImage(), vh.ivImage);
			vh.tvName.setText(bean.getGoodsName());
			vh.tvUserName.setText("中奖人：" + bean.getNickname());
			// The time is parsed as a long and divided by 1000 with integer division before
			// formatting, so 12345 becomes 12 and the remainder is dropped; non-numeric text
			// throws NumberFormatException.
			vh.tvData.setText("中奖时间："
					+ TimeTool.refFormatNowDate(Long.parseLong(bean.getTime()) / 1000));
		}
		return v;
	}

	class ViewHolder {
		ImageView ivImage;
		TextView tvName;
		TextView tvUserName;
		TextView tvData;
	}
}
