/*
 * Horizontal quantity picker: a minus image, a numeric field of at most two characters, and a plus
 * image. The value lives only in the field's text: getNumber parses it, treating empty text as 0,
 * and the buttons step it by one within 0..99. A text watcher enables the minus button and turns
 * it green when the value is above 0, and disables it and turns it gray otherwise. Both
 * constructors build the child views before attaching listeners to them.
 */
package com.bridetec.mobile.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bridetec.mobile.R;

public class ChoiceNumberView extends LinearLayout{
	private ImageView subtractView, addView;
	private EditText editText;
	public ChoiceNumberView(Context context) {
		super(context);
		// initView must run first because init attaches listeners to the views it creates.
		initView(context);
		init();
	}
	public ChoiceNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(Context context){
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		subtractView = new ImageView(context);
		addView = new ImageView(context);
		editText = new EditText(context);
		
		subtractView.setImageResource(R.drawable.subtract_gray);
		addView.setImageResource(R.drawable.add_green);
		
		// The field starts at "1" with the cursor after the digit.
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setText("1");
		editText.setSelection(1);
		editText.setBackgroundResource(R.drawable.choice_number_bg);
		editText.setTextSize(14);
		editText.setPadding(0, 0, 0, 0);
		editText.setGravity(Gravity.CENTER);
		// Two characters cap typed values at 99, matching the limit the plus button enforces.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
		
		// Converts dp to pixels. At density 2.0, 40dp becomes 80px, so each button is 80px square
		// and the field is 120px wide (1.5 times the button size).
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
		int subtractWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		int addWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
		int editTextWH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
		
		LayoutParams layoutParams = new LayoutParams(subtractWH, subtractWH);
		LayoutParams editTextParams = new LayoutParams((int)(subtractWH*1.5), subtractWH);
		
		// Both image views share the same LayoutParams object, while the field uses its own.
		addView(subtractView, layoutParams);
		layoutParams.rightMargin=margin;
		addView(editText, editTextParams);
		layoutParams.rightMargin=0;
		addView(addView,layoutParams);
	}
	
	private void init(){
		subtractView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = getNumber();
				// At 0 or below the minus button is disabled instead of stepping into negative
				// numbers.
				if(num <= 0){
					setValidity(false);
				}else{
					// For example, 1 becomes 0, and the watcher then sees 0 and grays the minus
					// button.
					setNumber(num-1);
				}
			}
		});

		addView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = getNumber();
				// Stops at 99; a tap at 99 does nothing.
				if(num < 99){
					setNumber(num + 1);
				}
			}
		});
        // Fires on every text change, including those from setNumber, so the minus state tracks
        // both typed and stepped values.
        editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 int num = getNumber();
                 // Cleared text reads as 0 and disables the minus button.
                 if(num <= 0){
                   	setValidity(false);
                 }else{
                	 setValidity(true);
                 }
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        // The initial "1" was set before the watcher was attached, so the starting state is
        // applied here.
        setValidity(true);
	}
	
	/**
	 * Parses the field's text; with numeric input and the two-character filter, typed values fall
	 * in 0..99.
	 */
	public int getNumber(){
		if(editText != null && !TextUtils.isEmpty(editText.getText().toString())){
			return Integer.parseInt(editText.getText().toString());
		}else{
			return 0;
		}
	}
	
	/**
	 * No range check is done here; the cursor is moved to the end of the new text.
	 */
	public void setNumber(int number){
		if(editText != null ){
			editText.setText(String.valueOf(number));
			editText.setSelection(editText.getText().toString().length());
		}
	}
	
	/**
	 * Controls both clickability and icon, so a disabled minus button also looks gray.
	 */
	private void setValidity(boolean flag){
		if(subtractView != null){
			subtractView.setClickable(flag);
			if(flag){
				subtractView.setImageResource(R.drawable.subtract_green);
			}else{
				subtractView.setImageResource(R.drawable.subtract_gray);
			}
		}
	}
}
