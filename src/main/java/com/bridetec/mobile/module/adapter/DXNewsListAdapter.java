/*
 * Shows a list of news items, each in a row whose layout depends on the item's type and whether it
 * has an image. getItemViewType picks one of the ITEM_* codes for a position. getView uses that
 * code twice: first to inflate the matching layout and cache its child views in a ViewHolder kept
 * as the row's tag, then to fill those views from the NewsBean. Rows hold a title, a source line,
 * a comment count, badges and a category title. They also show one picture with an update time, or
 * up to three pictures with a picture count. Every picture is fetched through the shared
 * ImageLoader with the list display options.
 */
package com.bridetec.mobile.module.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.NewsBean;
import com.miroro.corelib.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

public class DXNewsListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so the adapter shows whatever it holds
     * at each getCount/getView call.
     */
    private List<NewsBean> newsBeans;
    private LayoutInflater inflater;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * These four codes are the view-type ids handed to the ListView and must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private final int ITEM_NO_PICTURE = 0;
    private final int ITEM_ONE_PICTURE = 1;
    private final int ITEM_MORE_PICTURE = 2;
    private final int ITEM_SPECIAL_TOPIC = 3;

    public DXNewsListAdapter(Context context, List<NewsBean> newsBeans) {
        this.newsBeans = newsBeans;
        inflater = LayoutInflater.from(context);
        loader = ImageLoader.getInstance();
        options = Options.getListOptions();
    }

    @Override
    public int getCount() {
        // Every other method indexes this same list, so positions run from 0 to size - 1.
        return newsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return newsBeans.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than every ITEM_* code; the codes are 0 to 3, so 4 covers them all.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move with the items whenever the list is
        // reordered or changed.
        return position;
    }

    /**
     * Type "2" is shown with one picture, type "3" with several; every other type
     * depends on whether the item has an image.
     */
    @Override
    public int getItemViewType(int position) {
        // getType() must not be null, because equals is called on it directly. The branches for
        // "4", "5" and any other unmatched type all test the image the same way. For example, type
        // "4" with image "x.jpg" gives ITEM_ONE_PICTURE, and type "7" with an empty image gives
        // ITEM_NO_PICTURE.
        return newsBeans.get(position).getType().equals("2") ? ITEM_ONE_PICTURE
                : newsBeans.get(position).getType().equals("3") ? ITEM_MORE_PICTURE :
                newsBeans.get(position).getType().equals("4") ?
                        (!TextUtils.isEmpty(newsBeans.get(position).getImage()) ?
                                ITEM_ONE_PICTURE : ITEM_NO_PICTURE)
                        : newsBeans.get(position).getType().equals("5") ?
                        (!TextUtils.isEmpty(newsBeans.get(position).getImage()) ?
                                ITEM_ONE_PICTURE : ITEM_NO_PICTURE)
                        : (!TextUtils.isEmpty(newsBeans.get(position).getImage()) ?
                        ITEM_ONE_PICTURE : ITEM_NO_PICTURE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when the ListView has no recycled view to offer. The layout is
        // chosen from the same view type that the binding switch below uses.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (getItemViewType(position)) {
                case ITEM_NO_PICTURE:
                    // Views this layout lacks, such as pic01IV and timeTV, stay null in the
                    // holder.
                    convertView = inflater.inflate(R.layout.item_new_list_02_, null);
                    holder.titleTV = (TextView) convertView.findViewById(R.id.item_news_title);
                    holder.descTV = (TextView) convertView.findViewById(R.id.item_news_des);
                    holder.pingTV = (TextView) convertView.findViewById(R.id.item_news_ping);
                    holder.zhuantiTV = (TextView) convertView.findViewById(R.id.zhuanti);
                    holder.yuanchuangTV = (TextView) convertView.findViewById(R.id.yuanchuang);
                    holder.zhenjieTV = (TextView) convertView.findViewById(R.id.zhenjie);
                    holder.categoryTitleTV = (TextView) convertView.findViewById(R.id.category_title_tv);
                    break;
                case ITEM_ONE_PICTURE:
                    convertView = inflater.inflate(R.layout.item_new_list_01, null);
                    holder.titleTV = (TextView) convertView.findViewById(R.id.item_news_title);
                    holder.descTV = (TextView) convertView.findViewById(R.id.item_news_des);
                    holder.pingTV = (TextView) convertView.findViewById(R.id.item_news_ping);
                    holder.pic01IV = (ImageView) convertView.findViewById(R.id.item_news_pic01);
                    holder.zhuantiTV = (TextView) convertView.findViewById(R.id.zhuanti);
                    holder.yuanchuangTV = (TextView) convertView.findViewById(R.id.yuanchuang);
                    holder.zhenjieTV = (TextView) convertView.findViewById(R.id.zhenjie);
                    holder.categoryTitleTV = (TextView) convertView.findViewById(R.id.category_title_tv);
                    holder.timeTV = (TextView) convertView.findViewById(R.id.item_news_time);
                    break;
                case ITEM_MORE_PICTURE:
                    // This layout has no description or time view, so descTV and timeTV stay null
                    // for rows of this kind.
                    convertView = inflater.inflate(R.layout.item_new_list_03, null);
                    holder.titleTV = (TextView) convertView.findViewById(R.id.item_news_title);
                    holder.pingTV = (TextView) convertView.findViewById(R.id.item_news_ping);
                    holder.picSizeTV = (TextView) convertView.findViewById(R.id.item_news_pic_size);
                    holder.pic01IV = (ImageView) convertView.findViewById(R.id.item_news_pic01);
                    holder.pic02IV = (ImageView) convertView.findViewById(R.id.item_news_pic02);
                    holder.pic03IV = (ImageView) convertView.findViewById(R.id.item_news_pic03);
                    holder.zhuantiTV = (TextView) convertView.findViewById(R.id.zhuanti);
                    holder.yuanchuangTV = (TextView) convertView.findViewById(R.id.yuanchuang);
                    holder.zhenjieTV = (TextView) convertView.findViewById(R.id.zhenjie);
                    holder.categoryTitleTV = (TextView) convertView.findViewById(R.id.category_title_tv);
                    break;
                case ITEM_SPECIAL_TOPIC:
                    convertView = inflater.inflate(R.layout.item_new_list_04, null);
                    holder.descTV = (TextView) convertView.findViewById(R.id.item_news_des);
                    break;
            }
            // The holder is stored on the view so that a recycled row skips the findViewById
            // lookups. The ListView only recycles a row into a position with the same view type,
            // so the cached fields match the layout.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsBean newsBean = newsBeans.get(position);
        // The view type is computed again here. It must give the same answer as above, or the
        // holder's fields would not match the inflated layout.
        switch (getItemViewType(position)) {
            case ITEM_NO_PICTURE:
                // Read items use the same colour with an AA alpha prefix in the ARGB string, so
                // they draw partly transparent.
                if (newsBean.isHasRead()) {
                    holder.titleTV.setTextColor(Color.parseColor("#AA333434"));
                    holder.descTV.setTextColor(Color.parseColor("#AA64635E"));
                } else {
                    holder.titleTV.setTextColor(Color.parseColor("#333434"));
                    holder.descTV.setTextColor(Color.parseColor("#64635E"));
                }
                holder.titleTV.setText(newsBean.getTitle());
                holder.descTV.setText(newsBean.getName());
                // The comment count is shown with a fixed one-character suffix appended; a null
                // count would show as the text "null".
                holder.pingTV.setText(newsBean.getComment() + "评");
                // The isEmpty check comes first, so a null is_original hides the badge instead of
                // throwing. Only the exact string "1" shows it.
                if (!TextUtils.isEmpty(newsBean.getIs_original()) && newsBean.getIs_original()
                        .equals("1")) {
                    holder.yuanchuangTV.setVisibility(View.VISIBLE);
                } else {
                    holder.yuanchuangTV.setVisibility(View.GONE);
                }
                // The badge is shown for type "5" only; this re-reads the bean from the list
                // rather than using newsBean.
                if (newsBeans.get(position).getType().equals("5")) {
                    holder.zhuantiTV.setVisibility(View.VISIBLE);
                } else {
                    holder.zhuantiTV.setVisibility(View.GONE);
                }
                // findViewById returns null when the inflated layout has no view with that id, so
                // this guard allows layouts that lack the view.
                if (holder.zhenjieTV != null) {
                    if (newsBeans.get(position).getType().equals("7")) {
                        holder.zhenjieTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.zhenjieTV.setVisibility(View.GONE);
                    }
                }
                if (holder.categoryTitleTV != null) {
                    // INVISIBLE rather than GONE keeps the title's space, so rows line up whether
                    // or not a category title is set.
                    if (!TextUtils.isEmpty(newsBean.getCategory_title())) {
                        holder.categoryTitleTV.setText(newsBean.getCategory_title());
                        holder.categoryTitleTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.categoryTitleTV.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case ITEM_ONE_PICTURE:
                if (newsBean.isHasRead()) {
                    holder.titleTV.setTextColor(Color.parseColor("#AA333434"));
                    holder.descTV.setTextColor(Color.parseColor("#AA64635E"));
                } else {
                    holder.titleTV.setTextColor(Color.parseColor("#333434"));
                    holder.descTV.setTextColor(Color.parseColor("#64635E"));
                }
                holder.titleTV.setText(newsBean.getTitle());
                holder.descTV.setText(newsBean.getName());
                holder.pingTV.setText(newsBean.getComment() + "评");
                // Concatenating with an empty string hands the loader a String, even when
                // getImage() returns something else.
                loader.displayImage("" + newsBean.getImage(), holder.pic01IV, options);
                if (!TextUtils.isEmpty(newsBean.getIs_original()) && newsBean.getIs_original()
                        .equals("1")) {
                    holder.yuanchuangTV.setVisibility(View.VISIBLE);
                } else {
                    holder.yuanchuangTV.setVisibility(View.GONE);
                }
                if (newsBeans.get(position).getType().equals("5")) {
                    holder.zhuantiTV.setVisibility(View.VISIBLE);
                } else {
                    holder.zhuantiTV.setVisibility(View.GONE);
                }
                if (holder.categoryTitleTV != null) {
                    if (!TextUtils.isEmpty(newsBean.getCategory_title())) {
                        holder.categoryTitleTV.setText(newsBean.getCategory_title());
                        // In this layout the category title ends up GONE in both branches; only
                        // its text changes when a title is present.
                        holder.categoryTitleTV.setVisibility(View.GONE);
                    } else {
                        holder.categoryTitleTV.setVisibility(View.GONE);
                    }
                }
                if (holder.zhenjieTV != null) {
                    if (newsBeans.get(position).getType().equals("7")) {
                        holder.zhenjieTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.zhenjieTV.setVisibility(View.GONE);
                    }
                }
                // Without an update time the time view is made INVISIBLE, which keeps its space in
                // the row.
                if (newsBean != null && !TextUtils.isEmpty(newsBean.getUpdate_time())) {
                    // A new formatter is made on every bind and uses the device's default time
                    // zone and locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                    String timeStr = newsBean.getUpdate_time();
                    try {
                        // update_time is given in seconds; the raw value is shown if it is not a number
                        timeStr = sdf.format(Long.valueOf(newsBean.getUpdate_time()) * 1000);
                    } catch (Exception e) {

                    }
                    holder.timeTV.setText(timeStr);
                    holder.timeTV.setVisibility(View.VISIBLE);
                } else {
                    holder.timeTV.setVisibility(View.INVISIBLE);
                }
                break;
            case ITEM_MORE_PICTURE:
                // This layout has no description view, so only the title colour follows the read
                // state.
                if (newsBean.isHasRead()) {
                    holder.titleTV.setTextColor(Color.parseColor("#AA333434"));
                } else {
                    holder.titleTV.setTextColor(Color.parseColor("#333434"));
                }
                holder.titleTV.setText(newsBean.getTitle());
                // Counts every sub item, even though at most three pictures are shown; for
                // example, five subs display "5" plus the suffix, and a null list displays 0.
                holder.picSizeTV.setText((newsBean.getSub() != null ? newsBean.getSub().size() : 0) + "图");
                holder.pingTV.setText(newsBean.getComment() + "评");
                if (newsBean.getSub() != null) {
                    // Picture slots that are not needed become INVISIBLE rather than GONE, so the
                    // slots that are filled keep their width and position.
                    if (newsBean.getSub().size() == 1) {
                        loader.displayImage("" + newsBean.getSub().get(0).getImage(), holder.pic01IV, options);
                        holder.pic01IV.setVisibility(View.VISIBLE);
                        holder.pic02IV.setVisibility(View.INVISIBLE);
                        holder.pic03IV.setVisibility(View.INVISIBLE);
                    } else if (newsBean.getSub().size() == 2) {
                        loader.displayImage("" + newsBean.getSub().get(0).getImage(), holder.pic01IV, options);
                        loader.displayImage("" + newsBean.getSub().get(1).getImage(), holder.pic02IV, options);
                        holder.pic01IV.setVisibility(View.VISIBLE);
                        holder.pic02IV.setVisibility(View.VISIBLE);
                        holder.pic03IV.setVisibility(View.INVISIBLE);
                    } else if (newsBean.getSub().size() >= 3) {
                        loader.displayImage("" + newsBean.getSub().get(0).getImage(), holder.pic01IV, options);
                        loader.displayImage("" + newsBean.getSub().get(1).getImage(), holder.pic02IV, options);
                        loader.displayImage("" + newsBean.getSub().get(2).getImage(), holder.pic03IV, options);
                        holder.pic01IV.setVisibility(View.VISIBLE);
                        holder.pic02IV.setVisibility(View.VISIBLE);
                        holder.pic03IV.setVisibility(View.VISIBLE);
                    }
                }
                holder.picSizeTV.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(newsBean.getIs_original()) && newsBean.getIs_original()
                        .equals("1")) {
                    holder.yuanchuangTV.setVisibility(View.VISIBLE);
                } else {
                    holder.yuanchuangTV.setVisibility(View.GONE);
                }
                if (newsBeans.get(position).getType().equals("5")) {
                    holder.zhuantiTV.setVisibility(View.VISIBLE);
                } else {
                    holder.zhuantiTV.setVisibility(View.GONE);
                }
                if (holder.categoryTitleTV != null) {
                    if (!TextUtils.isEmpty(newsBean.getCategory_title())) {
                        holder.categoryTitleTV.setText(newsBean.getCategory_title());
                        holder.categoryTitleTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.categoryTitleTV.setVisibility(View.INVISIBLE);
                    }
                }
                if (holder.zhenjieTV != null) {
                    if (newsBeans.get(position).getType().equals("7")) {
                        holder.zhenjieTV.setVisibility(View.VISIBLE);
                    } else {
                        holder.zhenjieTV.setVisibility(View.GONE);
                    }
                }
                break;
        }

        return convertView;
    }

    /**
     * Caches the views found in an inflated row. Each layout fills only its own subset, so the
     * other fields stay null; this is why the zhenjieTV and categoryTitleTV uses are null-checked.
     */
    class ViewHolder {
        TextView titleTV;
        TextView descTV;
        TextView pingTV;
        TextView timeTV;
        ImageView pic01IV;
        ImageView pic02IV;
        ImageView pic03IV;
        TextView picSizeTV;
        TextView zhuantiTV;
        TextView yuanchuangTV;
        TextView zhenjieTV;
        TextView categoryTitleTV;
    }
}
