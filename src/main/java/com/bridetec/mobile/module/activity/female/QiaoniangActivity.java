/*
 * Switches a single container between a QNTypeFragment and a QNGzsFragment under two tab
 * TextViews, restyling the tabs so the chosen one gets white text on main_color and the other grey
 * text on a transparent background. Each fragment is built on the first click of its tab and
 * afterwards only hidden or shown, so it keeps its state across switches. initViwes sets the
 * fragment manager before simulating a click on the first tab, which onClick needs to begin its
 * transaction.
 */
package com.bridetec.mobile.module.activity.female;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.activity.female.fragment.QNGzsFragment;
import com.bridetec.mobile.module.activity.female.fragment.QNTypeFragment;

public class QiaoniangActivity extends DXBaseActivity {
	private FragmentManager fm;
	private QNTypeFragment typeFragment;
	private QNGzsFragment gzsFragment;
	private TextView typeScanTV,gzsScanTV;

	private void initFragment() {
		fm = getSupportFragmentManager();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_famale_qiaoniang;
	}

	@Override
	protected void initViwes() {
		initFragment();
		typeScanTV=(TextView) findView(R.id.shangpin);
		gzsScanTV=(TextView) findView(R.id.gongzuoshi);
		
		typeScanTV.setOnClickListener(this);
		gzsScanTV.setOnClickListener(this);
		typeScanTV.performClick();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = fm.beginTransaction();
		// Hides whichever fragments exist, so after the switch only the selected one stays
		// visible.
		hideFragments(ft);
		switch (v.getId()) {
		case R.id.shangpin:
			if(typeFragment==null){
				typeFragment=new QNTypeFragment();
				ft.add(R.id.fl_content,typeFragment);
			}else{
				ft.show(typeFragment);
			}
			typeScanTV.setTextColor(Color.WHITE);
			typeScanTV.setBackgroundResource(R.color.main_color);
			gzsScanTV.setTextColor(Color.parseColor("#686868"));
			gzsScanTV.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.gongzuoshi:
			if(gzsFragment==null){
				gzsFragment=new QNGzsFragment();
				ft.add(R.id.fl_content,gzsFragment);
			}else{
				ft.show(gzsFragment);
			}
			gzsScanTV.setTextColor(Color.WHITE);
			gzsScanTV.setBackgroundResource(R.color.main_color);
			typeScanTV.setTextColor(Color.parseColor("#686868"));
			typeScanTV.setBackgroundColor(Color.TRANSPARENT);
			break;

		default:
			break;
		}
		// One commit applies the hides and the add or show together.
		ft.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (typeFragment != null) {
			transaction.hide(typeFragment);
		}
		if (gzsFragment != null) {
			transaction.hide(gzsFragment);
		}
	}

}
