/*
 * Base for list adapters whose rows share one layout: getView inflates a ViewHolder for a new row
 * or takes it back from the recycled view's tag, then passes it with the item to the subclass's
 * convert.
 */
package com.raldeno.lxay.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：按 itemLayoutId 生成行，子类只需在 convert 中绑定数据。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	// 私有且不叫 mContext：子类多是 Activity 的内部类，其中的 mContext 应指外部 Activity
	private Context context;
	private List<T> datas;
	private int itemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks getItem for nothing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 复用行时取回同一个 ViewHolder
		ViewHolder holder = convertView == null ? new ViewHolder(context, parent, itemLayoutId)
				: (ViewHolder) convertView.getTag();
		// convert runs for every row shown, recycled or new, so it must set every view it uses or
		// the previous row's values remain.
		convert(holder, getItem(position), position);
		return holder.getConverView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
