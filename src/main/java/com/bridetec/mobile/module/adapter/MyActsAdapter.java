/*
 * Binds each AddedActiveBean into the item_my_acts layout through CommonAdapter's convert hook.
 * Each row shows the first image of the sub item's comma-separated image list, its title, and its
 * content rendered from HTML.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.AddedActiveBean;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class MyActsAdapter extends CommonAdapter<AddedActiveBean> {
    public MyActsAdapter(Context context, List<AddedActiveBean> mDatas) {
        super(context, mDatas, R.layout.item_my_acts);
    }

    @Override
    protected void convert(CommonViewHolder holder, AddedActiveBean t) {
        // getSub() must be non-null here and below, since its getters are called without a check.
        if (!TextUtils.isEmpty(t.getSub().getImage())) {
            // Only the first entry is used; for example, "/a.jpg,/b.jpg" yields "/a.jpg", which is
            // then prefixed with the site root.
            String[] strs = t.getSub().getImage().split(",");
            // relative image paths are resolved against the site root
            if (!TextUtils.isEmpty(strs[0]))
                holder.setImage(R.id.item_myact_pic01, strs[0].startsWith("http://") ? strs[0] :
                        "http://m.district-news.example" + strs[0]);
        } else {
            holder.setImage(R.id.item_myact_pic01, null);
        }
        // Content is parsed as HTML, so its tags are rendered as formatting rather than shown as
        // text.
        holder.setText(R.id.item_myact_title, t.getSub().getTitle())
                .setText(R.id.item_myact_des, Html.fromHtml(t.getSub().getContent()));
    }
}
