/*
 * Lets a contestant enter a name and phone, attach pictures and submit a photo entry to an
 * activity. Pictures are added through a grid whose last cell is an add placeholder: tapping it
 * opens ImageUploadDialog. Camera results are uploaded at once with QNUtils. Gallery picks first
 * go through SelectAlbumActivity under request 969. A successful upload compresses a local copy on
 * a worker thread, then posts message 10 to the handler, which puts the picture at the front of
 * objects and rebuilds the grid adapter. picAdd joins the pictures' network URLs into one
 * comma-separated field and posts the entry; on success it notifies DXNewsAgent observers and
 * closes the screen.
 */
package com.bridetec.mobile.module.activity.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveBeanForPic;
import com.bridetec.mobile.bean.ActivePicAddBean;
import com.bridetec.mobile.bean.ActivePicAddRequest;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.JHActiveResult;
import com.bridetec.mobile.bean.PhotoAddBean;
import com.bridetec.mobile.bean.PictureUploadMultiPictureResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.adapter.bean.PubSentPicBean;
import com.bridetec.mobile.module.fragment.PubSentPicAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.utils.QNUtils;
import com.bridetec.mobile.utils.UserUtils;
import com.bridetec.mobile.views.MGridView;
import com.miroro.corelib.common.PhotoCommon;
import com.miroro.corelib.common.activity.SelectAlbumActivity;
import com.miroro.corelib.common.dialog.ImageUploadDialog;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.AsyncTaskListener02;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseFileRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.fileupload.UploadFileAsyncTask;
import com.miroro.corelib.utils.LBitmap;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handler's callback is an inner class that keeps a reference to this activity; the lint
 * warning about that is suppressed here.
 */
@SuppressLint("HandlerLeak")
public class ActivePicsAddJHActivity extends DXBaseActivity implements PubSentPicAdapter.OnAddClickListener,
        QNUtils.IQiNiuUpload {
    /**
     * Read from the "ActiveBean" extra; picAdd needs it to be non-null because it supplies
     * active_id for both the request and the refresh bean.
     */
    private ActiveBean activeBean;
    /**
     * Optional source of person_num, which caps how many grid cells onAddClickListener allows.
     */
    private ActiveBeanForPic activeBeanForPic;
    /**
     * Optional existing entry used to prefill the form and its pictures; initViwes reads it, so
     * initData must have run first.
     */
    private ActivePicBean activePicBean;
    private EditText zpmcET, descET;
    private EditText nameET, phoneET;
    private MGridView gridView;
    private Button btn;
    /**
     * Mixed grid model: String URLs prefilled from activePicBean, PubSentPicBean for new uploads,
     * and a PhotoAddBean placeholder. New pictures are inserted at index 0, so the placeholder
     * stays last, and the size checks in picAdd and onAddClickListener count it.
     */
    private List<Object> objects = new ArrayList<Object>();
    private PubSentPicAdapter adapter;
    /**
     * Most recent picked or compressed image; it is written by onActivityResult and by worker
     * threads, and read by the handler and the upload paths.
     */
    private File file;
    /**
     * Created as a field, so it is bound to the main thread's looper and its cases may touch
     * views. Code 0 reports a failure, 1 uploads the compressed file, and 10 adds a finished
     * picture to the grid.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Tips.tipShort(ActivePicsAddJHActivity.this, "图片获取失败");
                    dismissProgressDialog();
                    break;

                case 1:
                    // Code 1 is posted only after ImageCompressThread has saved the cache file;
                    // existence is checked again, and a missing file falls through to the failure
                    // case.
                    if (file != null && file.exists()) {
                        uploadPicBig(file);
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    break;
                case 10:
                    dismissProgressDialog();
                    // Index 0 keeps the add placeholder last. The grid is detached and given a new
                    // adapter over the same list, so it redraws with the added item.
                    objects.add(0, msg.obj);
                    gridView.setAdapter(null);
                    adapter = new PubSentPicAdapter(ActivePicsAddJHActivity.this, objects,
                            ActivePicsAddJHActivity.this);
                    gridView.setAdapter(adapter);
                    break;
            }
            return true;
        }
    });

    @Override
    protected void initData() {
        activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
        activeBeanForPic = (ActiveBeanForPic) getIntent().getSerializableExtra("ActiveBeanForPic");
        if (getIntent().getSerializableExtra("ActivePicBean") != null) {
            activePicBean = (ActivePicBean) getIntent().getSerializableExtra("ActivePicBean");
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The save button is the only view registered with this listener.
            case R.id.regist_ok_btn:// 保存
                picAdd();
                break;

            default:
                break;
        }

    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_active_pics_add;
    }

    @Override
    protected void initViwes() {
        nameET = (EditText) findViewById(R.id.add_active_pics_name_et);
        phoneET = (EditText) findViewById(R.id.add_active_pics_mobile_et);
        zpmcET = (EditText) findViewById(R.id.add_active_pics_zpmc_et);
        descET = (EditText) findViewById(R.id.add_pub_sent_content_et);
        // The title and intro inputs are hidden, yet picAdd still reads and sends them; they are
        // empty unless activePicBean prefilled them.
        zpmcET.setVisibility(View.GONE);
        descET.setVisibility(View.GONE);
        findViewById(R.id.zpmc).setVisibility(View.GONE);
        findViewById(R.id.zpjj).setVisibility(View.GONE);
        gridView = (MGridView) findViewById(R.id.gv_photos);
        btn = (Button) findViewById(R.id.regist_ok_btn);
        btn.setOnClickListener(this);
        if (activePicBean != null) {
            nameET.setText(activePicBean.getUsername());
            phoneET.setText(activePicBean.getMobile());
            zpmcET.setText(activePicBean.getTitle());
            descET.setText(activePicBean.getIntro());
            if (activePicBean != null) {
                if (activePicBean.getImage() != null) {
                    // A stored value such as "a.jpg,b.jpg" becomes two String cells placed ahead
                    // of the placeholder.
                    String urls[] = activePicBean.getImage().split(",");
                    for (int i = 0; i < urls.length; i++) {
                        if (urls[i] != null) {
                            objects.add(urls[i]);
                        }
                    }

                }
            }

        }
        // The placeholder is appended after any prefilled URLs and is never removed.
        objects.add(new PhotoAddBean());
        adapter = new PubSentPicAdapter(this, objects, this);
        gridView.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Return from SelectAlbumActivity. If there is no data, path stays empty and
                // nothing is uploaded.
                case 969:
                    String path = "";
                    if (data != null) {
                        path = data.getStringExtra("filePath");
                    }
                    if (!TextUtils.isEmpty(path)) {
                        file = new File(path);
                        if (file != null && file.exists()) {
                            QNUtils.uploadImg(file.getAbsolutePath(), this);
                        }
                    }
                    break;
                // A camera capture goes straight to upload. The progress dialog and the grid
                // update come through the IQiNiuUpload callbacks.
                case PhotoCommon.REQUEST_CAMERA:
                    file = PhotoCommon.getPhotoFile(ActivePicsAddJHActivity.this, requestCode, data);
                    if (file != null && file.exists()) {
                        QNUtils.uploadImg(file.getAbsolutePath(), this);
                    }
                    break;
                // A gallery image is not uploaded here; it is handed to SelectAlbumActivity, whose
                // result comes back as request 969 above.
                case PhotoCommon.REQUEST_GALLERY:
                    file = PhotoCommon.getPhotoFile(ActivePicsAddJHActivity.this, requestCode, data);
                    if (file != null && file.exists()) {
                        Intent intent = new Intent(ActivePicsAddJHActivity.this, SelectAlbumActivity.class);
                        intent.putExtra("filePath", file.getAbsolutePath());
                        startActivityForResult(intent, 969);
                    } else {
                        Tips.tipShort(ActivePicsAddJHActivity.this, "选择图片失败");
                    }
                    break;
            }
        }
    }

    /**
     * Uploads the file directly as a multipart request and reads the stored URL from the "path"
     * key of the raw JSON reply. It is reached from handler case 1, and file must be the image
     * that was sent, because its local path is kept for the grid preview.
     */
    public void uploadPicBig(final File file) {
        BaseFileRequest request = new BaseFileRequest();
        request.setFile(file);
        UploadFileAsyncTask task = new UploadFileAsyncTask(PictureUploadMultiPictureResult.class,
                new AsyncTaskListener02() {

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result) {

                    }

                    @Override
                    public void onTaskStart(int requestId) {

                    }

                    @Override
                    public void onTaskFail(int requestId, Exception e) {
                        dismissProgressDialog();
                        Tips.tipShort(ActivePicsAddJHActivity.this, e.getMessage());
                    }

                    @Override
                    public void onTaskSuccess(int requestId, BaseResult result, String resultStr) {
                        // Every outcome below ends with the progress dialog dismissed.
                        dismissProgressDialog();
                        if (result != null) {
                            if (!TextUtils.isEmpty(resultStr)) {
                                Tips.tipShort(ActivePicsAddJHActivity.this, "图片上传成功");
                                try {
                                    JSONObject jsonObject = new JSONObject(resultStr);
                                    // A reply without "path" adds nothing to the grid, although
                                    // the success tip has already been shown.
                                    if (jsonObject.has("path")) {
                                        String url = jsonObject.optString("path");
                                        PubSentPicBean pubSentPicBean = new PubSentPicBean();
                                        pubSentPicBean.setNetUrl(url);
                                        pubSentPicBean.setLocolUrl(file.getAbsolutePath());
                                        objects.add(0, pubSentPicBean);
                                        gridView.setAdapter(null);
                                        adapter = new PubSentPicAdapter(ActivePicsAddJHActivity.this, objects,
                                                ActivePicsAddJHActivity.this);
                                        gridView.setAdapter(adapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dismissProgressDialog();
                                    Tips.tipShort(ActivePicsAddJHActivity.this, "Json解析失败");
                                }
                            } else {
                                dismissProgressDialog();
                                Tips.tipShort(ActivePicsAddJHActivity.this, "上传失败");
                            }

                        } else {
                            dismissProgressDialog();
                            Tips.tipShort(ActivePicsAddJHActivity.this, "网络请求失败");
                        }
                    }
                }, request);
        task.execute("http://m.county-news.example/api/picture/uploadMultiPicture");
    }

    /**
     * Validates the form, builds the image list and posts the entry. Name and phone are required;
     * title and description may be empty.
     */
    private void picAdd() {
        String name = nameET.getText().toString();
        String phone = phoneET.getText().toString();
        String zpmc = zpmcET.getText().toString();
        final String desc = descET.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Tips.tipShort(ActivePicsAddJHActivity.this, "请输入参赛者姓名~");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            Tips.tipShort(ActivePicsAddJHActivity.this, "请输入参赛者电话~");
            return;
        }
        // A size of 1 means only the placeholder is present. For example, [PhotoAddBean] is
        // rejected, while [PubSentPicBean, PhotoAddBean] passes.
        if (objects.size() > 1) {
        } else {
            Tips.tipShort(ActivePicsAddJHActivity.this, "请上传图片");
            return;
        }
        // The placeholder is neither type, so it is skipped. Each URL gets a trailing comma that
        // the substring below trims, so [bean(u1), "u2", placeholder] gives "u1,u2,", which
        // becomes "u1,u2". The newest uploads come first.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) instanceof PubSentPicBean) {
                sb.append(((PubSentPicBean) objects.get(i)).getNetUrl()).append(",");
            } else if (objects.get(i) instanceof String) {
                sb.append(objects.get(i).toString()).append(",");
            }
        }
        ActivePicAddBean bean = new ActivePicAddBean();
        bean.setActive_id(activeBean.getId());
        bean.setDesc(desc);
        if (sb.length() > 0) {
            bean.setImage(sb.toString().substring(0, sb.length() - 1));
        }
        bean.setUsername(name);
        bean.setMobile(phone);
        bean.setTitle(zpmc);
        bean.setIntro(desc);
        bean.setMember_id(UserUtils.getUserID());
        ActivePicAddRequest request = new ActivePicAddRequest();
        request.setData(bean);
        // A final alias lets the anonymous listener build the refresh bean from the exact values
        // that were submitted.
        final ActivePicAddBean needSaveBean = bean;
        NetAsyncTask task = new NetAsyncTask(JHActiveResult.class, new AsyncTaskListener() {

            @Override
            public void onTaskSuccess(int requestId, BaseResult result) {
                dismissProgressDialog();
                // Head error "100000" is the only code treated as success; any other code shows
                // the server message and keeps the screen open.
                if (result.getHead().getError().equals("100000")) {
                    JHActiveResult activePicAddResult = (JHActiveResult) result;
                    Tips.tipLong(ActivePicsAddJHActivity.this, "恭喜您，发布成功");
                    // Builds a local copy of the new entry with good/bad counts at "0", so
                    // observers can show it without fetching it again.
                    ActivePicBean needRefreshBean = new ActivePicBean();
                    // The id is taken from the first element of getActivePicId. Any exception,
                    // such as a null data object or an empty list, is swallowed and leaves the id
                    // unset.
                    try {
                        needRefreshBean.setId(activePicAddResult.getData()
                                .getActivePicId().get(0).getId());
                    } catch (Exception e) {
                    }
                    needRefreshBean.setBad("0");
                    needRefreshBean.setDesc(needSaveBean.getDesc());
                    needRefreshBean.setGood("0");
                    needRefreshBean.setImage(needSaveBean.getImage());

                    needRefreshBean.setMember_id(UserUtils.getUserID());
                    needRefreshBean.setActive_id(activeBean.getId());

                    needRefreshBean.setIntro(needSaveBean.getIntro());
                    needRefreshBean.setUsername(needSaveBean.getUsername());
                    needRefreshBean.setIntro(needSaveBean.getIntro());
                    needRefreshBean.setMobile(needSaveBean.getMobile());
                    needRefreshBean.setTitle(needSaveBean.getTitle());
                    // Observers are notified before finish, so they receive the bean while this
                    // screen still exists.
                    DXNewsAgent.getNeedAgent().notifyActivePicAddObserver(needRefreshBean);
                    ActivePicsAddJHActivity.this.finish();
                } else {
                    Tips.tipLong(ActivePicsAddJHActivity.this, result.getHead().getMsg());
                }
            }

            @Override
            public void onTaskStart(int requestId) {
            }

            @Override
            public void onTaskFail(int requestId, Exception e) {
                dismissProgressDialog();
                Tips.tipShort(ActivePicsAddJHActivity.this, e.getLocalizedMessage());
            }

        }, request);
        task.execute("http://m.county-news.example/api/active/picAdd2");
    }

    @Override
    public void onAddClickListener() {
        // The limit counts grid cells, including the placeholder. With the default 11, the dialog
        // opens while size is under 11, which allows up to 10 pictures. A person_num of "5" allows
        // 4 pictures. A value of "0" or one that does not parse keeps 11.
        int personNum = 11;
        if (activeBeanForPic != null && activeBeanForPic.getPerson_num() != null) {
            try {
                if (Integer.valueOf(activeBeanForPic.getPerson_num()) != 0) {
                    personNum = Integer.valueOf(activeBeanForPic.getPerson_num());
                }
            } catch (Exception e) {
            }
        }

        if (objects.size() < personNum) {
            // Default-avatar support is turned off, so the dialog offers only picture choices.
            ImageUploadDialog d = new ImageUploadDialog(this);
            d.setNeedDefaultAvatar(false);
            d.setDefaultAvatarListener(null);
            d.show();
        } else {
            Tips.tipShort(ActivePicsAddJHActivity.this, "最多能上传10张图片");
        }
    }

    @Override
    public void onQiNiuUploadStart() {
        showProgressDialog("正在上传~");
    }

    @Override
    public void onQiNiuUploadSuccess(final String url, final String path) {
        Tips.tipShort(ActivePicsAddJHActivity.this, "图片上传成功");
        Logger.e("--------------------------------------");
        Logger.e("url=" + url);
        Logger.e("path=" + path);
        Logger.e("--------------------------------------");
        // Shrinking and saving the bitmap is done off the main thread. The result reaches the grid
        // only through the handler, because views must be changed on the main thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = LBitmap.getSmallBitmap(path, 100);
                File file = LBitmap.getCacheFile();
                boolean flag = LBitmap.saveBitmap(bitmap, file);
                if (flag && file != null && file.exists()) {
                    // The shared file field is overwritten from this worker thread with the
                    // compressed copy, not the uploaded original.
                    ActivePicsAddJHActivity.this.file = file;
                    Message msg = Message.obtain();
                    PubSentPicBean pubSentPicBean = new PubSentPicBean();
                    pubSentPicBean.setNetUrl(url);
                    pubSentPicBean.setLocolUrl(ActivePicsAddJHActivity.this.file.getAbsolutePath());
                    // The preview uses the compressed local file, while the URL returned by the
                    // upload is what picAdd will submit.
                    msg.obj = pubSentPicBean;
                    msg.what = 10;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }
                // The bitmap is recycled after the save attempt, whether or not it succeeded.
                LBitmap.recycle(bitmap);
            }
        }).start();
    }

    @Override
    public void onQiNiuUploadFail(String errorMsg) {
        // On failure nothing is added to objects, so the grid and the picture count stay
        // unchanged.
        dismissProgressDialog();
        Tips.tipLong(this, errorMsg);
    }

    /**
     * Compresses the current file into a cache file, swaps the file field to that copy, then posts
     * code 1 so that the handler calls uploadPicBig. file must be non-null when run is called.
     */
    class ImageCompressThread implements Runnable {
        @Override
        public void run() {
            Bitmap bitmap = LBitmap.getSmallBitmap(file.getAbsolutePath(), 1000);
            // A bitmap that could not be decoded posts the failure code, so the progress dialog is
            // dismissed and an error tip is shown.
            if (bitmap == null) {
                handler.sendEmptyMessage(0);
            } else {
                // 产生一个临时文件名
                File cacheFile = LBitmap.getCacheFile();
                boolean flag = LBitmap.saveBitmap(bitmap, cacheFile);
                if (flag && cacheFile != null && cacheFile.exists()) {
                    file = cacheFile;
                    Message msg = handler.obtainMessage(1);
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }
                LBitmap.recycle(bitmap);
            }
        }
    }

}
