/*
 * Shows a slideshow of full-size images whose URLs arrive as the "urls" string-array extra of the
 * launching intent.
 */
package com.raldeno.lxay.showorder;

import android.os.Bundle;
import android.view.View;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.view.SlideShowView;

public class ShowBigImagesActivity extends BaseActivity implements View.OnClickListener {
    private SlideShowView ssvBigImages;
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views already exist for any lookup made
        // while the base class is created.
        setContentView(R.layout.activity_show_bigimages);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        ssvBigImages = (SlideShowView) findViewById(R.id.ssv_big_images);

    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle("查看大图");
        // With no intent, no extra or an empty array, the slideshow gets no images; otherwise
        // every URL goes to initUI together with the context.
        if(mIntent != null){
            urls = mIntent.getStringArrayExtra("urls");
            if(urls != null && urls.length > 0){
                ssvBigImages.initUI(mContext,urls);
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
