/*
 * Binds untyped items to item_female_legal_list rows and leaves each row as the layout defines it,
 * since convert sets nothing.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;

import com.bridetec.mobile.R;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class QNLegalAdapter extends CommonAdapter<Object> {
    public QNLegalAdapter(Context context, List<Object> datas) {
        super(context, datas, R.layout.item_female_legal_list);
    }

    @Override
    protected void convert(CommonViewHolder holder, Object o) {

    }
}
