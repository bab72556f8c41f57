/*
 * List screen whose DXListActivity hooks are all left empty: no view setup, a null adapter, and no
 * handling of item clicks, refresh or load-more.
 */
package com.bridetec.mobile.module.activity.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.env.DXListActivity;

public class FirstBBSActivity extends DXListActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected BaseAdapter getAdapter() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }
}
