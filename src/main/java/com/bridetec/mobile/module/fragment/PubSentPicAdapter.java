/*
 * Grid adapter for the photos attached to a post. A PhotoAddBean item is drawn as an add button,
 * and other items are photos given either as URL strings or as PubSentPicBean objects. The add
 * button calls the OnAddClickListener, and a photo's delete icon removes that item from the list
 * passed to the constructor and redraws the grid.
 */
package com.bridetec.mobile.module.fragment;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.PhotoAddBean;
import com.bridetec.mobile.module.adapter.bean.PubSentPicBean;
import com.miroro.corelib.utils.Logger;
import com.miroro.corelib.utils.Options;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PubSentPicAdapter extends BaseAdapter {
	private ImageLoader loader;
	/**
	 * Held by reference, so deletions made here change the caller's list too.
	 */
	private List<? extends Object> list;
	private DisplayImageOptions options;
	private OnAddClickListener listener;
	public static final int ITEM_TYPE_ADD = 1;
    public static final int ITEM_TYPE_PHOTO = 2;
    private LayoutInflater inflater;
	public PubSentPicAdapter(Context context,
			List<? extends Object> list,OnAddClickListener listener) {
		this.listener = listener;
		this.list = list;
	    inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		options = Options.getListOptions();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Only PhotoAddBean items use the add layout; every other item, of any type, uses the
		// photo layout.
		return list.get(position) instanceof PhotoAddBean ? ITEM_TYPE_ADD : ITEM_TYPE_PHOTO;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row's layout is chosen by the item's view type. Recycled rows come back for the
		// same type, so the holder already has the matching views.
		if (convertView == null) {
			holder = new ViewHolder();
			if(getItemViewType(position) == ITEM_TYPE_ADD){
				convertView = inflater.inflate(R.layout.item_iamge_add, parent, false);
				holder.addIV = (ImageView) convertView.findViewById(R.id.iv_add);
			}else{
				
				convertView = inflater.inflate(R.layout.item_photo_grid,parent, false);
				holder.photoIV = (ImageView) convertView.findViewById(R.id.iv_photo_4);
				holder.deleteV = (ImageView) convertView.findViewById(R.id.iv_photo_delete);
				holder.deleteV.setTag(list.get(position));
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (getItemViewType(position) == ITEM_TYPE_ADD) {
			if(holder.addIV!=null){
				holder.addIV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(listener!=null){
							listener.onAddClickListener();
						}
					}
				});
			}
		} else {
			// String items are loaded as remote URLs. For a PubSentPicBean the local URI is tried
			// first, and if setting it throws, the network URL is loaded instead.
			if(list.get(position) instanceof String){
				loader.displayImage(list.get(position).toString(),
						holder.photoIV, options);
			}else if(list.get(position) instanceof PubSentPicBean){
				PubSentPicBean pbb = (PubSentPicBean)list.get(position);
				try {
					Logger.e("pbb.getLocolUrl()--->"+pbb.getLocolUrl());
					holder.photoIV.setImageURI(Uri.parse(pbb.getLocolUrl()));
				} catch (Exception e) {
					e.printStackTrace();
					loader.displayImage(pbb.getNetUrl(),
							holder.photoIV, options);
				}
			}
			if(holder.deleteV!=null){
				// recycled views must point at the item they currently show
				holder.deleteV.setTag(list.get(position));
				setDelete(holder);
			}else{
				Logger.e("holder.deleteV---->"+(holder.deleteV==null));
			}
		}
			
		return convertView;
	}
	/**
	 * The click removes whatever item the delete icon's tag holds at that moment, which getView
	 * updates on each bind. List.remove(Object) drops only the first equal element.
	 */
	private void setDelete(final ViewHolder holder){
		holder.deleteV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.e("holder.deleteV.getTag()---"+holder.deleteV.getTag());
				list.remove(holder.deleteV.getTag());
				notifyDataSetChanged();
			}
		});
	}

	class ViewHolder {
		ImageView photoIV;
		ImageView addIV;
		ImageView deleteV;
	}
	
	public interface OnAddClickListener{
		void onAddClickListener();
	}
	
}
