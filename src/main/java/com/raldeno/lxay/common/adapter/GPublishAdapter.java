/*
 * Shows Winner items with a badge, an image, a name, and either a countdown or a status label, and
 * runs a background countdown over the same list. start() launches a thread that every 50 ms
 * advances each item's serverTime and rewrites its countDownTime and isDown flag. getView only
 * reads those fields, so rows show new values when the list is redrawn. The thread sets refresh
 * when a countdown ends, for callers polling isRefresh, and clears isNeedRefresh once every item
 * has finished.
 */
package com.raldeno.lxay.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.adapt.RaldenoAdapter;
import com.raldeno.lxay.base.image.ImageUtility;
import com.raldeno.lxay.base.util.TimeTool;
import com.raldeno.lxay.common.bean.Winner;
import com.raldeno.lxay.common.config.DbdrConfig;

import java.util.List;

public class GPublishAdapter extends RaldenoAdapter{   
	 private ImageUtility imageUtility;
	 private List<Winner> list;   
	private LayoutInflater inflater;
	private Thread thread;
	/**
	 * Holds the number of items whose countdown had ended in the latest pass; the thread loops
	 * until it equals the list size.
	 */
	private int result = 0;
	/**
	 * Stays true while countdowns run; the thread sets it false just before ending, and callers
	 * read it through getIsNeedRefresh.
	 */
	private volatile boolean isNeedRefresh = true;
	private int test = 0;

	public GPublishAdapter(Context mContext,List<Winner> list){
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
        	Winner bean = list.get(position);
        	ViewHolder vh;
        	if(convertView ==null || convertView.getTag(R.id.VIEWTYPE_EMPTY)==null){
        		v = inflater.inflate(R.layout.item_gpublish_list, null);
        		vh = new ViewHolder();
        		vh.ivTenStatus = (ImageView)v.findViewById(R.id.iv_ten_status);
        		vh.ivActivity =(ImageView)v.findViewById(R.id.iv_acticity);
        		vh.tvName = (TextView)v.findViewById(R.id.tv_name);
        		vh.tvTime = (TextView)v.findViewById(R.id.tv_time);
        		vh.tvStatus = (TextView) v.findViewById(R.id.tv_status);
        		v.setTag(R.id.VIEWTYPE_EMPTY, vh);
        	}else{
        		v = convertView;
        		vh = (ViewHolder) v.getTag(R.id.VIEWTYPE_EMPTY);
        	}

			if((bean.getIsTenStatus().equals("0") && bean.getIsHStatus().equals("0"))){
				vh.ivTenStatus.setVisibility(View.INVISIBLE);
			}else{
				if (bean.getIsTenStatus().equals("1")) {
					vh.ivTenStatus.setImageResource(R.mipmap.icon_tenyuan);
				}
				if (bean.getIsHStatus().equals("1")) {
					vh.ivTenStatus.setImageResource(R.mipmap.icon_baiyuan);
				}
				vh.ivTenStatus.setVisibility(View.VISIBLE);
			}

    		imageUtility.showImage(bean.getImage(),vh.ivActivity);
    		vh.tvName.setText(bean.getGoodsName());
			long elapsed = 0;
			if (!TextUtils.isEmpty(bean.getTime())) {
            	long savedServerTime = Long.parseLong(bean.getServerTime());
				elapsed = savedServerTime-(Long.parseLong(bean.getTime())*1000);
            }
			//自动揭晓
            if(TextUtils.isEmpty(bean.getCountDownTime())||Long.parseLong(bean.getCountDownTime())==0){//显示发布时间
            	vh.tvTime.setVisibility(View.GONE);
            	vh.tvStatus.setVisibility(View.VISIBLE);
            }else{
            	vh.tvTime.setVisibility(View.VISIBLE);
            	vh.tvStatus.setVisibility(View.GONE);
            	vh.tvTime.setText(TimeTool.getCountDownTimes(bean.getCountDownTime()));
            }
        }
		return v;
	}
	
	/**
	 * Set true by the thread when an item leaves its countdown, and volatile so a UI-thread poll
	 * through isRefresh sees it. Only setRefresh resets it.
	 */
	private volatile boolean refresh;
	
	public boolean isRefresh() {
		return refresh;
	}
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	public void start(){
		thread = new Thread(){
        	@Override
        	public void run() {
				while(true){
					try {
						// An empty list exits at once, since result starts at 0; result is
						// recounted from zero on each 50 ms pass.
						while(list!=null&&result!=list.size()){
							sleep(50);
							result = 0;
							for(Winner li:list){
								long elapsed = 0;
								if (!TextUtils.isEmpty(li.getTime())) {
									long savedServerTime = Long.parseLong(li.getServerTime());
									// time is multiplied by 1000 to match serverTime: time 1000
									// with serverTime 1030000 gives 30000 elapsed. serverTime then
									// moves forward 50 to follow the sleep.
									elapsed = savedServerTime-(Long.parseLong(li.getTime())*1000);
									li.setServerTime(""+(Long.parseLong(li.getServerTime())+50)); //稍微加了点延迟误差
								}
								// An item counts down while elapsed is nonzero and below
								// COUNT_DOWN_TIME, with COUNT_DOWN_TIME minus elapsed remaining. A
								// blank time, zero elapsed or elapsed at or past the limit counts
								// as finished.
								if(!((elapsed)==0)&&DbdrConfig.COUNT_DOWN_TIME>(elapsed)){
									li.setCountDownTime(""+(DbdrConfig.COUNT_DOWN_TIME-(elapsed)));
									li.setIsDown(true);
								}else{
									li.setCountDownTime("");
									if(li.isDown()){
										li.setIsDown(false);
										refresh=true;
									}
									result++;
								}
							}
						}
						isNeedRefresh =false;
						return;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
        	}
        };

        thread.start();//启动线程
	}
	class ViewHolder{
		ImageView ivActivity,ivTenStatus;
		TextView tvName,tvTime,tvStatus;
	}
	
	public boolean getIsNeedRefresh(){
		return isNeedRefresh;
	}
}
