package com.bridetec.mobile.module.activity.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.PictureUploadMultiPictureResult;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.adapter.bean.PubSentPicBean;
import com.bridetec.mobile.utils.StringUtil;
import com.miroro.corelib.common.PhotoCommon;
import com.miroro.corelib.common.activity.SelectAlbumActivity;
import com.miroro.corelib.common.dialog.ImageUploadDialog;
import com.miroro.corelib.http.AsyncTaskListener02;
import com.miroro.corelib.http.bean.BaseFileRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.fileupload.UploadFileAsyncTask;
import com.miroro.corelib.utils.LBitmap;
import com.miroro.corelib.utils.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds image attachments to a comment screen. A gallery photo passes through SelectAlbumActivity,
 * while a camera photo goes straight on. ImageCompressThread shrinks the image off the main
 * thread, the handler uploads it, and each successful upload adds a thumbnail. The inherited lists
 * imgPath and netImgPath hold local and server paths in the same order as the thumbnails in
 * imgContenerLL, up to three images. The file field carries one image from onActivityResult
 * through compression and upload to addPhoto, and a new selection overwrites it.
 */
public abstract class DetailBaseActivity extends DXBaseActivity{

	/**
	 * 添加图片按钮
	 */
	protected ImageView addPhoto;
	/**
	 * 图片容器
	 */
	protected LinearLayout imgContenerLL;
	private View imagesView;
	protected View tupianView;
	/**
	 * 显示图片的ImageView
	 */
	protected ImageView imageViewFlag;
	/**
	 * 当前选中的图片文件
	 */
	private File file;
	/**
	 * what 0 reports a failure and closes the dialog; what 1, sent after compression, uploads file
	 * or falls back to 0 if the file is gone.
	 */
	private  Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Tips.tipShort(DetailBaseActivity.this, "图片获取失败");
				dismissProgressDialog();
				break;
			case 1:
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
	
	@Override
	protected void initCommonView(boolean needCommonET) {
		super.initCommonView(needCommonET);
		// Both path lists start empty so their indices match the empty thumbnail container.
		netImgPath.clear();
		imgPath.clear();
		imgContenerLL = (LinearLayout)findViewById(R.id.post_img_contener);
		addPhoto = (ImageView) findViewById(R.id.post_img_add);
		addPhoto.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The limit counts imgPath, which grows only after a successful upload; with three
				// thumbnails the picker dialog is not shown.
				if (imgPath.size() < 3) {
					ImageUploadDialog dialog = new ImageUploadDialog(DetailBaseActivity.this);
					dialog.setNeedDefaultAvatar(false);
					dialog.setDefaultAvatarListener(null);
					dialog.show();
				} else {
					Tips.tipShort(DetailBaseActivity.this, "最多能上传3张图片");
				}
			}
		});
		tupianView = findViewById(R.id.tupian);
		imageViewFlag = (ImageView) findViewById(R.id.image);
		imagesView = findViewById(R.id.images_sv);
		tupianView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showOrHideInputMethod(false);
				showOrHideExpress(true);
			}
		});
		// The share buttons are shown only when the layout contains them; their clicks go to this
		// activity's onClick.
		if (findView(R.id.fenxiang) != null) {
			findView(R.id.fenxiang).setVisibility(View.VISIBLE);
			findView(R.id.fenxiang).setOnClickListener(this);
		}
		if (findView(R.id._fenxiang) != null) {
			findView(R.id._fenxiang).setVisibility(View.VISIBLE);
			findView(R.id._fenxiang).setOnClickListener(this);
		}
		// Focusing the text field closes the image panel and raises the keyboard.
		commonET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				if (arg1) {
					showOrHideExpress(false);
					showOrHideInputMethod(true);
				}
			}
		});
	}
	
	/**
	 * 控制输入法的显示和隐藏
	 * 
	 * @param show
	 *            是否显示
	 */
	protected void showOrHideInputMethod(boolean show) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (show) {
			// The two toggles call each other only with false, and that branch calls nothing back,
			// so the mutual calls stop after one step.
			showOrHideExpress(false);
			imm.showSoftInput(commonET, 0);
		} else {
			imm.hideSoftInputFromWindow(commonET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	/**
	 * 控制表情和照片的显示和隐藏
	 * 
	 * @param show
	 *            是否显示
	 */
	protected void showOrHideExpress(boolean show) {
		if (show) {
			commonET.clearFocus();
			imagesView.setVisibility(View.VISIBLE);
			showOrHideInputMethod(false);
		} else {
			imagesView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A gallery pick is first sent to SelectAlbumActivity under request 969, and its returned
		// path reaches the 969 case below; a camera shot goes straight to compression.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoCommon.REQUEST_GALLERY:
				file = PhotoCommon.getPhotoFile(this, requestCode, data);
				if (file != null && file.exists()) {
					Intent intent = new Intent(DetailBaseActivity.this, SelectAlbumActivity.class);
					intent.putExtra("filePath", file.getAbsolutePath());
					startActivityForResult(intent, 969);
				} else {
					Tips.tipShort(this, "选择图片失败");
				}
				break;
			case PhotoCommon.REQUEST_CAMERA:
				file = PhotoCommon.getPhotoFile(this, requestCode, data);
				if (file != null && file.exists()) {
					showProgressDialog("正在上传~");
					// Compression runs on a new thread, and its result comes back to the handler
					// as message 1 or 0.
					new Thread(new ImageCompressThread()).start();
				}
				break;
			case 969:
				// An empty default means a missing intent or extra skips the upload without any
				// message.
				String filePath = "";
				if (data != null)
					filePath = data.getStringExtra("filePath");
				if (!TextUtils.isEmpty(filePath)) {
					file = new File(filePath);
					if (file != null && file.exists()) {
						showProgressDialog("正在上传~");
						new Thread(new ImageCompressThread()).start();
					}
				}
				break;
			}
		}
	}
	public void uploadPicBig(final File file){//上传大图
		BaseFileRequest request= new BaseFileRequest();
		request.setFile(file);
		UploadFileAsyncTask asyncTask = new UploadFileAsyncTask(
				PictureUploadMultiPictureResult.class,
				new AsyncTaskListener02() {

					@Override
					public void onTaskSuccess(int requestCode,
							BaseResult result) {

					}

					@Override
					public void onTaskStart(int requestCode) {

					}

					@Override
					public void onTaskFail(int requestCode, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(DetailBaseActivity.this,
								e.getMessage());
					}

					@Override
					public void onTaskSuccess(int requestCode,
							BaseResult result, String responseStr) {
						// The dialog is dismissed first, so every outcome below ends with it
						// closed.
						dismissProgressDialog();
						if (result == null) {
							dismissProgressDialog();
							Tips.tipShort(DetailBaseActivity.this, "网络请求失败");
						} else {
							if (!TextUtils.isEmpty(responseStr)) {
								Tips.tipShort(DetailBaseActivity.this,
										"图片上传成功");
								JSONObject jsonObject;
								String path;
								try {
									jsonObject = new JSONObject(responseStr);
									// Only a response carrying "path" adds an image; without it
									// the success toast still shows but nothing is attached.
									if (jsonObject.has("path")) {
										path = jsonObject.optString("path");								
										PubSentPicBean picBean = new PubSentPicBean();
										picBean.setNetUrl(path);
										picBean.setLocolUrl(file.getAbsolutePath());
										// netImgPath gets the server path here and imgPath gets
										// the local path in addPhoto, keeping both lists
										// index-aligned.
										netImgPath.add(path);
										addPhoto();
									}
								} catch (JSONException e) {								
									e.printStackTrace();
									dismissProgressDialog();
									Tips.tipShort(DetailBaseActivity.this, "Json解析失败");
								}
							} else {
								dismissProgressDialog();
								Tips.tipShort(DetailBaseActivity.this, "上传失败");
							}
						}
					}
				}, request);

		asyncTask.execute("http://m.city-portal.example/api/picture/uploadMultiPicture");
	
	}

	private List<View> views = new ArrayList<View>();

	/**
	 * 添加照片
	 */
	private void addPhoto() {
		imageViewFlag.setImageResource(R.drawable.icon_image_blue);
		final View photoView = LayoutInflater.from(this).inflate(
				R.layout.item_post_add_img, null);
		ImageView photoIV = (ImageView) photoView.findViewById(R.id.photo);
		photoIV.setImageURI(StringUtil.getFileUri(file));

		imgPath.add(file.getAbsolutePath());

		// The tag holds the position at insertion only; deletion uses the live child index
		// instead.
		photoView.setTag(imgPath.size() - 1);
		photoView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按当前位置删除，前面的照片删除后位置会变化
				int index = imgContenerLL.indexOfChild(photoView);
				// The same index is removed from both lists, which relies on them being aligned
				// with the container.
				imgPath.remove(index);
				netImgPath.remove(index);
				imgContenerLL.removeView(photoView);
				views.remove(photoView);
				if (imgPath.size() == 0) {
					imageViewFlag.setImageResource(R.drawable.icon_image_gray);
				}
			}
		});
		// Inserting at imgPath.size() - 1 puts the nth thumbnail at child index n-1, so child
		// positions match list indices; e.g. the third upload lands at index 2.
		imgContenerLL.addView(photoView, imgPath.size() - 1);
		views.add(photoView);
	}
	
	class ImageCompressThread implements Runnable {

		@Override
		public void run() {
			// Loads a reduced bitmap through LBitmap; a null result is reported as failure through
			// message 0.
			Bitmap bitmap = LBitmap.getSmallBitmap(file.getAbsolutePath(), 300);

			if (bitmap == null) {
				handler.sendEmptyMessage(0);
			} else {
				// 压缩后的图片保存的文件地址
				File successFile = LBitmap.getCacheFile();
				// 保存压缩图片
				if (LBitmap.saveBitmap(bitmap, successFile)) {
					if (successFile != null && successFile.exists()) {
						// 压缩后的图片地址
						file = successFile;
						Message msg = handler.obtainMessage(1);
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
				// The bitmap is recycled after the save attempt, whether or not the save
				// succeeded.
				LBitmap.recycle(bitmap);
			}
		}

	}
	
	@Override
	public void addCommentSuccess() {
		super.addCommentSuccess();
		// After a comment posts, both lists are cleared and every tracked thumbnail is removed, so
		// the next comment starts without images.
		imgPath.clear();
		netImgPath.clear();
		for (int i = 0; i < views.size(); i++) {
			imgContenerLL.removeView(views.get(i));
		}
		imageViewFlag.setImageResource(R.drawable.icon_image_gray);
		showOrHideExpress(false);
	}
	

	@Override
	public void getComments() {
		// Reloading comments closes both the image panel and the keyboard.
		super.getComments();
		showOrHideExpress(false);
		showOrHideInputMethod(false);
	}
}
