/*
 * Collects a public-opinion report (name, mobile, content, a type and up to three pictures) and
 * posts it to the server. initData reads the type list from an intent extra into keys (spinner
 * titles in list order) and datas (title to id), which initViwes and interactionAdd then rely on.
 * Adding a picture runs onAddClickListener, then onActivityResult, then ImageCompressThread off
 * the UI thread, then handler, then uploadPicBig; the shared field file carries the current
 * picture through each step. Each uploaded picture is prepended to objects and the grid rebuilt,
 * and interactionAdd joins their server paths into the submitted request.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.InteractionAddBean;
import com.bridetec.mobile.bean.InteractionAddRequest;
import com.bridetec.mobile.bean.InteractionAddResult;
import com.bridetec.mobile.bean.InteractionTypeResult;
import com.bridetec.mobile.bean.PhotoAddBean;
import com.bridetec.mobile.bean.PictureUploadMultiPictureResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.adapter.bean.PubSentPicBean;
import com.bridetec.mobile.module.fragment.PubSentPicAdapter;
import com.bridetec.mobile.observer.DXNewsAgent;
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
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: PubSentAddActivity
 * @Description: 添加舆情
 * 
 */
public class PubSentAddActivity extends DXBaseActivity implements
		PubSentPicAdapter.OnAddClickListener {
	private EditText nameET;
	private EditText mobileET;
	private EditText contentET;
	private GridView picGV;
	private Spinner typeSpinner;
	private ArrayAdapter spinnerAdapter;
	private PubSentPicAdapter adapter;
	/**
	 * Grid items: uploaded PubSentPicBean entries ahead of the single PhotoAddBean add tile
	 * appended in initViwes, so the size always counts that tile.
	 */
	private List<Object> objects = new ArrayList<Object>();
	/**
	 * Current picture, written by onActivityResult and replaced by the compression thread with its
	 * cached copy before the handler uploads it.
	 */
	private File file;
	private InteractionTypeResult result;
	/**
	 * Maps each type title to its id; a repeated title keeps only the last id, so both entries
	 * would submit that id.
	 */
	private Map<String, String> datas = new HashMap<String,String>();
	/**
	 * Titles in list order, so a spinner position indexes straight into this array.
	 */
	private String[] keys;

	@Override
	protected void initData() {
		super.initData();
		result = (InteractionTypeResult) getIntent().getSerializableExtra("InteractionTypeResult");
		
		// A missing extra or type list leaves keys null and datas empty.
		if (result == null || result.getData()==null ||result.getData().getInteraction() == null) {
			return;
		}
		keys = new String[result.getData().getInteraction().size()];
		for (int j = 0; j < result.getData().getInteraction().size(); j++) {
			keys[j] = result.getData().getInteraction().get(j).getTitle();
			datas.put(result.getData().getInteraction().get(j).getTitle(), result.getData().getInteraction().get(j).getId());
		}	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_ok_btn:
			interactionAdd();
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_pub_sent_add;
	}

	@Override
	protected void initViwes() {
		setTitle("民声");
		nameET = (EditText) findViewById(R.id.add_pub_sent_name_et);
		mobileET = (EditText) findViewById(R.id.add_pub_sent_mobile_et);
		contentET = (EditText) findViewById(R.id.add_pub_sent_content_et);
		picGV = (GridView) findViewById(R.id.add_pub_sent_pics_gv);
		typeSpinner = (Spinner) findViewById(R.id.add_pub_sent_type_s);
		objects.add(new PhotoAddBean());
		adapter = new PubSentPicAdapter(this, objects, this);
		picGV.setAdapter(adapter);
		findViewById(R.id.regist_ok_btn).setOnClickListener(this);

		// The spinner shows keys as filled by initData, so its positions line up with keys for the
		// lookup in interactionAdd.
		spinnerAdapter = new ArrayAdapter(this,R.layout.spinner_cate_item, keys);
		typeSpinner.setAdapter(spinnerAdapter);
		typeSpinner.setSelection(0);
	}

	@Override
	public void onAddClickListener() {
		// The add tile is always in objects, so below 4 means at most 3 pictures; with 3 uploaded
		// the size is 4 and only the tip appears.
		if (objects.size() < 4) {
			ImageUploadDialog d = new ImageUploadDialog(this);
			d.setNeedDefaultAvatar(false);
			d.setDefaultAvatarListener(null);
			d.show();
		} else {
			Tips.tipShort(this, "最多能上传3张图片");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// A gallery pick is handed to SelectAlbumActivity with request code 969, and the
				// file it returns is processed in that case below.
				case PhotoCommon.REQUEST_GALLERY: {
					file = PhotoCommon.getPhotoFile(this, requestCode, data);
					if (file != null && file.exists()) {
						Intent i = new Intent(this, SelectAlbumActivity.class);
						i.putExtra("filePath", file.getAbsolutePath());
						startActivityForResult(i, 969);
					} else {
						Tips.tipShort(this, "选择图片失败");
					}
				}
					break;
				// Camera shots go straight to compression; a missing file is ignored without a
				// tip.
				case PhotoCommon.REQUEST_CAMERA:
					file = PhotoCommon.getPhotoFile(this, requestCode, data);
					if (file != null && file.exists()) {
						showProgressDialog("正在上传~");
						new Thread(new ImageCompressThread()).start();
					}
					break;
				// An absent or empty filePath is ignored without a tip.
				case 969: {
					String fpath = "";
					if (data != null) {
						fpath = data.getStringExtra("filePath");
					}
					if (!TextUtils.isEmpty(fpath)) {
						Logger.e("filePath:" + fpath);
						file = new File(fpath);
						if (file != null && file.exists()) {
							showProgressDialog("正在上传~");
							new Thread(new ImageCompressThread()).start();
						}
					}
				}
					break;
			}
		}
	}

	/**
	 * 
	 * @ClassName: ImageCompressThread
	 * @Description: 图片压缩
	 * 
	 */
	class ImageCompressThread implements Runnable {
		@Override
		public void run() {
			// Runs on a worker thread so decoding does not block the UI; every failure sends what
			// 0, and success swaps file for the cached copy and sends what 1.
			Bitmap b = LBitmap.getSmallBitmap(file.getAbsolutePath(), 300);
			if (b != null) {
				File cacheFile = LBitmap.getCacheFile();
				boolean suc = LBitmap.saveBitmap(b, cacheFile);
				if (suc) {
					if (cacheFile != null && cacheFile.exists()) {
						file = cacheFile;
						Message msg = handler.obtainMessage(1);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
				// Only the saved file is needed from here, so the bitmap memory is released.
				LBitmap.recycle(b);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages from the worker
	 * thread are handled on the UI thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					Tips.tipShort(PubSentAddActivity.this, "图片获取失败");
					dismissProgressDialog();
					break;
				case 1:
					// Rechecks the file before uploading and falls back to the failure message
					// otherwise.
					if (file != null && file.exists()) {
						uploadPicBig(file);
					} else {
						handler.sendEmptyMessage(0);
					}
					break;
			}
			return true;
		}
	});

	/**
	 * 上传图片
	 * 
	 * @param file
	 */
	public void uploadPicBig(final File file) {
		BaseFileRequest req = new BaseFileRequest();
		req.setFile(file);
		UploadFileAsyncTask task = new UploadFileAsyncTask(PictureUploadMultiPictureResult.class, new AsyncTaskListener02() {

			@Override
			public void onTaskStart(int requestId) {
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(PubSentAddActivity.this, e.getMessage());
			}

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
			}

			@Override
			public void onTaskSuccess(int requestId, BaseResult result, String resultStr) {
				// The raw response string decides success: only a JSON object containing "path" is
				// accepted, and that path becomes the picture's server URL.
				dismissProgressDialog();
				if (result != null) {
					if (!TextUtils.isEmpty(resultStr)) {
						try {
							JSONObject json = new JSONObject(resultStr);
							if (json.has("path")) {
								Tips.tipShort(PubSentAddActivity.this, "图片上传成功");
								String fileName = json.optString("path");
								PubSentPicBean p = new PubSentPicBean();
								p.setNetUrl(fileName);
								p.setLocolUrl(file.getAbsolutePath());
								// Inserting at index 0 keeps the add tile last; the adapter is
								// recreated rather than notified.
								objects.add(0, p);
								picGV.setAdapter(null);
								adapter = new PubSentPicAdapter(PubSentAddActivity.this,objects, PubSentAddActivity.this);
								picGV.setAdapter(adapter);
							} else {
								Tips.tipShort(PubSentAddActivity.this, "上传失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dismissProgressDialog();
							Tips.tipShort(PubSentAddActivity.this, "Json解析失败");
						}
					} else {
						dismissProgressDialog();
						Tips.tipShort(PubSentAddActivity.this, "上传失败");
					}
				} else {
					dismissProgressDialog();
					Tips.tipShort(PubSentAddActivity.this, "网络请求失败");
				}
			}
		}, req);
		task.execute("http://m.news-portal.example/api/picture/uploadMultiPicture");
	}

	private void interactionAdd() {
		String name = nameET.getText().toString();
		String mobile = mobileET.getText().toString();
		String content = contentET.getText().toString();
		// The spinner position picks a title from keys, and datas turns it into the type id sent
		// to the server.
		final String type = datas.get(keys[typeSpinner.getSelectedItemPosition()]);
		final InteractionAddBean addBean = new InteractionAddBean();
		addBean.setContent(content);
		addBean.setMember_id(UserUtils.getUserID());
		addBean.setMobile(mobile);
		addBean.setType(type);
		addBean.setUsername(name);
		// Paths a and b build "a,b,", and the trailing comma is cut to give "a,b"; with no
		// pictures images stays unset.
		StringBuffer picBuffer = new StringBuffer();
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) instanceof PubSentPicBean) {
				picBuffer.append(((PubSentPicBean) objects.get(i)).getNetUrl())
						.append(",");
			}
		}
		if(picBuffer.length()>0){
			String pics = picBuffer.toString().substring(0, picBuffer.length() - 1);
			addBean.setImages(pics);
		}
		InteractionAddRequest req = new InteractionAddRequest();
		req.setData(addBean);
		NetAsyncTask task = new NetAsyncTask(InteractionAddResult.class,
				new AsyncTaskListener() {
					@Override
					public void onTaskStart(int requestId) {
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(PubSentAddActivity.this, e.getLocalizedMessage());
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {
						dismissProgressDialog();
						// Only head error "100000" counts as success; observers then receive the
						// submitted bean and the server data before the screen closes.
						if(result.getHead().getError().equals("100000")){
							InteractionAddResult r = (InteractionAddResult) result;
							Tips.tipLong(PubSentAddActivity.this,"恭喜您，舆情发布成功");
							DXNewsAgent.getNeedAgent().notifyInteractionAddObserver(addBean,r.getData());
							finish();
						}
					}
				}, req);
		task.execute("http://m.news-portal.example/api/interaction/add");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
