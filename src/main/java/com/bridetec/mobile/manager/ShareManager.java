/*
 * Shows the share dialog and sends a web-page link to WeChat, either to the timeline or to a chat.
 * Dialog positions 0 and 1 go to share, which first gets a thumbnail and then builds and sends the
 * request in sendToWX. The thumbnail is the app icon when there is no image URL or the image fails
 * to load; otherwise it is a 50×50 load through the shared ImageLoader. Position 3 opens the link
 * in another app, and other positions do nothing here.
 */
package com.bridetec.mobile.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bridetec.mobile.R;
import com.bridetec.mobile.utils.ShareDialog;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 分享面板：微信朋友圈 / 微信好友，可选“打开”
 */
public class ShareManager {

	/**
	 * App id used both to create the WeChat API object and to register the app.
	 */
	private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * @param hasCollection 是否显示收藏
	 * @param imageUrl      缩略图地址，为空时用应用图标
	 */
	public static void showShare(boolean hasCollection, Activity activity, String imageUrl, String url,
			String title, String content) {
		// Passes hasOpen as false, so the dialog shows no open item.
		show(hasCollection, false, activity, imageUrl, url, title, content);
	}

	/** 同 showShare，另有“打开”一项，用浏览器打开 url */
	public static void showShareWithOpen(boolean hasCollection, Activity activity, String imageUrl, String url,
			String title, String content) {
		show(hasCollection, true, activity, imageUrl, url, title, content);
	}

	private static void show(boolean hasCollection, boolean hasOpen, final Activity activity, final String imageUrl,
			final String url, final String title, final String content) {
		ShareDialog.showDialog(activity, new ShareDialog.ItemClickListener() {
			@Override
			public void onItemClickListener(int position) {
				// Position 0 shares to the timeline and 1 to a chat, as the flag passed to share
				// shows. Position 3 opens the URL, and any other position, including 2, is ignored
				// here.
				switch (position) {
				case 0:
				case 1:
					share(activity, position == 0, imageUrl, url, title, content);
					break;
				case 3:
					open(activity, url);
					break;
				default:
					break;
				}
			}
		}, hasCollection, hasOpen);
	}

	private static void open(Activity activity, String url) {
		try {
			// ACTION_VIEW lets the system choose an app for the URL. When no app can handle it,
			// the exception is caught and a short tip is shown instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Tips.tipShort(activity, "没有可以打开的应用");
		}
	}

	private static void share(final Activity activity, final boolean isFriendCircle, String imageUrl,
			final String url, final String title, final String content) {
		// With no image URL, the app icon is used as the thumbnail straight away and the loader is
		// skipped.
		if (TextUtils.isEmpty(imageUrl)) {
			sendToWX(activity, isFriendCircle, url, title, content,
					BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		// The loader is a process-wide singleton and must be initialised before use. It is
		// initialised here in case no earlier screen has done so.
		if (!loader.isInited()) {
			loader.init(Options.getConfiguration(activity));
		}
		// The 50×50 target keeps the decoded thumbnail small. Both completion and failure end in
		// sendToWX, so the share is sent whether or not the image loads.
		loader.loadImage(imageUrl, new ImageSize(50, 50), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				sendToWX(activity, isFriendCircle, url, title, content, loadedImage);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				sendToWX(activity, isFriendCircle, url, title, content,
						BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher));
			}
		});
	}

	private static void sendToWX(Activity activity, boolean isFriendCircle, String url, String title,
			String content, Bitmap thumb) {
		// A new API object is created and registered on every share; nothing is kept between
		// calls.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		api.registerApp(WX_APP_ID);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;
		msg.thumbData = bmpToByteArray(thumb);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Prefixing the current millisecond time gives requests made in different milliseconds
		// distinct transaction ids.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// WXSceneTimeline posts to the timeline; WXSceneSession sends to a single chat.
		req.scene = isFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * A null bitmap returns null, which leaves thumbData unset. PNG is lossless, so the quality
	 * value 100 has no effect.
	 */
	private static byte[] bmpToByteArray(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		return output.toByteArray();
	}
}
