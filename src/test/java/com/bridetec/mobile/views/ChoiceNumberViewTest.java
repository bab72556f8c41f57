/*
 * Exercises ChoiceNumberView through its children by index, as the test takes them: 0 is the minus
 * ImageView, 1 the EditText and 2 the plus ImageView. @Config runs it under a plain Application,
 * and the minus icon is checked through the drawable resource id that Robolectric records.
 */
package com.bridetec.mobile.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;

import com.bridetec.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The stepper that activity enrolment rests on: bounds of the plus and minus buttons and of typed values. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChoiceNumberViewTest {

	@Test
	public void plusStopsAt99AndMinusIsDisabledAtZero() {
		ChoiceNumberView view = new ChoiceNumberView(RuntimeEnvironment.getApplication());
		ImageView minus = (ImageView) view.getChildAt(0);
		ImageView plus = (ImageView) view.getChildAt(2);
		// A new view holds 1, so one minus click reaches the floor of 0.
		assertEquals(1, view.getNumber());
		assertEquals(R.drawable.subtract_green, shadowOf(minus.getDrawable()).getCreatedFromResId());

		minus.performClick();
		assertEquals(0, view.getNumber());
		assertFalse(minus.isClickable());
		assertEquals(R.drawable.subtract_gray, shadowOf(minus.getDrawable()).getCreatedFromResId());

		// Starting from 98, two plus clicks end at 99 rather than 100.
		view.setNumber(98);
		plus.performClick();
		plus.performClick();
		assertEquals(99, view.getNumber());
		assertTrue(minus.isClickable());
	}

	@Test
	public void typedValuesKeepTwoDigitsAndEmptyReadsZero() {
		ChoiceNumberView view = new ChoiceNumberView(RuntimeEnvironment.getApplication());
		EditText field = (EditText) view.getChildAt(1);
		// Four typed digits keep only the first two, so 1234 reads as 12. An empty field reads as
		// 0 and greys out minus, just as a click down to 0 does.
		field.setText("1234");
		assertEquals(12, view.getNumber());
		field.setText("");
		assertEquals(0, view.getNumber());
		assertFalse(view.getChildAt(0).isClickable());
	}
}
