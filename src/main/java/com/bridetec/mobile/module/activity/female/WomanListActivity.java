/*
 * Hosts a single DXNewsFragment for the category id passed in the launching Intent, added to the
 * fl_content container when views are set up. Its onClick does nothing.
 */
package com.bridetec.mobile.module.activity.female;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.fragment.DXNewsFragment;

public class WomanListActivity extends DXBaseActivity {
	private static final String CATEGORY_ID="category_id";
	private int category_id;
	private FragmentManager fm;
	private DXNewsFragment typeFragment;

	@Override
	protected void initData() {
		super.initData();
		// Falls back to 0 when the Intent has no category_id extra; initViwes must run after this
		// so the fragment gets the real id.
		category_id=getIntent().getIntExtra(CATEGORY_ID,0);
	}
	
	private void initFragment() {
		fm = getSupportFragmentManager();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_fragment_list;
	}

	@Override
	protected void initViwes() {
		initFragment();
		FragmentTransaction ft = fm.beginTransaction();
		if(typeFragment==null){
			typeFragment=DXNewsFragment.newInstance(category_id);
			ft.add(R.id.fl_content,typeFragment);
		}else{
			ft.show(typeFragment);
		}
		ft.commit();
	}

	@Override
	public void onClick(View v) {}
}
