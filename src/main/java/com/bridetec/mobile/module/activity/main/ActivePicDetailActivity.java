/*
 * Shows an activity's photos in a paged XListView and lets members like them or open the add-photo
 * screen. activePic fetches 20 per page: a refresh reloads page 1 and resets the next page to 2,
 * while load-more requests index and advances it. The isLoading flag stops a second request from
 * starting while one is pending. The activity registers with DXNewsAgent in initViwes and
 * unregisters in onDestroy, so a picture posted from ActivePicAddActivity arrives through
 * onActivePicAddSuccess and goes to the top of the list. Each like is sent per item, and the count
 * is raised locally only after the server accepts it.
 */
package com.bridetec.mobile.module.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.bean.ActiveBean;
import com.bridetec.mobile.bean.ActiveCommentData;
import com.bridetec.mobile.bean.ActiveCommentRequest;
import com.bridetec.mobile.bean.ActivePicBean;
import com.bridetec.mobile.bean.ActivePicReqBean;
import com.bridetec.mobile.bean.ActivePicRequest;
import com.bridetec.mobile.bean.ActivePicResult;
import com.bridetec.mobile.bean.PageBean;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.LoginManager;
import com.bridetec.mobile.module.activity.detail.PicActivity;
import com.bridetec.mobile.module.activity.user.LoginActivity;
import com.bridetec.mobile.observer.DXNewsAgent;
import com.bridetec.mobile.observer.DXNewsObserver;
import com.bridetec.mobile.utils.UserUtils;
import com.dodowaterfall.widget.ScaleImageView;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.miroro.corelib.http.AsyncTaskListener;
import com.miroro.corelib.http.NetAsyncTask;
import com.miroro.corelib.http.bean.BaseResult;
import com.miroro.corelib.utils.Tips;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import com.miroro.corelib.views.xlist.XListView;

public class ActivePicDetailActivity extends DXBaseActivity implements XListView.IXListViewListener ,DXNewsObserver.ActivePicAddObserver{
	
	/**
	 * 瀑布流列表
	 */
	private XListView mAdapterView = null;
	/**
	 * Holds the loaded pictures; it is filled only by activePic and onActivePicAddSuccess.
	 */
	private StaggeredAdapter mAdapter = null;
	/**
	 * 是否正在加载
	 */
	private boolean isLoading = false;
	
	/**
	 * 活动
	 */
	private ActiveBean activeBean;
	
	/**
	 * 报名按钮
	 */
	private Button mbBtn;	
	
	@Override
	protected void initData() {
		activeBean = (ActiveBean) getIntent().getSerializableExtra("ActiveBean");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.acts_detail_bm:
			// is_end "1" blocks sign-up here, and initViwes greys the button for it; a null
			// activeBean skips the check.
			if(activeBean != null && activeBean.getIs_end().equals("1")){
				Tips.tipShort(this, "活动报名已结束");
				return;
			}
			if (UserUtils.isLogined()) {
				Intent intent = new Intent(this, ActivePicAddActivity.class);
				// Copying this screen's extras forwards the ActiveBean that ActivePicAddActivity
				// reads in initData; the same extras go to LoginActivity when the user is not
				// logged in.
				intent.putExtras(getIntent());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtras(getIntent());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.act_active_pic;
	}

	@Override
	protected void initViwes() {
		//添加活动订阅
		DXNewsAgent.getNeedAgent().addActivePicAddObservers(this);
		
		mAdapterView = (XListView) findViewById(R.id.list);
		// Load-more starts enabled and is switched off in activePic when a page returns fewer than
		// 20 items; pull-to-refresh is disabled.
		mAdapterView.setPullLoadEnable(true);
		mAdapterView.setPullRefreshEnable(false);
		mAdapterView.setXListViewListener(this);
		mAdapter = new StaggeredAdapter(this, mAdapterView);
		// getView calls mImageFetcher for each row, so it is created here, before the adapter is
		// attached and the first page is requested.
		mImageFetcher = new ImageFetcher(this,240);
		mImageFetcher.setLoadingImage(R.drawable.empty_photo);
		mImageFetcher.setExitTasksEarly(false);
		mAdapterView.setAdapter(mAdapter);
		if (!isLoading) {
			activePic(activeBean, true);
		}
		
		//显示报名按钮
		mbBtn = (Button) findViewById(R.id.acts_detail_bm);
		mbBtn.setOnClickListener(this);
		if(activeBean != null && activeBean.getIs_end().equals("1")){
			mbBtn.setBackgroundColor(Color.GRAY);
		}
		
		//隐藏报名按钮
		if(getIntent().getBooleanExtra("BML", false)){
			mbBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载图片
	 */
	private ImageFetcher mImageFetcher;
	
	@Override
	public void onRefresh() {
		if (!isLoading) {
			activePic(activeBean, true);
		}
	}
	
	@Override
	public void onLoadMore() {
		if (!isLoading) {
			activePic(activeBean, false);
		}
	}
	
	/**
	 * 开始页码
	 */
	int index = 1;
	
	/**
	 * Each call site guards this with isLoading, and both the success and fail callbacks clear it.
	 * Example: a refresh asks for page 1 and sets index to 2, then two load-mores ask for pages 2
	 * and 3, leaving index at 4.
	 */
	private synchronized void activePic(ActiveBean activeBean,final boolean isRefresh){
		showProgressDialog("正在请求，请稍等~");
		isLoading = true;
		//创建data
		ActivePicReqBean actBean = new ActivePicReqBean();
		actBean.setActive_id(activeBean.getId());
		
		//创建pagebean
		PageBean pageBean = new PageBean();
		pageBean.setPageSize(String.valueOf(20));
		if(isRefresh){
			pageBean.setPageNo(String.valueOf(1));
		}else{
			pageBean.setPageNo(String.valueOf(index));
		}
		
		//请求对象
		ActivePicRequest request = new ActivePicRequest();
		request.setData(actBean);
		request.setPage(pageBean);
		
		NetAsyncTask task = new NetAsyncTask(ActivePicResult.class, new AsyncTaskListener() {

			@Override
			public void onTaskSuccess(int requestCode, BaseResult result) {
				isLoading = false;
				dismissProgressDialog();
				
				// Only "100000" counts as success; any other code shows the server's message and
				// leaves the list and index unchanged.
				if (result.getHead().getError().equals("100000")) {
					ActivePicResult pic = (ActivePicResult) result;
					if(pic != null && pic.getData() != null && pic.getData().getActivePic()!=null){
						List<ActivePicBean> activeBeans = pic.getData().getActivePic();
						//设置数据的的视图宽高
						if(activeBeans.size() < 20){
							mAdapterView.setPullLoadEnable(false);
						}
					
						for(int i =0 ;i<activeBeans.size();i++){
							int width =0;
							int height = 0;
							// Zero sizes fall back to 100 by 120, and each height gets a random
							// extra 0 to 29 to stagger the rows. For example, a 0 by 0 image with
							// a random 15 becomes 100 by 135, and a 300 by 200 image with 7
							// becomes 300 by 207.
							if(activeBeans.get(i).getImage_width() != 0){
								width = activeBeans.get(i).getImage_width()/1;
							}else{
								width = 100;
							}
							
							if(activeBeans.get(i).getImage_height() != 0){
								height = activeBeans.get(i).getImage_height()/1;
							}else{
								height = 120;
							}
							Random rand = new Random();
					        int value = rand.nextInt(30);

							activeBeans.get(i).setImage_width(width);
							activeBeans.get(i).setImage_height(height+value);
						}
						
						// A refresh clears first and relies on addItemLast to notify, since clear
						// alone does not.
						if(isRefresh){
							mAdapter.clear();
							mAdapter.addItemLast(pic.getData().getActivePic());
							mAdapter.notifyDataSetChanged();
							mAdapterView.stopRefresh();
							index = 2;
						}else{
							mAdapterView.stopLoadMore();
							mAdapter.addItemLast(pic.getData().getActivePic());
							mAdapter.notifyDataSetChanged();
							index++;
						}
					}
					
				} else {
					Tips.tipShort(ActivePicDetailActivity.this, result.getHead().getMsg());

				}
			}

			@Override
			public void onTaskStart(int requestCode) {

			}

			@Override
			public void onTaskFail(int requestCode, Exception ex) {
				dismissProgressDialog();

				Tips.tipShort(ActivePicDetailActivity.this, ex.getMessage());

				isLoading = false;
			}
		}, request);
		task.execute("http://m.news-portal.example/api/active/activePic");
	}
	
	/**
	 * 瀑布流适配器
	 */
	public class StaggeredAdapter extends BaseAdapter {
		
		private LinkedList<ActivePicBean> mInfos;

		public StaggeredAdapter(Context context,XListView xListView) {
			mInfos = new LinkedList<ActivePicBean>();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field and both click listeners are rebound on each call,
			// not only when the view is inflated.
			final ActivePicBean activePicBean = mInfos.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.item_active_pic, null);
				ViewHolder holder = new ViewHolder();
				holder.imageView = (ScaleImageView) convertView.findViewById(R.id.news_pic);
				holder.contentView = (TextView) convertView.findViewById(R.id.news_title);
				holder.zanView = convertView.findViewById(R.id.zan_view);
				holder.zanIV = (ImageView) convertView.findViewById(R.id.zan_iv);
				holder.zanTV = (TextView) convertView.findViewById(R.id.zan_tv);
				convertView.setTag(holder);
			}
			
			final ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.imageView.setImageWidth(activePicBean.getImage_width());
			holder.imageView.setImageHeight(activePicBean.getImage_height());
			holder.contentView.setText(activePicBean.getDesc());
			holder.zanTV.setText(activePicBean.getGood());
			mImageFetcher.loadImage(activePicBean.getImage(), holder.imageView);
			
			// The icon follows the bean's isZaned flag, which activeComment sets after a
			// successful like.
			if(activePicBean.isZaned()){
				holder.zanIV.setImageResource(R.drawable.ic_zan_press);
			}else{
				holder.zanIV.setImageResource(R.drawable.ic_zan_nomal);
			}
			
			//监听点赞和跳转详情
			setOnClickListeners(holder, activePicBean);
			
			return convertView;
		}
		
		private void setOnClickListeners(final ViewHolder holder,final ActivePicBean activePicBean){
			//点赞
			holder.zanView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A user who is not logged in is sent to login instead of liking.
					if(UserUtils.isLogined()){
						activeComment(holder,activePicBean);
					}else{
						LoginManager.toLoginAct(ActivePicDetailActivity.this, false);
					}
				}
			});
			
			//查看详情
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//跳转显示图片
					Intent intent = new Intent(ActivePicDetailActivity.this, PicActivity.class);
					intent.putExtra("IMG_URL", activePicBean.getImage());
					startActivity(intent);
				}
			});
		}
		
		
		class ViewHolder {
			ScaleImageView imageView;
			TextView contentView;
			TextView timeView;
			View zanView;
			ImageView zanIV;
			TextView zanTV;
		}

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Appends in the given order and notifies the list itself.
		 */
		public void addItemLast(List<ActivePicBean> datas) {
			mInfos.addAll(datas);
			notifyDataSetChanged();
		}

		/**
		 * Each item is pushed to the front in turn, so a list [a, b] ends up as b, a at the top;
		 * onActivePicAddSuccess passes one item, so the order matters only for longer lists.
		 */
		public void addItemTop(List<ActivePicBean> datas) {
			for (ActivePicBean info : datas) {
				mInfos.addFirst(info);
			}
			notifyDataSetChanged();
		}

		/**
		 * Does not notify; callers must notify afterwards, as addItemLast does after a refresh.
		 */
		public void clear() {
			mInfos.clear();
		}
		
		/**
		 * 点赞
		 * @param holder
		 * @param activePicBean
		 */
		private void activeComment(final ViewHolder holder,final ActivePicBean activePicBean){
			//创建data
			ActiveCommentData bean = new ActiveCommentData();
			// Sends good 1 and bad 0 for this picture id and the current member.
			bean.setBad("0");
			bean.setGood("1");
			bean.setId(activePicBean.getId());
			bean.setMember_id(UserUtils.getUserID());

			ActiveCommentRequest request = new ActiveCommentRequest();
			request.setData(bean);
			
			NetAsyncTask task = new NetAsyncTask(BaseResult.class, new AsyncTaskListener() {

				@Override
				public void onTaskSuccess(int requestCode, BaseResult result) {
					if(result.getHead().getError().equals("100000")){
						// The new count is read back from the row's text, not the bean; empty or
						// non-numeric text counts as 0. Example: "5" becomes "6", and "abc"
						// becomes "1".
						String zanText = holder.zanTV.getText().toString();
						int zan = 0;
						if(!TextUtils.isEmpty(zanText)){
							try{
								zan = Integer.valueOf(zanText);
							}catch(Exception e){
								
							}
						}
						
						//更新数据
						activePicBean.setGood(String.valueOf(zan+1));
						holder.zanTV.setText(activePicBean.getGood());
						activePicBean.setZaned(true);
						holder.zanIV.setImageResource(R.drawable.ic_zan_press);
						Tips.tipShort(ActivePicDetailActivity.this , "点赞成功");
					}else{
						Tips.tipShort(ActivePicDetailActivity.this, result.getHead().getMsg());
					}
				}
				
				@Override
				public void onTaskStart(int requestCode) {
					
				}
				
				@Override
				public void onTaskFail(int requestCode, Exception ex) {
					Tips.tipShort(ActivePicDetailActivity.this , ex.getLocalizedMessage());
				}
			}, request);
			task.execute("http://m.news-portal.example/api/active/comment");
		}
	}

	@Override
	public void onActivePicAddSuccess(ActivePicBean activePicBean) {
		// Wraps the single bean so it goes through addItemTop, which places it first and refreshes
		// the list.
		List<ActivePicBean> datas = new ArrayList<ActivePicBean>();
		datas.add(activePicBean);
		mAdapter.addItemTop(datas);
	}

	
	@Override
	protected void onDestroy() {
		// This removal matches the registration made in initViwes.
		super.onDestroy();
		
		//删除订阅
		DXNewsAgent.getNeedAgent().removeActivePicAddObserver(this);
	}
}
