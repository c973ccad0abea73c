/*
 * Manages an activity's top bar, finding its views through a weakly held context that must be an
 * Activity. Init finds the views once and sets defaults: a styled left button that finishes the
 * activity, and a hidden right button. reInit repeats that lookup every time it is called. The
 * setters dereference the found buttons and text views directly, so Init or reInit must run first,
 * and the layout must contain those views. Overloads fill missing arguments with 0 or null, which
 * mean "leave as is", and each setter returns the view it changed.
 */
package com.quavivex.hmc.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.hmc.R;
import com.quavivex.hmc.utils.BackgroundHelper;
import com.quavivex.hmc.utils.ScreenUtility;

import java.lang.ref.WeakReference;

public class TopBarHandler implements View.OnClickListener {
	public final static int TOP_MENMU_WORD_WIDTH = 17;
	/**
	 * Aliases for the button view ids, so callers can compare them with a clicked view's id.
	 */
	public final static int TOP_MENU_LEFT = R.id.btn_topmenu_left;
	public final static int TOP_MENU_RIGHT = R.id.btn_topmenu_right;
	public final static int TOP_MENU_RIGHT2 = R.id.btn_topmenu_right2;

	private LinearLayout top_bar_linearlayout;
	private RelativeLayout top_bar_relativelayout;
	/**
	 * Every call after construction assumes the referent is still reachable and is an Activity.
	 */
	private WeakReference<Context> weakContext = null;
	private BackgroundHelper _bgHelper = null;
	private Button leftButton = null;
	private Button rightButton = null;
	private Button rightButton2 = null;
	private TextView _midText = null;
	private TextView _leftText = null;
	/**
	 * Keeps Init to a single run; reInit sets it but never checks it.
	 */
	private boolean beInited = false;	

	public TopBarHandler(Context context) {
		weakContext = new WeakReference<Context>(context);
		_bgHelper = new BackgroundHelper(weakContext.get()); 
	}
	
	public void Init(){
		if(!beInited){
			beInited = true;
			top_bar_linearlayout = (LinearLayout)((Activity)weakContext.get()).findViewById(R.id.top_bar_linearlayout);
			top_bar_relativelayout = (RelativeLayout)((Activity)weakContext.get()).findViewById(R.id.top_bar_relativelayout);
			ScreenUtility.viewScreenRevise(top_bar_linearlayout);
			ScreenUtility.viewScreenRevise(top_bar_relativelayout);
			leftButton = (Button) ((Activity) weakContext.get()).findViewById(R.id.btn_topmenu_left);
			rightButton = (Button) ((Activity) weakContext.get()).findViewById(R.id.btn_topmenu_right);
			_midText = (TextView) ((Activity) weakContext.get()).findViewById(R.id.txt_topmenu_mid);
			_leftText = (TextView) ((Activity) weakContext.get()).findViewById(R.id.txt_left);
			rightButton2 = (Button) ((Activity) weakContext.get()).findViewById(R.id.btn_topmenu_right2);
			// Views the layout lacks stay null; only these two defaults are guarded, the setters
			// are not.
			if (leftButton != null) {
				leftButton.setBackgroundDrawable(_bgHelper.setbg(R.drawable.topnav_backbg_2x));
				leftButton.setOnClickListener(this);
			}
			if(rightButton!=null)
			{
				// The right button stays hidden until a setRightButton call makes it visible.
				rightButton.setVisibility(View.INVISIBLE);
				rightButton.setBackgroundDrawable(_bgHelper.setbg(R.drawable.college_bg));
			}
		}
	}
	/**
	 * Unlike Init it runs every time, and it builds the left background with the two-argument
	 * setbg, passing the same drawable twice.
	 */
	public void reInit(){
		beInited = true;
		top_bar_linearlayout = (LinearLayout)((Activity)weakContext.get()).findViewById(R.id.top_bar_linearlayout);
		top_bar_relativelayout = (RelativeLayout)((Activity)weakContext.get()).findViewById(R.id.top_bar_relativelayout);
		ScreenUtility.viewScreenRevise(top_bar_linearlayout);
		ScreenUtility.viewScreenRevise(top_bar_relativelayout);
		leftButton = (Button) ((Activity) weakContext.get()).findViewById(R.id.btn_topmenu_left);
		rightButton = (Button) ((Activity) weakContext.get()).findViewById(R.id.btn_topmenu_right);
		_midText = (TextView) ((Activity) weakContext.get()).findViewById(R.id.txt_topmenu_mid);
		_leftText = (TextView) ((Activity) weakContext.get()).findViewById(R.id.txt_left);
		rightButton2 = (Button) ((Activity) weakContext.get()).findViewById(R.id.btn_topmenu_right2);
		if (leftButton != null) {
			leftButton.setBackgroundDrawable(_bgHelper.setbg(R.drawable.topnav_backbg_2x, R.drawable.topnav_backbg_2x));
			leftButton.setOnClickListener(this);
		}
		if(rightButton!=null)
		{
			rightButton.setVisibility(View.INVISIBLE);
			rightButton.setBackgroundDrawable(_bgHelper.setbg(R.drawable.college_bg));
		}
	}
	public Button setLeftButtonHidden(){
		if(leftButton!=null)
		{
			leftButton.setVisibility(View.INVISIBLE);
		}
		// Returns the button even when the layout had none, in which case the result is null.
		return leftButton;
	}
	
	public Button setLeftButton(String text, OnClickListener listener) {
		return setLeftButton(0, text, listener);
	}

	public Button setLeftButton(int drawableResId, String text, OnClickListener listener) {
		return setLeftButton(drawableResId, 0, text, listener);
	}

	/**
	 * A zero drawable id keeps the current background, and a null text keeps the current label.
	 * The listener given here replaces the default click that finishes the activity.
	 */
	public Button setLeftButton(int drawableResId, int selectResId, String text, OnClickListener listener) {
		leftButton.setVisibility(View.VISIBLE);
		if (drawableResId != 0) {
			if (selectResId != 0) {
				leftButton.setBackgroundDrawable(_bgHelper.setbg(drawableResId, selectResId));
			} else {
				leftButton.setBackgroundDrawable(_bgHelper.setbg(drawableResId));
			}
		}
		if (text != null) {
			leftButton.setText(text);
		}
		leftButton.setOnClickListener(listener);	
		return leftButton;
	}
	
	public Button setLeftButton(int drawableResId, String text, OnClickListener listener, int width) {
		return setLeftButton(drawableResId, 0, text, listener, width);
	}
	
	/**
	 * A nonzero width is taken as dp plus 10: width 40 sets the pixel width from
	 * ScreenUtility.dip2px(context, 50).
	 */
	public Button setLeftButton(int drawableResId, int selectResId, String text, OnClickListener listener, int width) {
		leftButton.setVisibility(View.VISIBLE);
		if (drawableResId != 0) {
			if (selectResId != 0) {
				leftButton.setBackgroundDrawable(_bgHelper.setbg(drawableResId, selectResId));
			} else {
				leftButton.setBackgroundDrawable(_bgHelper.setbg(drawableResId));
			}
		}
		if (text != null) {
			leftButton.setText(text);
		}
		if (width != 0) {
			ViewGroup.LayoutParams params = leftButton.getLayoutParams();
			params.width = ScreenUtility.dip2px(weakContext.get(), width + 10);
			leftButton.setLayoutParams(params);
		}		
		leftButton.setOnClickListener(listener);	
		return leftButton;
	}
	
	public void setRighttButtonHidden(){
		if(rightButton!=null)
		{
			rightButton.setVisibility(View.INVISIBLE);
		}
	}			
	public Button setRightButton(String text, OnClickListener listener) {
		return setRightButton(0, text, listener, 0, 0);
	}

	/**
	 * The halfWidthWord argument is passed on as the button width.
	 */
	public Button setRightButton(String text, OnClickListener listener, int halfWidthWord) {
		return setRightButton(0, text, listener, halfWidthWord, 0);
	}
	
	public Button setRightButton(int drawableResId, OnClickListener listener) {
		return setRightButton(drawableResId, null, listener, 0, 0);
	}
	
	public Button setRightButton(int drawableResId, int selectResId, OnClickListener listener) {
		return setRightButton(drawableResId, selectResId, null, listener, 0, 0);
	}

	public Button setRightButton(int drawableResId, String text, OnClickListener listener, int width, int height) {
		return setRightButton(drawableResId, 0, text, listener, width, height);
	}
	
	/**
	 * Example: width 30 and height 20 give dip2px of 40 and 30. A selectResId is used only when
	 * drawableResId is also nonzero.
	 */
	public Button setRightButton(int drawableResId, int selectResId, String text, OnClickListener listener, int width, int height) {
		rightButton.setVisibility(View.VISIBLE);
		if (drawableResId != 0) {
			if (selectResId != 0) {
				rightButton.setBackgroundDrawable(_bgHelper.setbg(drawableResId, selectResId));
			} else {
				rightButton.setBackgroundDrawable(_bgHelper.setbg(drawableResId));
			}
		}
		if (text != null) {
			rightButton.setText(text);
		}
		// A nonzero width sets the width, as in setLeftButton, and a nonzero height the height too.
		// With width 0 the layout params stay as they are.
		if (width != 0) {
			ViewGroup.LayoutParams params = rightButton.getLayoutParams();
			params.width = ScreenUtility.dip2px(weakContext.get(), width + 10);
			if (height != 0) {
				params.height = ScreenUtility.dip2px(weakContext.get(), height + 10);
			}
			rightButton.setLayoutParams(params);
		}		
		rightButton.setOnClickListener(listener);	
		return rightButton;
	}
	
	public Button setRightButton2(int drawableResId, String text, OnClickListener listener) {
		return setRightButton2(drawableResId, 0, text, listener, 0);
	}
	
	public Button setRightButton2(int drawableResId, int selectResId, String text, OnClickListener listener) {
		return setRightButton2(drawableResId, selectResId, text, listener, 0);
	}
	
	public Button setRightButton2(int drawableResId, int selectResId, OnClickListener listener) {
		return setRightButton2(drawableResId, selectResId, null, listener, 0);
	}
	
	public Button setRightButton2(int drawableResId, String text, OnClickListener listener, int width) {
		return setRightButton2(drawableResId, 0, text, listener, width);
	}
	
	/**
	 * Neither Init nor reInit sets this button's visibility, so it shows only once one of these
	 * overloads runs.
	 */
	public Button setRightButton2(int drawableResId, int selectResId, String text, OnClickListener listener, int width) {
		rightButton2.setVisibility(View.VISIBLE);
		if (drawableResId != 0) {
			if (selectResId != 0) {
				rightButton2.setBackgroundDrawable(_bgHelper.setbg(drawableResId, selectResId));
			} else {
				rightButton2.setVisibility(View.VISIBLE);
				rightButton2.setBackgroundDrawable(_bgHelper.setbg(drawableResId));
			}
		}
		if (text != null) {
			rightButton2.setText(text);
		}
		if (width != 0) {
			ViewGroup.LayoutParams params = rightButton2.getLayoutParams();
			params.width = ScreenUtility.dip2px(weakContext.get(), width + 10);			
			rightButton2.setLayoutParams(params);
		}
		rightButton2.setOnClickListener(listener);	
		return rightButton2;
	}
	
	/**
	 * Requires the title view found by Init; only the text changes.
	 */
	public TextView setMidTitle(String title) {
		_midText.setText(title);
		return _midText;
	}
	
	/**
	 * Also makes the left title visible, since a title set here is meant to be shown.
	 */
	public TextView setLeftTitle(String title) {
		_leftText.setText(title);
		_leftText.setVisibility(View.VISIBLE);
		return _leftText;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only the left button id finishes the activity, and Init and reInit attach this listener
		// to that button alone.
		if (v.getId() == R.id.btn_topmenu_left) {
			((Activity)weakContext.get()).finish();
		}
	}
}
