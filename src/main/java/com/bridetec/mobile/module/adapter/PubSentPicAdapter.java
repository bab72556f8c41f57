package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PubSentPicAdapter extends CommonAdapter<String> {

    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public PubSentPicAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.item_pub_sent_pics);
        options= Options.getListOptions();
    }

    @Override
    protected void convert(CommonViewHolder holder, String s) {
        ImageView imgView = holder.getView(R.id.iv_avater);
        if (!TextUtils.isEmpty(s)) {
            // relative paths are served from the site host
            if (!s.startsWith("http://")) s = "http://m.district-news.example" + s;
            loader.displayImage(s, imgView, options);
        } else {
            // Set explicitly so a recycled row does not keep the image of its previous entry.
            imgView.setImageResource(R.drawable._default);
        }
    }
}
