/*
 * Shows the user's own comments, one row each. A row holds the commented item's title, the comment
 * text, the creation time and the author's name. It also shows the author's avatar and up to three
 * attached pictures taken from a comma-separated list. Each picture view stores its resolved URL
 * in its tag, and the shared click listener reads that tag to open PicActivity with the full
 * picture.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.CommentBean;
import com.bridetec.mobile.module.activity.detail.PicActivity;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.views.common.adapter.CommonAdapter;
import com.miroro.corelib.views.common.adapter.CommonViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyPingAdapter extends CommonAdapter<CommentBean> {

    // opens the full picture whose URL is stored in the clicked view's tag
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // context is the one held by CommonAdapter, and it is used to start the activity.
            Intent intent = new Intent(context, PicActivity.class);
            intent.putExtra("IMG_URL", v.getTag().toString());
            context.startActivity(intent);
        }
    };
    private ImageLoader loader;
    /**
     * options is used for the avatar and options02 for the attached pictures.
     */
    private DisplayImageOptions options, options02;

    public MyPingAdapter(Context context, List<CommentBean> mDatas) {
        super(context, mDatas, R.layout.item_my_ping);
        loader = ImageLoader.getInstance();
        options = Options.getAveterOptions();
        options02 = Options.getListOptions();
    }

    @Override
    protected void convert(CommonViewHolder holder, CommentBean t) {
        // A new formatter is made for each row and uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = t.getCreate_time();
        try {
            // create_time is read as seconds and multiplied by 1000 for the formatter. If it does
            // not parse, the exception is swallowed and the raw string is shown.
            timeStr = sdf.format(Long.valueOf(t.getCreate_time()) * 1000);
        } catch (Exception e) {

        }
        // Builds HTML with a fixed label in one colour followed by the title in another; the title
        // is inserted into the markup as it is.
        holder.setText(R.id.tv_yuanwen, Html.fromHtml("<font color='#438EDB'>{ 原文 }</font>" +
                "<font color='#94918C'> " + t.getTitle() + "</font>"))
                .setText(R.id.content, t.getContent()).setText(R.id.time, timeStr).setText(R.id.name, t
                .getMember_name());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_avater);
        if (!TextUtils.isEmpty(t.getFace())) {
            loader.displayImage(t.getFace().startsWith("http://") ? t.getFace() :
                    "http://m.district-news.example" + t.getFace(), imageView, options);
        } else {
            imageView.setImageResource(R.drawable.ic_user);
        }
        View images = holder.getView(R.id.image_all);
        ImageView image01 = (ImageView) holder.getView(R.id.image_1);
        ImageView image02 = (ImageView) holder.getView(R.id.image_2);
        ImageView image03 = (ImageView) holder.getView(R.id.image_3);
        String imagesStr = t.getImage();
        if (TextUtils.isEmpty(imagesStr)) {
            images.setVisibility(View.GONE);
        } else {
            // A trailing comma is dropped before splitting; for example, "/a.jpg,/b.jpg," becomes
            // "/a.jpg,/b.jpg" and yields two entries.
            if (imagesStr.endsWith(","))
                imagesStr = imagesStr.substring(0, imagesStr.length() - 1);
            images.setVisibility(View.VISIBLE);
            String[] imaStrings = imagesStr.split(",");
            // One or two entries leave the unused slots INVISIBLE so the filled slots keep their
            // place. Three or more show the first three and ignore the rest.
            if (imaStrings.length == 1) {
                image01.setVisibility(View.VISIBLE);
                image02.setVisibility(View.INVISIBLE);
                image03.setVisibility(View.INVISIBLE);
                // The resolved URL goes into the tag before loading, because the click listener
                // later reads the tag to open the full picture.
                image01.setTag(imaStrings[0].startsWith("http://") ? imaStrings[0] :
                        "http://m.district-news.example" + imaStrings[0]);
                loader.displayImage(image01.getTag().toString(), image01, options02);

            } else if (imaStrings.length == 2) {
                image01.setVisibility(View.VISIBLE);
                image02.setVisibility(View.VISIBLE);
                image03.setVisibility(View.INVISIBLE);
                image01.setTag(imaStrings[0].startsWith("http://") ? imaStrings[0] :
                        "http://m.district-news.example" + imaStrings[0]);
                image02.setTag(imaStrings[1].startsWith("http://") ? imaStrings[1] :
                        "http://m.district-news.example" + imaStrings[1]);
                loader.displayImage(image01.getTag().toString(), image01, options02);
                loader.displayImage(image02.getTag().toString(), image02, options02);
            } else {
                image01.setVisibility(View.VISIBLE);
                image02.setVisibility(View.VISIBLE);
                image03.setVisibility(View.VISIBLE);
                image01.setTag(imaStrings[0].startsWith("http://") ? imaStrings[0] :
                        "http://m.district-news.example" + imaStrings[0]);
                image02.setTag(imaStrings[1].startsWith("http://") ? imaStrings[1] :
                        "http://m.district-news.example" + imaStrings[1]);
                image03.setTag(imaStrings[2].startsWith("http://") ? imaStrings[2] :
                        "http://m.district-news.example" + imaStrings[2]);
                loader.displayImage(image01.getTag().toString(), image01, options02);
                loader.displayImage(image02.getTag().toString(), image02, options02);
                loader.displayImage(image03.getTag().toString(), image03, options02);
            }
        }
        // Listeners are attached on every bind, whatever the number of pictures, so each click
        // depends on the tag set for that view.
        image01.setOnClickListener(clickListener);
        image02.setOnClickListener(clickListener);
        image03.setOnClickListener(clickListener);
    }
}
