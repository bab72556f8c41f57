/*
 * Binds goods items to item_qn_type_list rows. The image path gets the site host put in front of
 * it and is then loaded, while the name, price and organisation name fill three text views through
 * the holder's chained setters.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.WomanGoodsItem;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class QNTypeAdapter extends CommonAdapter<WomanGoodsItem> {
    public QNTypeAdapter(Context context, List<WomanGoodsItem> datas) {
        super(context, datas, R.layout.item_qn_type_list);
    }

    @Override
    protected void convert(CommonViewHolder holder, WomanGoodsItem s) {
        holder.setImage(R.id.item_qn_type_img, "http://m.district-news.example" + s.getImage())
                .setText(R.id.item_qn_type_name, s.getName())
                .setText(R.id.item_qn_type_price, s.getPrice())
                .setText(R.id.item_qn_type_gzs, s.getOrgname());
    }
}
