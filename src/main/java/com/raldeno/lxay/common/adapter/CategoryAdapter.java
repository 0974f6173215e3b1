/*
 * Fills a list with one row per Dic entry, showing its image through ImageUtility and its value as
 * the name. Rows reuse a ViewHolder stored under the R.id.VIEWTYPE_EMPTY tag, and a null or empty
 * list makes every row the inherited empty view.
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
import com.raldeno.lxay.common.bean.Dic;

import java.util.List;

public class CategoryAdapter extends RaldenoAdapter{   
	 private ImageUtility imageUtility;
	 private List<Dic> list;   
	private LayoutInflater inflater;  
	  
	public CategoryAdapter(Context mContext,List<Dic> list){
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
		// With no entries, the inherited VIEWTYPE_EMPTY value becomes the count, and getView
		// returns the empty view for those positions.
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
        	Dic bean = list.get(position);
        	ViewHolder vh;
        	// Views without a holder under that tag key, such as the empty view, are inflated anew
        	// instead of reused.
        	if(convertView ==null || convertView.getTag(R.id.VIEWTYPE_EMPTY)==null){
        		v = inflater.inflate(R.layout.item_category_list, null);
        		vh = new ViewHolder();
        		vh.ivCategory =(ImageView)v.findViewById(R.id.iv_category);
        		vh.tvName = (TextView)v.findViewById(R.id.tv_name);
        		v.setTag(R.id.VIEWTYPE_EMPTY, vh);
        	}else{
        		v = convertView;
        		vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
        	}
    		imageUtility.showImage(bean.getImage(),vh.ivCategory);
    		vh.tvName.setText(bean.getValue());
        }
		return v;
	}

	class ViewHolder{
		ImageView ivCategory;
		TextView tvName;
	}
	
}
