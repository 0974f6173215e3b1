/*
 * Lists ExchangeGold records, one row each with a formatted date, the gold amount and a review
 * status text. It follows the same pattern as the other adapters here: a ViewHolder cached under
 * the R.id.VIEWTYPE_EMPTY tag, and the inherited empty view when the list is null or empty.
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
import com.raldeno.lxay.common.bean.ExchangeGold;

import java.util.List;

public class ChangeIntegralAdapter extends RaldenoAdapter{   
	 private ImageUtility imageUtility;
	 private List<ExchangeGold> list;   
	private LayoutInflater inflater;
	  
	public ChangeIntegralAdapter(Context mContext,List<ExchangeGold> list){
		 super(mContext);
		this.mContext = mContext;
		this.list = list;    	
    	inflater = LayoutInflater.from(mContext);
    	imageUtility  = new ImageUtility(mContext);
    }
	@Override
	public boolean isEmpty() {
		 return list == null || (list != null && list.size() <= 0)? true : false;
	}
	@Override
	public int getCount() {
		// With no records, the inherited VIEWTYPE_EMPTY value is the count, and each of those rows
		// is drawn as the empty view.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (isEmpty()) {
            v = getEmptyView(parent);
        } else {
        	ExchangeGold bean = list.get(position);
        	ViewHolder vh;
        	if(convertView ==null || convertView.getTag(R.id.VIEWTYPE_EMPTY)==null){
        		v = inflater.inflate(R.layout.item_change_detail_list, null);
        		vh = new ViewHolder();
        		vh.tvDate =(TextView)v.findViewById(R.id.tv_date);
        		vh.tvType = (TextView)v.findViewById(R.id.tv_type);
        		vh.tvIntegral =(TextView)v.findViewById(R.id.tv_integral);
        		v.setTag(R.id.VIEWTYPE_EMPTY, vh);
        	}else{
        		v = convertView;
        		vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
        	}
    		// The stored time is parsed as a long and divided by 1000 before TimeTool formats it,
    		// so 1500000 becomes 1500; a non-numeric time throws NumberFormatException.
    		vh.tvDate.setText(TimeTool.refFormatNowDate(Long.parseLong(bean.getTime())/1000));
    		vh.tvType.setText(bean.getGold());
    		// Status "0" reads as not yet reviewed and "1" as reviewed; any other value, including
    		// an empty string, shows review failed.
    		vh.tvIntegral.setText(bean.getStatus().equals("0")?"未审核":bean.getStatus().equals("1")?"已审核":"审核失败");
        }
		return v;
	}

	class ViewHolder{
		TextView tvType,tvDate,tvIntegral;
	}
	
}
