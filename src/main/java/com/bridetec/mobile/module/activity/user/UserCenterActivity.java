/*
 * Shows the signed-in user's avatar and nickname, and sends taps to logout, nickname, password and
 * mobile-binding screens. A new avatar goes through onActivityResult: a gallery or camera result
 * goes to startPhotoZoom, which starts a square crop with PHOTO_REQUEST_CUT. The cropped bitmap
 * then passes to setPicToView, which shows it and calls save. save writes the file and uploads it,
 * and update sends the returned path to the member update endpoint and stores it in the saved
 * login. The activity registers as a nickname observer in initViwes and unregisters in onDestroy,
 * and handleMondifyName writes into nameTV between those calls.
 */
package com.bridetec.mobile.module.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.MemberBean;
import com.bridetec.mobile.bean.MemberUpdateRequest;
import com.bridetec.mobile.bean.MemberUpdateResult;
import com.bridetec.mobile.bean.MenberLoginResult;
import com.bridetec.mobile.bean.NickUpdateBean;
import com.bridetec.mobile.bean.PictureUploadMultiPictureResult;
import com.bridetec.mobile.db.manager.ChannelManage;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.AsyncTaskListener02;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseFileRequest;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.http.fileupload.UploadFileAsyncTask;
import com.miroro.corelib.utils.BitmapUtils;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.PicDialogUtils;
import com.miroro.corelib.utils.Tips;
import com.miroro.corelib.views.NGCCommonDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends DXBaseActivity implements
		DXNewsObserver.MondifyNameSeccessObserver {
	/**
	 * Request code for the crop activity, matched in onActivityResult; as a switch case label it
	 * must differ from PicDialogUtils.REQUEST_GALLERY and REQUEST_CAMERA.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	private ImageView avaterIV;
	private TextView nameTV;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;


	@Override
	public void onClick(View v) {
		// One listener serves every view that initViwes registers; the view id picks the action.
		switch (v.getId()) {
		case R.id.top_bar_back_01:
			finish();
			break;
		case R.id.top_bar_exit:
			// Logout runs only after the user confirms in this dialog; the negative button only
			// dismisses it.
			final NGCCommonDialog dialog1 = new NGCCommonDialog();
			dialog1.setMessage("您确定要退出当前账户？");
			dialog1.setPositiveBtn("确定", new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
					// Logout and the default-channel save come before the observers are notified,
					// so an observer that reads UserUtils already sees the logged-out user;
					// RESULT_OK then reports the logout to the caller.
					UserUtils.logout();
					ChannelManage.getInstance().saveDefaultUserChannels();
					DXNewsAgent.getNeedAgent().notifyLogoutSuccessObservers();
					setResult(RESULT_OK);
					finish();
				}
			});
			dialog1.setNegativeBtn("取消", new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			dialog1.show(getSupportFragmentManager(), "EXIT");
			break;
		case R.id.user_arvater_iv:
			PicDialogUtils.showOpenPhotoDialog(this);
			break;
		case R.id.user_change_nickname_iv:
			Intent intent = new Intent(this, InputNickNameActivity.class);
			startActivity(intent);
			break;
		case R.id.user_change_pwd_iv:
			Intent intent2 = new Intent(this, ChangePwdActivity.class);
			startActivity(intent2);
			break;
		case R.id.user_bind_mobile_iv:
			// The bind screen opens only when no mobile number is stored; a bound user gets a
			// toast instead.
			if(TextUtils.isEmpty(UserUtils.getUserMobile())){//未绑定过手机号
				Intent intent3 = new Intent(this, BindMobileActivity.class);
				startActivity(intent3);
			}
			else{//绑定过手机号
				Tips.tipShort(this,"您已绑定过手机号，无需再次绑定");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_user_center;
	}

	@Override
	protected void initViwes() {
		// Paired with removeMondifyNameSeccessObserver in onDestroy; a change to one must be
		// matched in the other.
		DXNewsAgent.getNeedAgent().addMondifyNameSeccessObservers(this);
		avaterIV = (ImageView) findViewById(R.id.user_arvater_iv);
		nameTV = (TextView) findViewById(R.id.user_nikename_iv);

		findViewById(R.id.user_change_nickname_iv).setOnClickListener(this);
		findViewById(R.id.user_change_pwd_iv).setOnClickListener(this);
		findViewById(R.id.user_bind_mobile_iv).setOnClickListener(this);//绑定手机号

		findViewById(R.id.top_bar_back_01).setOnClickListener(this);
		findViewById(R.id.top_bar_exit).setOnClickListener(this);

		avaterIV.setOnClickListener(this);
		findViewById(R.id.user_bind_mobile_iv).setVisibility(View.VISIBLE);
		imageLoader = ImageLoader.getInstance();
		options = Options.getAveterOptions();

		if(!TextUtils.isEmpty(UserUtils.getUserFace())){
			imageLoader.displayImage(UserUtils.getUserFace().startsWith("http://")?UserUtils.getUserFace():"http://m.citynews.example"+UserUtils.getUserFace(), avaterIV, options);
		}else{
			avaterIV.setImageResource(R.drawable.ic_user);
		}
		nameTV.setText(UserUtils.getUserNickName());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results are accepted on non-null data. The camera case checks RESULT_OK instead,
		// because it reads the photo from PicDialogUtils.getFile() and not from data.
		switch (requestCode) {
			// 如果是直接从相册获取
			case PicDialogUtils.REQUEST_GALLERY:
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					// 150 becomes both outputX and outputY, so the crop asks for a 150 by 150
					// square.
					startPhotoZoom(uri, 150);
				}
				break;
			// 如果是调用相机拍照时
			case PicDialogUtils.REQUEST_CAMERA:
				if (resultCode == RESULT_OK) {
					startPhotoZoom(Uri.fromFile(PicDialogUtils.getFile()), 150);
				}
				break;
			// 取得裁剪后的图片
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					setPicToView(data);
				}
				break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 *
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// The crop result comes back in the "data" extra because return-data is true, and
		// setPicToView reads it from there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		// With no extras nothing happens: the avatar view and the file stay as they were.
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");

			// 把得到的图片绑定在控件上显示
			avaterIV.setImageBitmap(BitmapUtils.getRoundedCornerBitmap(photo,180));

			//============保存至本地==================
			if (PicDialogUtils.getFile().exists()) {
				PicDialogUtils.getFile().delete();
			}
			save(photo, new File(PicDialogUtils.getFilePath()));

		}
	}

	/**
	 * Writes the bitmap as PNG and then uploads that file. The progress dialog opened in
	 * onTaskStart is closed on each failure branch here, and after a good upload it stays open
	 * until update's listener closes it.
	 */
	public void save(Bitmap bitmap, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.close();
		} catch (Exception e) {
		}

		BaseFileRequest fileRequest = new BaseFileRequest();
		fileRequest.setFile(file);

		UploadFileAsyncTask asyncTask = new UploadFileAsyncTask(
				PictureUploadMultiPictureResult.class,
				new AsyncTaskListener02() {

					// Left empty; all result handling is in the overload below that also receives
					// the raw response string.
					@Override
					public void onTaskSuccess(int requestId, BaseResult result) {

					}

					@Override
					public void onTaskStart(int requestId) {
						showProgressDialog("正在上传~");
					}

					@Override
					public void onTaskFail(int requestId, Exception e) {
						dismissProgressDialog();
						Tips.tipShort(UserCenterActivity.this, e.getMessage());
					}

					@Override
					public void onTaskSuccess(int requestId, BaseResult result, String resultStr) {
						// The outcome is read from the raw JSON text. A non-empty "path" calls
						// update(path), and a missing or empty one ends with an upload-failed
						// toast. E.g. {"path":"/a.png"} goes on to update, while {"path":""} or {}
						// stops here.
						if(result!=null){
							if(!TextUtils.isEmpty(resultStr)){
								try {
									JSONObject jsonObject = new JSONObject(resultStr);
									if(jsonObject.has("path")){
										String path = jsonObject.optString("path");
										if(!TextUtils.isEmpty(path)){
											Tips.tipShort(UserCenterActivity.this, "头像上传成功");
											update(path);
										}
									}
									// Checked apart from the has() test so that a missing key and
									// an empty value both reach the failure toast; optString
									// returns "" for a missing key.
									if(TextUtils.isEmpty(jsonObject.optString("path"))){
										dismissProgressDialog();
										Tips.tipShort(UserCenterActivity.this, "上传失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();

									dismissProgressDialog();
									Tips.tipShort(UserCenterActivity.this, "Json解析失败");
								}
							}
							else{
								dismissProgressDialog();
								Tips.tipShort(UserCenterActivity.this, "上传失败");
							}
						}
						else{
							dismissProgressDialog();
							Tips.tipShort(UserCenterActivity.this, "网络请求失败");
						}

					}
				}, fileRequest);

		asyncTask.execute(
				"http://m.citynews.example/api/picture/uploadMultiPicture");
	}

	/**
	 * Sends the uploaded path as the new face, with the user id and verify value from UserUtils,
	 * to the member update endpoint.
	 */
	private void update(final String face){
		NickUpdateBean nickUpdateBean = new NickUpdateBean();
		nickUpdateBean.setFace(face);
		nickUpdateBean.setId(UserUtils.getUserID());
		nickUpdateBean.setVerify(UserUtils.getUserVerify());
		MemberUpdateRequest memberUpdateRequest = new MemberUpdateRequest();
		memberUpdateRequest.setData(nickUpdateBean);

		NetAsyncTask netAsyncTask = new NetAsyncTask(MemberUpdateResult.class, new AsyncTaskListener() {
			@Override
			public void onTaskStart(int requestId) {

			}

			@Override
			public void onTaskSuccess(int requestId, BaseResult result) {
				dismissProgressDialog();
				// Only head error "100000" takes the branch that stores the new face; any other
				// value shows the head's message.
				if(result.getHead().getError().equals("100000")){
					MemberUpdateResult memberUpdateResult = (MemberUpdateResult)result;
					Tips.tipShort(UserCenterActivity.this, "恭喜您，修改成功");
					// The member returned by setFaces is put into a freshly read login result and
					// saved, so the stored login carries the new face before photo observers
					// receive the path.
					MemberBean memberBean = UserUtils.getLoginUser().getData().getMember().setFaces(face, true);
					MenberLoginResult memberLoginResult = UserUtils.getLoginUser();
					memberLoginResult.getData().setMember(memberBean);
					UserUtils.saveUser(memberLoginResult);
					DXNewsAgent.getNeedAgent().notifyMondifyPhotoSeccessObservers(face);
				}else{
					Tips.tipShort(UserCenterActivity.this, result.getHead().getMsg());
				}
			}

			@Override
			public void onTaskFail(int requestId, Exception e) {
				dismissProgressDialog();
				Tips.tipShort(UserCenterActivity.this, e.getLocalizedMessage());
			}
		}, memberUpdateRequest);
		netAsyncTask.execute("http://m.citynews.example/api/member/update");
	}

	@Override
	public void handleMondifyName(String result) {
		// Observer callback: shows the nickname string passed in by the agent.
		nameTV.setText(result);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DXNewsAgent.getNeedAgent().removeMondifyNameSeccessObserver(this);
	}

}
