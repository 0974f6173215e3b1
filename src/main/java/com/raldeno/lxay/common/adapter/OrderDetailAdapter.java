/*
 * Shows each OrderDetail as a row with the period and goods name, the purchase count, the lucky
 * numbers, and a description block that appears only when getTransNum holds a positive number. A
 * null or empty list shows the inherited empty view. Rows reuse a ViewHolder cached as a view tag.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.common.bean.OrderDetail;

import java.util.List;

/**
 *需求 订单详情适配器
 *
 */
public class OrderDetailAdapter extends RaldenoAdapter{

	private List<OrderDetail> list;
	
	private LayoutInflater inflater;
	
	private ImageUtility imageUtility;
	
	public OrderDetailAdapter(Context mContext,List<OrderDetail> list) 
	{
		super(mContext);
		this.mContext = mContext;
		this.list = list;
		inflater = LayoutInflater.from(mContext);
		imageUtility = new ImageUtility(mContext);
	}
	
	
	@Override
	public boolean isEmpty() 
	{
		return list == null || (list != null && list.size() <= 0); 
	}


	@Override
	public int getCount() 
	{
		// For an empty list the count is the inherited VIEWTYPE_EMPTY constant, so the list still
		// asks for rows and receives the empty view.
		return list.size() > 0 ? list.size() : VIEWTYPE_EMPTY;
	}


	@Override
	public Object getItem(int position) 
	{
		return list != null ? list.get(position) : null;
	}


	@Override
	public long getItemId(int position) 
	{
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = null;
		if(isEmpty()){
			
			v = getEmptyView(parent);
			
		} else{
			
			final OrderDetail bean = list.get(position);
			
			ViewHolder vh = null;
			v=convertView;
			if (null == v || null == v.getTag(R.id.VIEWTYPE_EMPTY))
			{
				v = inflater.inflate(R.layout.item_order_detail_list, null);
				vh = new ViewHolder();
				vh.tvName = (TextView) v.findViewById(R.id.tv_name);
				vh.tvNum = (TextView) v.findViewById(R.id.tv_num);
				vh.tvluckNum = (TextView) v.findViewById(R.id.tv_luck_num);
				vh.tvDesc = (TextView) v.findViewById(R.id.tv_desc);
				vh.llDesc = (LinearLayout) v.findViewById(R.id.ll_desc);
				v.setTag(R.id.VIEWTYPE_EMPTY, vh);
			}
			else
			{
				vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
			}
			
			// The buy_activity_name format receives the period first and the goods name second.
			vh.tvName.setText(mContext.getString(R.string.buy_activity_name, bean.getActivityNum(),bean.getGoodsName()));
			vh.tvNum.setText(mContext.getString(R.string.buy_activity_num, bean.getNum()));
			vh.tvluckNum.setText(mContext.getString(R.string.buy_lucknum, bean.getLuckyNums()));
			// The description is hidden when getTransNum is empty or parses to zero or less: "0"
			// hides it and "3" shows it. A non-numeric value makes Integer.parseInt throw
			// NumberFormatException. Visibility is set in both branches, so a recycled row never
			// keeps the previous row's state.
			if(TextUtils.isEmpty(bean.getTransNum())||(!TextUtils.isEmpty(bean.getTransNum())&&Integer.parseInt(bean.getTransNum())<=0)){
				vh.llDesc.setVisibility(View.GONE);
			}else{
				vh.llDesc.setVisibility(View.VISIBLE);
				// buy_desc_detail is filled with the purchase count first and the getTransNum
				// value second.
				vh.tvDesc.setText(mContext.getString(R.string.buy_desc_detail,bean.getNum(),bean.getTransNum()));
			}
		}
		
		return v;
	}
	
	class ViewHolder{
		
		TextView tvName;
		TextView tvNum;
		TextView tvluckNum;
		TextView tvDesc;
		LinearLayout llDesc;
	}
}
