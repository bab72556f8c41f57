/*
 * Binds topic beans to item_zhuanti_list_01 rows: the title and intro go into the two text views,
 * and the image is loaded from getImage() as given, with no host put in front of it as other
 * adapters here do.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ZhuantiBean;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class ZhuantiAdapter extends CommonAdapter<ZhuantiBean> {

    public ZhuantiAdapter(Context context, List<ZhuantiBean> datas) {
        super(context, datas, R.layout.item_zhuanti_list_01);
    }

    @Override
    protected void convert(CommonViewHolder holder, ZhuantiBean t) {
        holder.setText(R.id.item_news_title,t.getTitle())
                .setText(R.id.item_news_des,t.getIntro())
                .setImage(R.id.item_news_pic01,t.getImage());

    }
}
