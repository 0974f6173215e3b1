/*
 * Keeps radio buttons exclusive at any depth: each added child is searched for RadioButtons, which
 * are recorded and given a shared listener that unchecks the rest when one becomes checked.
 */
package com.raldeno.lxay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 可嵌套的单选组：RadioButton 可以包在其它布局里，组内始终只有一个被选中。
 */
public class NestRadioGroup extends LinearLayout {
	private final List<RadioButton> mButtons = new ArrayList<RadioButton>();

	private final CompoundButton.OnCheckedChangeListener mCheckedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				uncheckOthers(buttonView);
			}
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Every addView overload and layout inflation end here, so each direct child passes
		// through collect.
		super.addView(child, index, params);
		collect(child);
	}

	private void collect(View view) {
		// The search runs once per added child; a button added later inside an already added
		// layout is not recorded.
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			mButtons.add(button);
			// Replaces any checked-change listener the button had.
			button.setOnCheckedChangeListener(mCheckedListener);
			// When several arrive checked, the last one added stays checked.
			if (button.isChecked()) {
				uncheckOthers(button);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i));
			}
		}
	}

	private void uncheckOthers(CompoundButton checked) {
		for (RadioButton button : mButtons) {
			if (button != checked && button.isChecked()) {
				// Unchecking fires the listener with false, which does nothing, so this does not
				// recurse.
				button.setChecked(false);
			}
		}
	}
}
