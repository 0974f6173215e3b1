/*
 * Shows a category list loaded from the server, plus a search box. On every resume, getCategorys
 * posts the stored user id and token and parses the reply's "info" array into mCategoryList.
 * showCategory then binds that list to the ListView through a new CategoryAdapter. Pressing Enter
 * in the search box opens SearchActivtiy with the typed keyword, or flags the box when it is
 * empty. Tapping a row opens ActivityListActivity with that row's value as the title and its stand
 * as the id. initView reads its views from mContainer, so onCreateView must have inflated the
 * layout first.
 */
package com.raldeno.lxay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.raldeno.lxay.R;
import com.raldeno.lxay.base.asynctask.RaldenoAsyncTask;
import com.raldeno.lxay.base.constant.ServerUrlConstant;
import com.raldeno.lxay.base.ui.BaseFragment;
import com.raldeno.lxay.base.util.JsonUtility;
import com.raldeno.lxay.base.util.SharedPreferencesUtil;
import com.raldeno.lxay.common.adapter.CategoryAdapter;
import com.raldeno.lxay.common.bean.Dic;
import com.raldeno.lxay.treasure.ActivityListActivity;
import com.raldeno.lxay.treasure.SearchActivtiy;

import java.util.HashMap;
import java.util.List;

public class TypeFragment extends BaseFragment implements View.OnClickListener
{
    private View mContainer;
    private EditText etSearch;
    private ListView lvCategory;
    private String mkeyWord;
    private List<Dic> mCategoryList;
    private CategoryAdapter mAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root is kept because initView finds the search box and list inside it;
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        mContainer = inflater.inflate(R.layout.fragment_category, container, false);

        return mContainer;
    }

    @Override
    public void onResume()
    {
        // Categories are fetched again on every resume, not only the first time, so coming back to
        // this screen reloads the list.
        getCategorys();

        super.onResume();
    }

    @Override
    protected void initView()
    {
        etSearch = (EditText) mContainer.findViewById(R.id.et_search);
        lvCategory = (ListView) mContainer.findViewById(R.id.lv_categorys);
    }

    @Override
    protected void initInstance()
    {

    }

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setListener()
    {
        etSearch.setOnKeyListener(new View.OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-up of Enter starts a search; one press sends both a down and an up
                // event, so checking ACTION_UP gives exactly one search per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
                {
                    mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    mkeyWord = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(mkeyWord))
                    {
                        Intent intent = new Intent(getActivity(), SearchActivtiy.class);
                        intent.putExtra("keyword", mkeyWord);
                        startActivity(intent);
                    }
                    else
                    {
                        etSearch.setError(getString(R.string.search_empty_error));
                    }
                }


                // Returning false leaves the event unconsumed, so the EditText still does its
                // normal key handling.
                return false;
            }
        });

        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // This skips taps made before any category list has loaded; the tapped Dic is then
                // read from the adapter at that position.
                if (mCategoryList != null && mCategoryList.size() > 0)
                {
                    Dic dic = (Dic) parent.getAdapter().getItem(position);
                    Intent intent = new Intent(getActivity(), ActivityListActivity.class);
                    intent.putExtra("title", dic.getValue());
                    intent.putExtra("id", dic.getStand());
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void setViewData()
    {

    }

    @Override
    public void onClick(View v)
    {

    }

    /**
     * 获取分类
     */
    private void getCategorys()
    {
        requestParams = new HashMap<>();
        // Both values are read from shared preferences under the keys "userId" and "token" and are
        // sent as ucode and token.
        requestParams.put("ucode", SharedPreferencesUtil.get(mContext, "userId"));
        requestParams.put("token", SharedPreferencesUtil.get(mContext, "token"));

        raldenoAsyncTask.excutePosetRequest(ServerUrlConstant.DIC_CLASSFICATION.getMethod(), requestParams, new RaldenoAsyncTask.ResultHandler()
        {

            @Override
            public void callBackForServerSuccess(String result)
            {
                JsonObject obj = JsonUtility.parse(result);
                // When the reply has no "info" member, mCategoryList keeps whatever an earlier
                // load put there, and showCategory still runs with it.
                if (obj.get("info") != null)
                {
                    // The anonymous TypeToken subclass carries the full List<Dic> type, so Gson
                    // builds Dic elements.
                    mCategoryList = JsonUtility.fromJson(obj.get("info"), new TypeToken<List<Dic>>()
                    {

                    });
                }

                showCategory();

            }
        });
    }

    private void showCategory()
    {
        // A null or empty list leaves the ListView's current adapter in place; otherwise each load
        // replaces it with a fresh adapter.
        if (mCategoryList != null && !mCategoryList.isEmpty())
        {
            mAdapter = new CategoryAdapter(mContext, mCategoryList);
            lvCategory.setAdapter(mAdapter);
        }
    }
}
