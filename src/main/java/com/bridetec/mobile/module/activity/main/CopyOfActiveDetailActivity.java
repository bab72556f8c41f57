/*
 * Shows the details of one activity record passed in the launching Intent, lets the user go on to
 * enrollment or login, and shares the record to WeChat. initData stores the ActiveDetailResult
 * that initViwes then reads, so initViwes depends on it running first. The record's text fields
 * fill labelled views, its comma-separated image list becomes pages of a ViewPager, and its HTML
 * content is rendered with NetworkImageGetter. That getter serves images cached on external
 * storage and otherwise starts AsyncLoadNetworkPic, whose finished download renders the content
 * again. A share-dialog choice reaches onItemClickListener, which picks a thumbnail and passes it
 * to sendToWX.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveDetailResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.utils.ShareDialog;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 大兴活动
 */
@SuppressWarnings("deprecation")
public class CopyOfActiveDetailActivity extends DXBaseActivity implements ViewPager.OnPageChangeListener, ShareDialog.ItemClickListener {
    /**
     * WeChat app id, used both to create and to register the API object in each sendToWX call.
     */
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    private ViewPager viewPager;
    private TextView titleTV, toAddrTV, setAddrTV, startTimeTV, backTimeTV, setTimeTV, infoTV;
    /**
     * Set in initViwes just before the content is parsed; AsyncLoadNetworkPic reuses this same
     * getter when it renders the content again.
     */
    private NetworkImageGetter imageGetter;
    private Button mbBtn;
    private ImageLoader loader;
    private DisplayImageOptions options;
    /**
     * Stays null when the Intent has no "ActiveDetailResult" extra; readers check result,
     * getData() and getActive() in turn before use.
     */
    private ActiveDetailResult result;


    @Override
    protected void initData() {
        super.initData();
        // getSerializableExtra returns null for a missing extra, and casting null succeeds, so a
        // missing record only leaves result null.
        result = (ActiveDetailResult) getIntent().getSerializableExtra("ActiveDetailResult");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.acts_detail_bm:
            // Both branches copy every extra of this screen's own Intent, so the next screen gets
            // the same ActiveDetailResult and flags.
            if (UserUtils.isLogined()) {
                Intent intent = new Intent(CopyOfActiveDetailActivity.this, ActiveEnrollActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            } else {
                Intent intent = new Intent(CopyOfActiveDetailActivity.this, LoginActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
            }
            break;

        default:
            break;
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_active_detail;
    }

    @Override
    protected void initViwes() {
        setTitle("大兴活动");

        // The share dialog gets this activity as its item listener, so the chosen item arrives in
        // onItemClickListener.
        showRightView(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ShareDialog.showDialog(CopyOfActiveDetailActivity.this, CopyOfActiveDetailActivity.this, false);
            }
        });

        // The shared loader is initialized here, before displayImage below and loadImage in
        // onItemClickListener use it.
        loader = ImageLoader.getInstance();
        loader.init(Options.getConfiguration(CopyOfActiveDetailActivity.this));
        options = Options.getListOptions();

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleTV = (TextView) findViewById(R.id.acts_detail_title);
        toAddrTV = (TextView) findViewById(R.id.acts_detail_to_add);
        setAddrTV = (TextView) findViewById(R.id.acts_detail_set_add);
        startTimeTV = (TextView) findViewById(R.id.acts_detail_start_time);
        backTimeTV = (TextView) findViewById(R.id.acts_detail_back_time);
        setTimeTV = (TextView) findViewById(R.id.acts_detail_set_time);
        infoTV = (TextView) findViewById(R.id.acts_detail_info);
        mbBtn = (Button) findViewById(R.id.acts_detail_bm);
        mbBtn.setOnClickListener(this);
        // A missing "BML" extra defaults to false, which keeps the button visible.
        if (getIntent().getBooleanExtra("BML", false)) {  //判断是否允许报名不允许则不显示按钮
            mbBtn.setVisibility(View.GONE);
        }

        // If any level of the record is missing, nothing below runs: the views keep their layout
        // text and the pager gets no adapter.
        if (result != null && result.getData() != null && result.getData().getActive() != null) {
            ActiveBean activeBean = result.getData().getActive();

            if (!TextUtils.isEmpty(activeBean.getTitle())) {
                titleTV.setText(activeBean.getTitle());
            }
            if (!TextUtils.isEmpty(activeBean.getDestination())) {
                // Html.fromHtml draws the label and the value in two colors; an empty destination
                // leaves the view unchanged.
                toAddrTV.setText(Html.fromHtml("<font color='#438EDB'>前往地点：</font><font color='#64635E'>" + activeBean.getDestination() + "</font>"));
            }
            if (!TextUtils.isEmpty(activeBean.getCollective())) {
                setAddrTV.setText(Html.fromHtml("<font color='#438EDB'>集合地点：</font><font color='#64635E'>" + activeBean.getCollective() + "</font>"));
            }

            // Unlike the title and the addresses, the three time fields are cleared explicitly
            // when empty.
            if (!TextUtils.isEmpty(activeBean.getDeparture_time())) {
                startTimeTV.setText(activeBean.getDeparture_time());
            } else {
                startTimeTV.setText("");
            }
            if (!TextUtils.isEmpty(activeBean.getReturn_time())) {
                backTimeTV.setText(activeBean.getReturn_time());
            } else {
                backTimeTV.setText("");
            }
            if (!TextUtils.isEmpty(activeBean.getSet_time())) {
                setTimeTV.setText(activeBean.getSet_time());
            } else {
                setTimeTV.setText("");
            }
            imageGetter = new NetworkImageGetter();
            // The getter is called once for each img tag during this parse; an image that is not
            // cached yet renders as nothing and starts a download.
            infoTV.setText(Html.fromHtml(activeBean.getContent(), imageGetter, null));

            if (!TextUtils.isEmpty(activeBean.getImage())) {
                String[] strs = activeBean.getImage().split(",");
                List<View> views = new ArrayList<View>();
                for (int i = 0; i < strs.length; i++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.item_home_image, null);  //重点,加载布局
                    ImageView imageView = (ImageView) view.findViewById(R.id.home_image);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    String str = strs[i];
                    if (!TextUtils.isEmpty(str)) {
                        loader.displayImage(str.startsWith("http://") ? str : "http://m.news.example" + str, imageView, options);
                    }
                    views.add(view);   //加入布局
                }
                viewPager.setAdapter(new ViewPagerAdapter(views));
                viewPager.setOnPageChangeListener(this);
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        viewPager.getBottom();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    /**
     * viewPager适配器
     */
    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the pages inflated in initViwes; each position indexes this list directly.
         */
        private final List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        /**
         * Removes the same view instance that instantiateItem added for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views != null ? views.size() : 0;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The page view is its own key object, which isViewFromObject matches by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Identity test, which works because instantiateItem returns the page view itself.
            return arg0 == arg1;
        }
    }

    /**
     * @Description: 异步加载图片
     */
    private final class NetworkImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            // A null result makes Html show no image for that tag.
            Drawable drawable = null;

            String[] sources = source.split("/");
            File file = new File(Environment.getExternalStorageDirectory(), sources[sources.length - 1]);

            // Sources that do not start with "http" are never loaded and always render as nothing.
            if (source.startsWith("http")) {
                if (file.exists()) {
                    drawable = Drawable.createFromPath(file.getAbsolutePath());
                    // Html.ImageGetter drawables need bounds; this uses the image's own pixel
                    // size. A file that does not decode (a broken download) gives no drawable.
                    if (drawable != null) {
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    }
                } else {
                    // Each parse starts one task for each image that is not cached, and every
                    // finished download triggers a new parse.
                    AsyncLoadNetworkPic networkPic = new AsyncLoadNetworkPic();
                    networkPic.execute(source);
                }
            }

            return drawable;
        }
    }

    /**
     * @Description: Async异步加载图片
     */
    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void> {
        /**
         * Becomes true only after an HTTP 200 body has been copied fully; any other status or any
         * exception leaves it false.
         */
        private boolean loaded;

        @Override
        protected Void doInBackground(String... params) {
            // AsyncTask runs this off the UI thread, and onPostExecute then runs on the UI thread,
            // where infoTV can be updated.
            loadNetPic(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The whole content is parsed again after a finished download, so the getter runs
            // again and now finds the cached file; a failed download starts no new pass. This task
            // is only started while that content is being rendered, so result and its nested data
            // are already present.
            if (loaded) {
                infoTV.setText(Html.fromHtml(CopyOfActiveDetailActivity.this.result.getData().getActive().getContent(), imageGetter, null));
            }
        }

        private void loadNetPic(String... params) {
            String path = params[0];
            String[] sources = path.split("/");
            // Uses the same naming as getDrawable, so the next parse finds this file.
            File file = new File(Environment.getExternalStorageDirectory(), sources[sources.length - 1]);
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(path);
                HttpURLConnection connUrl = (HttpURLConnection) url.openConnection();
                // Only the connect step is limited, to 5000 ms.
                connUrl.setConnectTimeout(5000);
                connUrl.setRequestMethod("GET");
                // Any status other than 200 writes no file and leaves loaded false.
                if (connUrl.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = connUrl.getInputStream();
                    out = new FileOutputStream(file);
                    int len = 0;
                    // The body is copied in chunks of up to 1024 bytes until read returns -1 at
                    // the end of the stream.
                    byte[] buffer = new byte[1024];
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    loaded = true;
                }
            } catch (Exception e) {
                // A failure is only logged; loaded stays false, so no new parse follows.
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure to close one still closes the
                // other.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClickListener(int position) {
        // With no activity data there is nothing to share. With no image field, the app icon is
        // the thumbnail. Position 0 shares to the timeline, 1 to a chat session, and any other
        // position does nothing.
        if (result == null || result.getData() == null || result.getData().getActive() == null) {
            return;
        }
        if (TextUtils.isEmpty(result.getData().getActive().getImage())) {
            // The launcher icon serves as the fallback thumbnail.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            switch (position) {
            case 0:
                sendToWX(true, result.getData().getActive().getUrl_share(), result.getData().getActive().getTitle(), bitmap);
                break;
            case 1:
                sendToWX(false, result.getData().getActive().getUrl_share(), result.getData().getActive().getTitle(), bitmap);
                break;
            }
        } else {
            // The first image of the list, with the host added as the pager does, is decoded for a
            // 50x50 target.
            ImageSize targetImageSize = new ImageSize(50, 50);
            // Only the first list entry is used, for example "/a.jpg" from "/a.jpg,/b.jpg".
            String image = result.getData().getActive().getImage().split(",")[0];
            // loadImage returns at once; the share itself happens in onLoadingComplete.
            loader.loadImage(image.startsWith("http://") ? image : "http://m.news.example" + image, targetImageSize, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // The failure, completion and cancel callbacks each dismiss this dialog.
                    CopyOfActiveDetailActivity.this.showProgressDialog("加载中~");
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    dismissProgressDialog();
                    // Stays null for any failure type not listed below.
                    String message = null;
                    switch (failReason.getType()) {
                    case IO_ERROR:
                        message = "Input/Output error";
                        break;
                    case DECODING_ERROR:
                        message = "Image can't be decoded";
                        break;
                    case NETWORK_DENIED:
                        message = "Downloads are denied";
                        break;
                    case OUT_OF_MEMORY:
                        message = "Out Of Memory error";
                        break;
                    case UNKNOWN:
                        message = "Unknown error";
                        break;
                    }
                    Tips.tipLong(CopyOfActiveDetailActivity.this, message);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // The limit is 30 * 1024 = 30720 bytes. At 4 bytes per pixel a 50x50 bitmap is
                    // 10000 bytes and passes unchanged, and a larger decode is cut to 60x60, which
                    // is 14400 bytes.
                    if (loadedImage.getByteCount() > 30 * 1024) {
                        loadedImage = ThumbnailUtils.extractThumbnail(loadedImage, 60, 60);
                        Logger.e("loadedImage.getByteCount()--->" + loadedImage.getByteCount());
                    }
                    dismissProgressDialog();
                    switch (position) {
                    case 0:
                        sendToWX(true, result.getData().getActive().getUrl_share(), result.getData().getActive().getTitle(), loadedImage);
                        break;
                    case 1:
                        sendToWX(false, result.getData().getActive().getUrl_share(), result.getData().getActive().getTitle(), loadedImage);
                        break;
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    dismissProgressDialog();
                }
            });
        }
    }

    private String shareContent = "";
    private IWXAPI api;

    /**
     * Creates and registers the API for every share, then sends a webpage message with the given
     * URL, title and thumbnail. friendCircle true targets the timeline, false a chat session.
     */
    public void sendToWX(boolean friendCircle, String shareUrl, String shareTitle, Bitmap bmp) {
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.registerApp(WX_APP_ID);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Passing true recycles bmp once it is compressed, so callers must not draw it afterwards.
        msg.thumbData = bmpToByteArray(bmp, true);

        msg.title = shareTitle;
        // shareContent is initialized to "" and not assigned anywhere shown here, so the
        // description is empty.
        msg.description = shareContent;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds.
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        req.scene = friendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so Bitmap.compress ignores the quality value 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // The bytes are taken before close, and closing a ByteArrayOutputStream has no effect on
        // them.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // A null type gives only the millisecond digits, and any other type gets them appended.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
