/*
 * Shows notice messages whose text marks the segments to highlight with the @duobao@ separator.
 * The type passed to the constructor decides how those segments are laid out. For types 0, 1 and 2
 * the separators are removed and the chosen segments are coloured with color_primary, while any
 * other type shows the content unchanged.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.common.bean.Notice;

import java.util.List;

/**
 * 消息列表
 *
 */
public class MsgAdapter extends RaldenoAdapter {

	private List<Notice> list;
	private LayoutInflater inflater;
	private ImageUtility imageUtility;
	/**
	 * Fixed for the adapter's lifetime; only the values 0, 1 and 2 trigger marker parsing.
	 */
	private int type = 0;

	public MsgAdapter(Context mContext, List<Notice> list, int type) {
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		this.type = type;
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
			final Notice bean = list.get(position);
			v = convertView;
			ViewHolder vh = null;
			if (v == null || (v != null && v.getTag(R.id.VIEWTYPE_EMPTY) == null)) {
				v = inflater.inflate(R.layout.item_winmsg_list, null);
				vh = new ViewHolder();
				vh.tvMsg = (TextView) v.findViewById(R.id.tv_msg);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			} else {
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			String msg = bean.getContent();
			SpannableStringBuilder style = new SpannableStringBuilder(msg);
			if (type == 0) {
				// Type 0 expects exactly three markers, giving four pieces, and colours pieces 0
				// and 2 in the stripped text: A@duobao@BB@duobao@CCC@duobao@D becomes ABBCCCD with
				// spans over 0–1 and 3–6. String.split drops trailing empty pieces, so a message
				// ending in a marker yields three pieces and stays uncoloured.
				String[] strs = msg.split("@duobao@");
				style = new SpannableStringBuilder(msg.replace("@duobao@", ""));
				// With any other piece count the text is still shown with the markers removed,
				// just without colour; the second span is inclusive at its end.
				if (strs != null && strs.length == 4) {
					style.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.color_primary)), 0,
							strs[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(mContext.getResources()
							.getColor(R.color.color_primary)), strs[0].length()
							+ strs[1].length(), strs[0].length() + strs[1].length()
							+ strs[2].length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
			} else if (type == 1) {
				// Types 1 and 2 expect two markers and colour only the middle piece:
				// X@duobao@YY@duobao@Z becomes XYYZ with the span over 1–3.
				String[] strs = msg.split("@duobao@");
				style = new SpannableStringBuilder(msg.replace("@duobao@", ""));
				if (strs != null && strs.length == 3) {
					style.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.color_primary)),
							strs[0].length(),
							strs[0].length() + strs[1].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			} else if (type == 2) {
				String[] strs = msg.split("@duobao@");
				style = new SpannableStringBuilder(msg.replace("@duobao@", ""));
				if (strs != null && strs.length == 3) {
					style.setSpan(
							new ForegroundColorSpan(mContext.getResources()
									.getColor(R.color.color_primary)),
							strs[0].length(),
							strs[0].length() + strs[1].length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				}
			}
			vh.tvMsg.setText(style);
		}
		return v;
	}

	class ViewHolder {
		TextView tvMsg;
	}
}
