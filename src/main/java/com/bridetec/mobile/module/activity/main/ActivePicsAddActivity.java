/*
 * Lets a user fill in an entrant name, phone, work title and description, attach pictures, and
 * submit them as one entry to the activity passed in the intent. Pictures taken with the camera,
 * or picked from the gallery and passed through SelectAlbumActivity, are uploaded through QNUtils.
 * Each successful upload becomes a PubSentPicBean holding the remote URL and a local cached copy,
 * and is inserted at the front of the objects list shown in the grid. picAdd joins the remote URLs
 * with commas, posts them with the form fields, and on success notifies DXNewsAgent observers with
 * a new ActivePicBean and closes the screen. Bitmap decoding and saving run on background threads,
 * which report through handler messages so that list and dialog changes happen on the main thread.
 */
package com.bridetec.mobile.module.activity.main;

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
import com.bridetec.mobile.bean.ActivePicAddBean;
import com.bridetec.mobile.bean.ActivePicAddRequest;
import com.bridetec.mobile.bean.ActivePicAddResult;
import com.bridetec.mobile.bean.ActivePicBean;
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
 * Acts as the grid adapter's add-click listener and as the QNUtils upload callback, so both the
 * picture picker and upload results land back in this activity.
 */
public class ActivePicsAddActivity extends DXBaseActivity implements PubSentPicAdapter.OnAddClickListener,QNUtils.IQiNiuUpload
{
    private MGridView gridView;
    /**
     * Backing list for the grid, shared by the adapter, the upload callbacks and picAdd. It starts
     * with one PhotoAddBean, and uploaded pictures are inserted at index 0, ahead of it.
     */
    private List<Object> objects = new ArrayList<>();
    private PubSentPicAdapter adapter;
    private EditText nameET,phoneET,zpmcET,descET;
    /**
     * The most recent picture file. It is overwritten by onActivityResult and by both background
     * threads, which replace it with their cached copy.
     */
    private File file;
    private Button btn;
    /**
     * The activity being entered. Its id is sent with the submission and copied into the bean
     * passed to observers.
     */
    private ActiveBean activeBean;

    @Override
    protected void initData()
    {
        // Read before the views are used, so picAdd can rely on it later. A missing extra leaves
        // it null.
        activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.regist_ok_btn:
                picAdd();
                break;
        }
    }

    @Override
    protected int getLayoutResID()
    {
        return R.layout.activity_active_pics_add;
    }

    @Override
    protected void initViwes()
    {
        nameET = (EditText) findViewById(R.id.add_active_pics_name_et);
        phoneET = (EditText) findViewById(R.id.add_active_pics_mobile_et);
        zpmcET = (EditText) findViewById(R.id.add_active_pics_zpmc_et);
        descET = (EditText) findViewById(R.id.add_pub_sent_content_et);
        gridView = (MGridView) findViewById(R.id.gv_photos);
        btn = (Button) findViewById(R.id.regist_ok_btn);
        btn.setOnClickListener(this);
        // Adding the placeholder first means the grid starts with just the add tile, and later
        // inserts at index 0 keep real pictures ahead of it.
        objects.add(new PhotoAddBean());
        adapter = new PubSentPicAdapter(this,objects,this);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks produce no result code of RESULT_OK, so nothing happens and no progress
        // dialog is shown.
        if(resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Request 969 comes back from SelectAlbumActivity, started under REQUEST_GALLERY. The
                // path it returns is uploaded, and a missing intent or empty path is ignored.
                case 969:
                {
                    String filePath = "";
                    if (data != null)
                    {
                        filePath = data.getStringExtra("filePath");
                    }
                    if (!TextUtils.isEmpty(filePath))
                    {
                        file = new File(filePath);
                        // A path that no longer points to an existing file is skipped without a
                        // tip.
                        if (file != null && file.exists())
                        {
                            QNUtils.uploadImg(file.getAbsolutePath(), ActivePicsAddActivity.this);
                        }
                    }
                }
                break;
                case PhotoCommon.REQUEST_CAMERA:
                {
                    // Unlike REQUEST_GALLERY, this file is uploaded at once without SelectAlbumActivity.
                    file = PhotoCommon.getPhotoFile(this, requestCode, data);
                    if (file != null && file.exists())
                        QNUtils.uploadImg(file.getAbsolutePath(), this);
                }
                break;
                case PhotoCommon.REQUEST_GALLERY:
                {
                    // A gallery pick is not uploaded here. It is handed to SelectAlbumActivity,
                    // and the upload waits for its result under request 969.
                    file = PhotoCommon.getPhotoFile(this, requestCode, data);
                    if (file != null && file.exists())
                    {
                        Intent intent = new Intent(ActivePicsAddActivity.this, SelectAlbumActivity.class);
                        intent.putExtra("filePath", file.getAbsolutePath());
                        startActivityForResult(intent,969);
                    }
                    else
                    {
                        Tips.tipShort(this,"选择图片失败");
                    }
                }
                break;
            }
        }
    }

    /** 上传大图片 */
    public void uploadPicBig(final File file)
    {
        // Uploads the file as a multipart request. On success it expects a JSON body with a "path"
        // key and adds a picture entry the same way the handler's case 10 does. Every outcome
        // dismisses the progress dialog.
        BaseFileRequest baseFileRequest = new BaseFileRequest();
        baseFileRequest.setFile(file);
        UploadFileAsyncTask uploadFileAsyncTask = new UploadFileAsyncTask(
                PictureUploadMultiPictureResult.class, new AsyncTaskListener02()
        {
            @Override
            public void onTaskStart(int requestId)
            {

            }

            @Override
            public void onTaskSuccess(int requestId, BaseResult result) {

            }

            @Override
            public void onTaskSuccess(int requestId, BaseResult result, String resultStr)
            {
                // The dialog is closed first, so it disappears even when parsing then fails.
                dismissProgressDialog();
                if (result != null)
                {
                    if (!TextUtils.isEmpty(resultStr))
                    {
                        Tips.tipShort(ActivePicsAddActivity.this, "图片上传成功");
                        try
                        {
                            JSONObject jsonObject = new JSONObject(resultStr);
                            // A body without "path" shows the success tip but adds nothing to the
                            // grid.
                            if (jsonObject.has("path"))
                            {
                                String path = jsonObject.optString("path");
                                PubSentPicBean pic = new PubSentPicBean();
                                pic.setNetUrl(path);
                                // The closure's file parameter, not the activity field, supplies
                                // the local path, so later changes to the field do not affect this
                                // entry.
                                pic.setLocolUrl(file.getAbsolutePath());
                                objects.add(0, pic);
                                // The grid is detached and handed a new adapter over the same
                                // list, rather than notifying the old adapter, so the new item at
                                // index 0 is drawn.
                                gridView.setAdapter(null);
                                adapter = new PubSentPicAdapter(ActivePicsAddActivity.this, objects, ActivePicsAddActivity.this);
                                gridView.setAdapter(adapter);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            dismissProgressDialog();
                            Tips.tipShort(ActivePicsAddActivity.this, "Json解析失败");
                        }
                    }
                    else
                    {
                        dismissProgressDialog();
                        Tips.tipShort(ActivePicsAddActivity.this, "上传失败");
                    }
                }
                else
                {
                    // A null result is reported as a network failure. An empty body with a result
                    // is reported as an upload failure.
                    dismissProgressDialog();
                    Tips.tipShort(ActivePicsAddActivity.this, "网络请求失败");
                }

            }

            @Override
            public void onTaskFail(int requestId, Exception e)
            {
                dismissProgressDialog();
                Tips.tipShort(ActivePicsAddActivity.this, e.getMessage());
            }
        }, baseFileRequest);
        uploadFileAsyncTask.execute("http://m.newsapp.example/api/picture/uploadMultiPicture");
    }

    private void picAdd()
    {
        // The four fields are checked in order and only the first empty one is reported.
        // Whitespace-only text counts as filled in.
        String name = nameET.getText().toString();
        String phone = phoneET.getText().toString();
        String zpmc = zpmcET.getText().toString();
        String desc = descET.getText().toString();
        if(TextUtils.isEmpty(name))
        {
            Tips.tipShort(this,"请输入参赛者姓名~");
        }
        else if (TextUtils.isEmpty(phone))
        {
            Tips.tipShort(this,"请输入参赛者电话~");
        }
        else if (TextUtils.isEmpty(zpmc))
        {
            Tips.tipShort(this,"请输入作品名称~");
        }
        else if (TextUtils.isEmpty(desc))
        {
            Tips.tipShort(this,"请输入作品简介~");
        }
        else
        {
            // A size above 1 means at least one entry besides the PhotoAddBean placeholder. For
            // example, one upload gives size 2 and is allowed, while the bare placeholder gives
            // size 1 and is refused.
            if (objects.size() > 1)
            {
                StringBuffer buffer = new StringBuffer();
                // Only PubSentPicBean entries add their remote URL, so the placeholder is skipped
                // wherever it sits.
                for(int i = 0; i < objects.size(); i ++)
                {
                    if (objects.get(i) instanceof PubSentPicBean)
                    {
                        PubSentPicBean bean = (PubSentPicBean) objects.get(i);
                        buffer.append(bean.getNetUrl()).append(",");
                    }
                }
                final ActivePicAddBean data = new ActivePicAddBean();
                data.setActive_id(activeBean.getId());
                data.setDesc(desc);
                if(buffer.length() > 0)
                {
                    // Drops the trailing comma. For example, URLs "a" and "b" build "a,b," and are
                    // sent as "a,b". When the buffer is empty, the image is left unset.
                    data.setImage(buffer.toString().substring(0, buffer.length() - 1));
                }
                data.setUsername(name);
                data.setMobile(phone);
                data.setTitle(zpmc);
                // The description fills both desc and intro.
                data.setIntro(desc);
                // The member id comes from the logged-in user at submit time and is read again
                // when the observer bean is built.
                data.setMember_id(UserUtils.getUserID());
                ActivePicAddRequest request = new ActivePicAddRequest();
                request.setData(data);
                NetAsyncTask task = new NetAsyncTask(ActivePicAddResult.class,
                        new AsyncTaskListener()
                        {
                        @Override
                        public void onTaskStart(int requestId)
                        {

                        }

                        @Override
                        public void onTaskSuccess(int requestId, BaseResult result)
                        {
                            dismissProgressDialog();
                            // Only the error code "100000" counts as success. Any other code shows
                            // the server's message and keeps the screen open so the user can
                            // retry.
                            if(result.getHead().getError().equals("100000"))
                            {
                                ActivePicAddResult uploadResult = (ActivePicAddResult) result;
                                Tips.tipLong(ActivePicsAddActivity.this,"恭喜您，发布成功");
                                // Rebuilds the new entry locally from the submitted data and the
                                // returned id, with good and bad counts starting at "0", so
                                // observers can show it without reloading.
                                ActivePicBean bean = new ActivePicBean();
                                bean.setId(uploadResult.getData().getActivePicId());
                                bean.setBad("0");
                                bean.setDesc(data.getDesc());
                                bean.setGood("0");
                                bean.setImage(data.getImage());
                                bean.setMember_id(UserUtils.getUserID());
                                bean.setActive_id(activeBean.getId());
                                bean.setIntro(data.getIntro());
                                bean.setUsername(data.getUsername());
                                bean.setIntro(data.getIntro());
                                bean.setMobile(data.getMobile());
                                bean.setTitle(data.getTitle());
                                // Observers are notified before finish, so listening screens
                                // receive the entry while this one closes.
                                DXNewsAgent.getNeedAgent().notifyActivePicAddObserver(bean);
                                finish();
                            }
                            else
                            {
                                Tips.tipLong(ActivePicsAddActivity.this,result.getHead().getMsg());
                            }
                        }

                        @Override
                        public void onTaskFail(int requestId, Exception e)
                        {
                            dismissProgressDialog();
                            Tips.tipShort(ActivePicsAddActivity.this,e.getLocalizedMessage());
                        }
                }, request);
                task.execute("http://m.newsapp.example/api/active/picAdd");
            }
            else
            {
                Tips.tipShort(this,"请上传图片");
            }
        }
    }


    @Override
    public void onAddClickListener()
    {
        // The placeholder counts toward the size, so a size below 6 allows up to five pictures.
        // For example, four pictures give size 5 and may add one more; five give size 6 and are
        // refused.
        if (objects.size() < 6)
        {
            ImageUploadDialog dialog = new ImageUploadDialog(this);
            dialog.setNeedDefaultAvatar(false);
            dialog.setDefaultAvatarListener(null);
            dialog.show();
        }
        else
        {
            Tips.tipShort(this,"最多能上传5张图片");
        }
    }

    @Override
    public void onQiNiuUploadStart() {
        // The dialog shown here is closed by onQiNiuUploadFail or by handler cases 0 and 10.
        showProgressDialog("正在上传~");
    }

    @Override
    public void onQiNiuUploadSuccess(final String url, final String path) {
        Tips.tipShort(this, "图片上传成功");
        Logger.e("--------------------------------------");
        Logger.e("url=" + url);
        Logger.e("path=" + path);
        Logger.e("--------------------------------------");
        // The cached copy is made on a new thread, and the result is posted to the handler instead
        // of touching views from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The local path, not the remote URL, is decoded. The URL is only stored on the
                // bean.
                Bitmap bitmap = LBitmap.getSmallBitmap(path, 100);
                File file = LBitmap.getCacheFile();
                if (LBitmap.saveBitmap(bitmap, file) && file != null && file.exists()) {
                    // Replaces the shared file field with the cached copy, so the grid shows the
                    // saved copy and not the original photo.
                    ActivePicsAddActivity.this.file = file;
                    Message message = Message.obtain();
                    PubSentPicBean bean = new PubSentPicBean();
                    bean.setNetUrl(url);
                    bean.setLocolUrl(ActivePicsAddActivity.this.file.getAbsolutePath());
                    message.obj = bean;
                    message.what = 10;
                    handler.sendMessage(message);
                } else {
                    // A failed save posts message 0, which shows a tip and closes the progress
                    // dialog, and no entry is added.
                    handler.sendEmptyMessage(0);
                }
                // The bitmap is released after its copy is saved. The bean holds only paths, so
                // the posted message still works.
                LBitmap.recycle(bitmap);
            }
        }).start();
    }

    @Override
    public void onQiNiuUploadFail(String msg) {
        dismissProgressDialog();
        Tips.tipLong(this, msg);
    }

    /**
     * Created during construction on the main thread without an explicit Looper, so it is bound to
     * the main looper and its callback runs there even for messages sent from worker threads.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Shared failure path for both background threads and for case 1 when the file is
                // gone.
                case 0: {
                    Tips.tipShort(ActivePicsAddActivity.this, "图片获取失败");
                    dismissProgressDialog();
                }
                break;
                // Sent by ImageCompressThread once the compressed copy is saved. It starts
                // uploadPicBig on the file field, which that thread has just replaced.
                case 1: {
                    if (file != null && file.exists())
                        uploadPicBig(file);
                    else
                        handler.sendEmptyMessage(0);
                }
                break;
                case 10: {
                    dismissProgressDialog();
                    // message.obj is the PubSentPicBean built in onQiNiuUploadSuccess. Inserting
                    // at 0 keeps the placeholder after the pictures.
                    objects.add(0, message.obj);
                    gridView.setAdapter(null);
                    adapter = new PubSentPicAdapter(ActivePicsAddActivity.this, objects, ActivePicsAddActivity.this);
                    gridView.setAdapter(adapter);
                }
                break;
            }
            return true;
        }
    });

    /**
     * Compresses the current file on a worker thread, saves it to a cache file, makes that the new
     * file field, and posts message 1 so the handler uploads it. Any failure posts message 0.
     */
    class ImageCompressThread implements Runnable {

        @Override
        public void run() {
            // Reads the file field when the thread runs, so it must already point to an existing
            // picture. A decode that yields null is reported through message 0.
            Bitmap bitmap = LBitmap.getSmallBitmap(file.getAbsolutePath(), 1000);
            if (bitmap == null) {
                handler.sendEmptyMessage(0);
            } else {
                File file = LBitmap.getCacheFile();
                if (LBitmap.saveBitmap(bitmap, file) && file != null && file.exists()) {
                    ActivePicsAddActivity.this.file = file;
                    // obtainMessage(1) reuses a pooled Message that targets this handler and
                    // carries no payload, because case 1 reads the file field instead.
                    Message message = handler.obtainMessage(1);
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(0);
                }
                LBitmap.recycle(bitmap);
            }
        }
    }
}
