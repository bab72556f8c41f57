/*
 * Shows two tabs, each backed by a DXNewsFragment for a fixed category number, and switches one
 * container between them by hiding and showing. Each fragment is created on the first click of its
 * tab and kept in a field, so later clicks reuse it with its state. initViwes must set the
 * fragment manager before the simulated click, because onClick opens a transaction on it.
 */
package com.bridetec.mobile.module.activity.female;

import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bridetec.mobile.R;
import com.bridetec.mobile.env.DXBaseActivity;
import com.bridetec.mobile.module.fragment.DXNewsFragment;

public class LegalActivity extends DXBaseActivity {
	private FragmentManager fm;
	private DXNewsFragment typeFragment, gzsFragment;
	private TextView typeScanTV, gzsScanTV;

	private void initFragment() {
		fm = getSupportFragmentManager();
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_famale_legal;
	}

	@Override
	protected void initViwes() {
		initFragment();
		typeScanTV = (TextView) findView(R.id.shangpin);
		gzsScanTV = (TextView) findView(R.id.gongzuoshi);

		typeScanTV.setOnClickListener(this);
		gzsScanTV.setOnClickListener(this);
		// Goes through onClick so the first tab's fragment and highlight are set up by the same
		// path as a user tap.
		typeScanTV.performClick();
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction ft = fm.beginTransaction();
		// Hiding every existing fragment first leaves only the one shown or added below visible.
		hideFragments(ft);
		switch (v.getId()) {
		case R.id.shangpin:
			if (typeFragment == null) {
				typeFragment = DXNewsFragment.newInstance(130);
				ft.add(R.id.fl_content, typeFragment);
			} else {
				ft.show(typeFragment);
			}
			typeScanTV.setTextColor(Color.WHITE);
			typeScanTV.setBackgroundResource(R.color.main_color);
			gzsScanTV.setTextColor(Color.parseColor("#686868"));
			gzsScanTV.setBackgroundColor(Color.TRANSPARENT);
			break;
		case R.id.gongzuoshi:
			if (gzsFragment == null) {
				gzsFragment = DXNewsFragment.newInstance(131);
				ft.add(R.id.fl_content, gzsFragment);
			} else {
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
