/*
 * Shows organisation entries with a name, an intro and up to three goods slots, each slot holding
 * a name and an image. The image URL is the site host with the good's image path after it. Clicks
 * on the three slot containers are passed to a GZSImgClickListener with the slot index and the
 * entry. Slots without a good are hidden, and the whole picture area is removed when the entry has
 * no goods.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.WomanOrgData;
import com.bridetec.mobile.bean.WomanOrgGoodsItem;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;

import java.util.List;

public class QNGZSAdapter extends CommonAdapter<WomanOrgData> {

    /**
     * May be null; clicks are then ignored, since every handler checks it before calling.
     */
    private GZSImgClickListener listener;

    public QNGZSAdapter(Context context, List<WomanOrgData> datas, GZSImgClickListener listener) {
        super(context, datas, R.layout.item_qn_gzs_list);
        this.listener = listener;
    }

    @Override
    protected void convert(CommonViewHolder holder, final WomanOrgData qngzsData) {
        holder.setText(R.id.item_news_title, qngzsData.getName())
                .setText(R.id.item_news_address, qngzsData.getIntro());
        LinearLayout pic01View = holder.getView(R.id.pic_01_view);
        LinearLayout pic02View = holder.getView(R.id.pic_02_view);
        LinearLayout pic03View = holder.getView(R.id.pic_03_view);
        // The handlers are set again on each bind so that they capture the current entry; a
        // recycled row would otherwise report the entry it showed before.
        pic01View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The index passed matches the position in getGoods(), so 0 means the first
                    // good.
                    listener.onGZSImageClick(0, qngzsData);
                }
            }
        });
        pic02View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGZSImageClick(1, qngzsData);
                }
            }
        });
        pic03View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onGZSImageClick(2, qngzsData);
                }
            }
        });
        // With no goods, the whole picture container is hidden; with goods it is shown again, and
        // the branches toggle the individual slots.
        holder.getView(R.id.pics).setVisibility(qngzsData.getGoods().size() == 0 ? View.GONE : View.VISIBLE);
        // Example: 2 goods shows slots one and two and makes slot three INVISIBLE, which keeps its
        // space; 5 goods fills only the first three slots.
        if (qngzsData.getGoods().size() == 1) {
            pic01View.setVisibility(View.VISIBLE);
            pic02View.setVisibility(View.INVISIBLE);
            pic03View.setVisibility(View.INVISIBLE);
            // Only the visible slots are filled, so a hidden slot may still hold text or an image
            // from a recycled row.
            holder.setText(R.id.item_qn_gzs_text01, qngzsData.getGoods().get(0).getName())
                    .setImage(R.id.item_qn_gzs_img01, "http://m.district-news.example" + qngzsData.getGoods().get(0).getImage());
        } else if (qngzsData.getGoods().size() == 2) {
            pic01View.setVisibility(View.VISIBLE);
            pic02View.setVisibility(View.VISIBLE);
            pic03View.setVisibility(View.INVISIBLE);
            holder.setText(R.id.item_qn_gzs_text01, qngzsData.getGoods().get(0).getName())
                    .setImage(R.id.item_qn_gzs_img01, "http://m.district-news.example" + qngzsData.getGoods().get(0).getImage())
                    .setText(R.id.item_qn_gzs_text02, qngzsData.getGoods().get(1).getName())
                    .setImage(R.id.item_qn_gzs_img02, "http://m.district-news.example" + qngzsData.getGoods().get(1).getImage());
        } else if (qngzsData.getGoods().size() >= 3) {
            pic01View.setVisibility(View.VISIBLE);
            pic02View.setVisibility(View.VISIBLE);
            pic03View.setVisibility(View.VISIBLE);
            holder.setText(R.id.item_qn_gzs_text01, qngzsData.getGoods().get(0).getName())
                    .setImage(R.id.item_qn_gzs_img01, "http://m.district-news.example" + qngzsData.getGoods().get(0).getImage())
                    .setText(R.id.item_qn_gzs_text02, qngzsData.getGoods().get(1).getName())
                    .setImage(R.id.item_qn_gzs_img02, "http://m.district-news.example" + qngzsData.getGoods().get(1).getImage())
                    .setText(R.id.item_qn_gzs_text03, qngzsData.getGoods().get(2).getName())
                    .setImage(R.id.item_qn_gzs_img03, "http://m.district-news.example" + qngzsData.getGoods().get(2).getImage());
        }
    }

    /**
     * The first argument is the slot index, 0 to 2, and the second is the entry whose row was
     * clicked.
     */
    public interface GZSImgClickListener {
        public void onGZSImageClick(int pos, WomanOrgData qngzsData);
    }


}
