/*
 * Shows a screen built around a pull-to-refresh scroll view holding a list. Its setup hooks
 * besides the view lookup are empty.
 */
package com.raldeno.lxay.my;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.view.MyPullToRefreshScrollView;

public class AllAddressActivity extends BaseActivity {

    private MyPullToRefreshScrollView msv;
    private ListView lv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_adress);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        msv = (MyPullToRefreshScrollView) findViewById(R.id.msv_scrollview);
        lv = (ListView) findViewById(R.id.lv_all_address);

        // BOTH enables pulling from the top and from the bottom.
        msv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    /**
     * Reports zero rows, so a list using it shows nothing and never asks getView for a row.
     */
    class AllAddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }

    }
}
