/*
 * Lets the user confirm the image to upload. It previews the path passed in the filePath extra and
 * lists the external MediaStore images in a grid, newest first. A grid tap copies that image into
 * the cache through PhotoCommon.saveToCache and makes the copy the new filePath. The confirm
 * button returns the current filePath with RESULT_OK and finishes, or shows a tip when no image is
 * chosen yet.
 */
package com.miroro.corelib.common.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miroro.corelib.R;
import com.miroro.corelib.common.PhotoCommon;
import com.miroro.corelib.utils.Options;
import com.miroro.corelib.utils.Tips;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：确认要上传的图片。预览传入的 filePath，也可从媒体库的图片中另选一张；确定后以 extra "filePath" 返回
 */
public class SelectAlbumActivity extends Activity {
	
	public static final String EXTRA_FILE_PATH = "filePath";
	
	private ImageView previewIV;
	
	private String filePath;
	
	/**
	 * Holds MediaStore content Uris in grid order. loadImages fills it once, and both the adapter
	 * and the click handler index it directly by position.
	 */
	private List<Uri> images = new ArrayList<Uri>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_select_album);
		previewIV = (ImageView) findViewById(R.id.imageview);
		filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
		if (!TextUtils.isEmpty(filePath)) {
			showPreview(filePath);
		}
		findViewById(R.id.top_right).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(filePath)) {
					Tips.tipShort(SelectAlbumActivity.this, "请选择图片");
					return;
				}
				Intent data = new Intent();
				data.putExtra(EXTRA_FILE_PATH, filePath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Loaded before the adapter is attached, so the first layout already sees the full list
		// and no change notification is needed.
		loadImages();
		GridView gridView = (GridView) findViewById(android.R.id.list);
		gridView.setAdapter(new AlbumAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped image is copied right away, so after a tap filePath names a local
				// cache file rather than the MediaStore item. A failed copy keeps the previous
				// selection.
				File file = PhotoCommon.saveToCache(SelectAlbumActivity.this, images.get(position));
				if (file != null) {
					filePath = file.getAbsolutePath();
					showPreview(filePath);
				} else {
					Tips.tipShort(SelectAlbumActivity.this, "选择图片失败");
				}
			}
		});
	}
	
	private void showPreview(String path) {
		ImageLoader.getInstance().displayImage("file://" + path, previewIV, Options.getListOptions());
	}
	
	/**
	 * 读取媒体库中的图片，新的在前
	 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// Only _ID is queried. Each row becomes a content Uri by appending its id to
					// the images collection Uri.
					images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							cursor.getLong(0)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private class AlbumAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return images.size();
		}
		
		@Override
		public Object getItem(int position) {
			return images.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				// A cell is one third of the grid's width tall, or 240 px when the grid has not
				// been laid out yet. The height is set only when a cell is created, so recycled
				// cells keep their first height.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : 240;
				imageView = new ImageView(SelectAlbumActivity.this);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			}
			ImageLoader.getInstance().displayImage(images.get(position).toString(), imageView,
					Options.getListOptions());
			return imageView;
		}
	}
}
