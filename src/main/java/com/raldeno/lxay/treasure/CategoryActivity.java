/*
 * Loads the category list from the server and offers a keyword search above it. initData sets the
 * title and calls getCategorys, whose success callback parses info into mCategoryList, and
 * showCategory sets an adapter only when that list has entries. Pressing Enter in the search field
 * opens SearchActivtiy with the keyword, or marks the field with an error when it is empty.
 * Tapping a category opens ActivityListActivity, passing the category value as its title and stand
 * as its class id.
 */
package com.raldeno.lxay.treasure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseActivity;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.CategoryAdapter;
import com.raldeno.lxay.common.bean.Dic;

import java.util.HashMap;
import java.util.List;

/**
 * 分类
 */
public class CategoryActivity extends BaseActivity implements View.OnClickListener {

    private EditText etSearch;
    private ListView lvCategory;
    /**
     * Null until the category request succeeds with an info field; item clicks are ignored while
     * it is null or empty.
     */
    private List<Dic> mCategoryList;
    private String mkeyWord;
    private CategoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_category);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        lvCategory = (ListView) findViewById(R.id.lv_categorys);
    }

    @Override
    protected void initInstance() {

    }

    @Override
    protected void initData() {
        setCommonTitle(getString(R.string.category));
        getCategorys();
    }

    @Override
    protected void initListener() {
        etSearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is handled, so one press starts the search once rather
                // than on both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mkeyWord = etSearch.getText().toString();
                    // An empty field sets an error on the EditText instead of opening the search
                    // screen.
                    if (!TextUtils.isEmpty(mkeyWord)) {
                        Intent intent = new Intent(CategoryActivity.this, SearchActivtiy.class);
                        intent.putExtra("keyword", mkeyWord);
                        startActivity(intent);
                    } else {
                        etSearch.setError(getString(R.string.search_empty_error));
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText still gets its
                // default handling.
                return false;
            }
        });

        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCategoryList != null && mCategoryList.size() > 0) {
                    Dic dic = (Dic) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(CategoryActivity.this, ActivityListActivity.class);
                    // ActivityListActivity reads these as its title and its class id; there an
                    // empty id falls back to class 1.
                    intent.putExtra("title", dic.getValue());
                    intent.putExtra("id", dic.getStand());
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 获取分类
     */
    private void getCategorys() {
        requestParams = new HashMap<String, String>();
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));
        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.DIC_CLASSFICATION.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler() {

            @Override
            public void callBackForServerSuccess(String result) {
                JsonObject obj = JsonUtility.parse(result);
                // A reply without info keeps any previous list, and showCategory then decides
                // whether anything is shown.
                if (obj.get("info") != null) {
                    mCategoryList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Dic>>() {
                    });
                }
                showCategory();
            }
        });
    }

    /**
     * 显示分类
     */
    private void showCategory() {
        // With no categories the ListView keeps whatever adapter it had, which is none on the
        // first load.
        if (null == mCategoryList || mCategoryList.isEmpty()) {
            return;
        }
        mAdapter = new CategoryAdapter(mContext, mCategoryList);
        lvCategory.setAdapter(mAdapter);
    }
}
