/*
 * Shows a headerless list, with the back button and top bar hidden, built from a QNLegalAdapter
 * over ten placeholder objects; loadData just shows the list, and refresh, load-more and item taps
 * do nothing.
 */
package com.bridetec.mobile.module.activity.female.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXListFragment;
import com.bridetec.mobile.module.adapter.QNLegalAdapter;

import java.util.ArrayList;
import java.util.List;

public class LegalFragment extends DXListFragment {

    private List objects = new ArrayList();

    @Override
    protected void initView() {
        // The rows are ten bare Objects made here, so the list always has ten entries and nothing
        // is fetched.
        for(int count = 0; count < 10; count++)
            objects.add(new Object());
        showBack(false);
        findView(R.id.top).setVisibility(View.GONE);
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected BaseAdapter getAdapter() {
        return new QNLegalAdapter(getActivity(), objects);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void loadData() {
        super.loadData();
        showList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


    }

}
