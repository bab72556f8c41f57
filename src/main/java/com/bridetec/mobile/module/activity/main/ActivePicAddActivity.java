/*
 * Lets a logged-in member attach a described photo to an activity. The user picks an image, it is
 * compressed off the main thread and uploaded, and the path the server returns is then posted with
 * the description. The chosen file moves from onActivityResult to ImageCompressThread to the
 * handler through the shared file field, and the upload callback fills the path field that picAdd
 * requires. A gallery pick first goes through SelectAlbumActivity and comes back under request
 * code 969, while a camera shot goes straight to compression. After a successful post, a new
 * ActivePicBean is broadcast through DXNewsAgent and the screen closes.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActivePicAddBean;
import com.bridetec.mobile.bean.ActivePicAddRequest;
import com.bridetec.mobile.bean.ActivePicAddResult;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.PictureUploadMultiPictureResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.utils.StringUtil;
import com.bridetec.mobile.utils.UserUtils;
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
import com.miroro.corelib.utils.Tips;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivePicAddActivity extends DXBaseActivity {
	
	/**
	 * 描述
	 */
	private EditText descET;
	/**
	 * 添加图片按钮
	 */
	private ImageView addIV;
	
	/**
	 * 图片
	 */
	private ImageView picIV;
	
	/**
	 * 上传图片地址
	 */
	private String path;
	
	/**
	 * 确定按钮
	 */
	private Button btn;
	
	/**
	 * 活动
	 */
	private ActiveBean activeBean;
	
	@Override
	protected void initData() {
		// The ActiveBean extra supplies the activity id that picAdd sends with the post and copies
		// into the broadcast bean.
		activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
	}

	@Override
	protected void initViwes() {
		descET = (EditText) findViewById(R.id.add_pub_sent_content_et);
		addIV = (ImageView) findViewById(R.id.active_pic_add);
		picIV = (ImageView) findViewById(R.id.active_pic);
		btn = (Button) findViewById(R.id.regist_ok_btn);
		addIV.setOnClickListener(this);
		picIV.setOnClickListener(this);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_ok_btn:
			picAdd();
			break;
		case R.id.active_pic_add:
		case R.id.active_pic:
			// Tapping either the add icon or the existing preview opens the same picker dialog, so
			// a new pick replaces the earlier upload; the default-avatar option is turned off.
			ImageUploadDialog d = new ImageUploadDialog(this);
			d.setNeedDefaultAvatar(false);
			d.setDefaultAvatarListener(null);
			d.show();
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_activite_pic_add;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, whatever the request code.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case PhotoCommon.REQUEST_GALLERY:
				// REQUEST_GALLERY sends the picture through SelectAlbumActivity first, and its result
				// comes back as 969 with the new path. REQUEST_CAMERA compresses and uploads straight
				// away.
				file = PhotoCommon.getPhotoFile(ActivePicAddActivity.this, requestCode, data);
                if(file != null && file.exists()){
                	Intent it = new Intent(this,SelectAlbumActivity.class);
                	it.putExtra("filePath", file.getAbsolutePath());
                	startActivityForResult(it, 969);
                }else{
                	Tips.tipShort(ActivePicAddActivity.this, "选择图片失败");
                }
                break;
			case PhotoCommon.REQUEST_CAMERA:
				file = PhotoCommon.getPhotoFile(ActivePicAddActivity.this, requestCode, data);
                // Unlike the gallery branch, a missing camera file shows no message and starts
                // nothing.
                if(file != null && file.exists()){
                	showProgressDialog("正在上传~");
                	new Thread(new ImageCompressThread()).start();
                }
				break;
			case 969:
				// The filtered path comes back as the "filePath" extra; a null intent or an empty
				// value leaves file unchanged and starts no upload.
				String filterImagePath = "";
				if(data != null){
					filterImagePath = data.getStringExtra("filePath");
				}	
				if(!TextUtils.isEmpty(filterImagePath)){
					file = new File(filterImagePath);
					if(file != null && file.exists()){
	                	showProgressDialog("正在上传~");
	                	new Thread(new ImageCompressThread()).start();
	                }
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Runs on a plain worker thread, so it only touches the shared file field and posts to
	 * handler, which does the UI work: message 1 means file now points at the compressed copy, and
	 * 0 means decoding or saving failed.
	 */
	class ImageCompressThread implements Runnable {

		@Override
		public void run() {
			//进行图片压缩
			Bitmap output = LBitmap.getSmallBitmap(file.getAbsolutePath(), 300);
			// 保存
			if (output == null) {
				handler.sendEmptyMessage(0);
			} else {
				File compressFile = LBitmap.getCacheFile();
				// file is swapped to the compressed copy only when saveBitmap returns true and the
				// cache file exists; otherwise the original is kept and failure is reported.
				if (LBitmap.saveBitmap(output, compressFile) && compressFile != null && compressFile.exists()) {
					file = compressFile;
					Message msg = handler.obtainMessage(1);
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(0);
				}

				// The bitmap is recycled after either save outcome, once its pixels have been
				// written or abandoned.
				LBitmap.recycle(output);
			}

		}

	}

	/**
	 * Shared by onActivityResult, the compress thread and the handler; it holds the original pick
	 * until compression succeeds, then the compressed copy.
	 */
	private File file;
	/**
	 * Created while the activity is constructed, so its callback runs on the main thread and can
	 * touch views and the progress dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Rechecks the file before uploading; a missing file falls through to the same
				// failure message via message 0.
				if (file != null && file.exists()) {
					uploadPicBig(file);
				}else {
					handler.sendEmptyMessage(0);
				}
				break;
			case 0:
				Tips.tipShort(ActivePicAddActivity.this, "图片获取失败");
				dismissProgressDialog();
				break;
			}

			return true;
		}
	});
	
	/**
	 * The progress dialog shown before compression is dismissed in the fail callback and at the
	 * start of the three-argument success callback, which receives the raw response text.
	 */
	public void uploadPicBig(final File file){
		BaseFileRequest request = new BaseFileRequest();
		request.setFile(file);
        UploadFileAsyncTask task = new UploadFileAsyncTask(PictureUploadMultiPictureResult.class, new AsyncTaskListener02(){
			@Override
			public void onTaskSuccess(int requestCode,
					BaseResult result) {
			}

			@Override
			public void onTaskStart(int requestCode) {
			}

        	@Override
        	public void onTaskFail(int requestCode, Exception ex) {
        		dismissProgressDialog();
        		Tips.tipShort(ActivePicAddActivity.this, ex.getMessage());
        	}

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result,
					String resultStr) {
				dismissProgressDialog();
        		// A null result is reported as a network failure and an empty body as an upload
        		// failure. A non-empty body is parsed as JSON, and only a "path" key stores the
        		// server path and swaps the add icon for a local preview of file. Without that key
        		// the success tip still shows but path keeps its earlier value.
        		if(result != null){
        			if(!TextUtils.isEmpty(resultStr)){
        				Tips.tipShort(ActivePicAddActivity.this, "图片上传成功");
        				try {
							JSONObject json = new JSONObject(resultStr);
							if(json.has("path")){
								path = json.optString("path");
								addIV.setVisibility(View.GONE);
								picIV.setVisibility(View.VISIBLE);
								picIV.setImageURI(StringUtil.getFileUri(file));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDialog();
				    		Tips.tipShort(ActivePicAddActivity.this, "Json解析失败");
						}
        			}else{
        				dismissProgressDialog();
                		Tips.tipShort(ActivePicAddActivity.this, "上传失败");
        			}
        		}else{
        			dismissProgressDialog();
            		Tips.tipShort(ActivePicAddActivity.this, "网络请求失败");
        		}
			}
        }, request);
        task.execute("http://m.news-portal.example/api/picture/uploadMultiPicture");
	}
	
	/**
	 * 发布
	 */
	private void picAdd(){
		// Both checks run before any request: a blank description stops first, then a missing
		// server path, meaning no upload has yet returned a "path".
		String desc = descET.getText().toString();
		if(TextUtils.isEmpty(desc)){
			Tips.tipShort(this, "请输入描述信息~");
			return;
		}
		
		if(TextUtils.isEmpty(path)){
			Tips.tipShort(this, "请上传图片");
			return;
		}
		
		final ActivePicAddBean addBean = new ActivePicAddBean();
		addBean.setActive_id(activeBean.getId());
		addBean.setDesc(desc);
		addBean.setImage(path);
		addBean.setMember_id(UserUtils.getUserID());
		
		ActivePicAddRequest request = new ActivePicAddRequest();
		request.setData(addBean);
		
		NetAsyncTask async = new NetAsyncTask(ActivePicAddResult.class, new AsyncTaskListener(){

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				dismissProgressDialog();
				// Only an error code of exactly "100000" goes on to build the bean and close; any
				// other code just dismisses the dialog.
				if(result.getHead().getError().equals("100000")){
					ActivePicAddResult  addResult  = (ActivePicAddResult) result;
					Tips.tipLong(ActivePicAddActivity.this, "恭喜您，发布成功");
					//创建ActivePicBean
					ActivePicBean activePicBean = new ActivePicBean();
					// The new bean starts with zero good and bad counts and reuses the submitted
					// description and path, so a listening screen can show it without reloading.
					activePicBean.setId(addResult.getData().getActivePicId());
					activePicBean.setBad("0");
					activePicBean.setDesc(desc);
					activePicBean.setGood("0");
					activePicBean.setImage(path);
					activePicBean.setMember_id(UserUtils.getUserID());
					activePicBean.setActive_id(activeBean.getId());
					// Observers are notified before finish, so a registered detail screen already
					// holds the new picture when this screen closes.
					DXNewsAgent.getNeedAgent().notifyActivePicAddObserver(activePicBean);
					ActivePicAddActivity.this.finish();
				}				
			}

			@Override
			public void onTaskStart(int requestCode) {
			}
			
			@Override
			public void onTaskFail(int requestCode, Exception ex) {
				dismissProgressDialog();
				Tips.tipShort(ActivePicAddActivity.this, ex.getLocalizedMessage());
			}
			
		}, request);
		async.execute("http://m.news-portal.example/api/active/picAdd");
	}


}
