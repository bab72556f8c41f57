/*
 * Binds each CollectionBean into the item_my_collect layout, showing its image, title and content,
 * with the content rendered from HTML.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.text.Html;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CollectionBean;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class MyCollecAdapter extends CommonAdapter<CollectionBean> {
    public MyCollecAdapter(Context context, List<CollectionBean> mDatas) {
        super(context, mDatas, R.layout.item_my_collect);
    }

    @Override
    protected void convert(CommonViewHolder holder, CollectionBean t) {
        // The image value is passed as it is, without the site-root prefix the other adapters add
        // to relative paths.
        holder.setImage(R.id.item_news_pic01, t.getImage())
                .setText(R.id.item_news_title, t.getTitle())
                .setText(R.id.item_news_des, Html.fromHtml(t.getContent()));
    }
}
