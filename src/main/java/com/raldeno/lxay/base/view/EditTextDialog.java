/*
 * Shows an AlertDialog with one text field, filled in with the starting value, and passes the
 * entered number to an optional listener when OK is pressed. showDialog inflates the layout, wires
 * both buttons and shows the dialog. Empty input, or input that fails to parse while a listener is
 * set, shows a toast and leaves the dialog open.
 */
package com.raldeno.lxay.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldeno.lxay.R;
import com.raldeno.lxay.base.util.ToastUtil;

/**
 * 需要editText的dialog
 * 
 */
public class EditTextDialog {

	private Context context;
	private Item item;
	private String oldNum;
	private OnActivityJoinNumChangeListener mListener;

	public void setOnActivityJoinNumChangeListener(
			OnActivityJoinNumChangeListener mListener) {
		this.mListener = mListener;
	}

	public interface OnActivityJoinNumChangeListener {
		/** 更改商城活动的参加数量, join:参加活动数量 */
		void onActivityJoinNumChange(int join);
	}

	public class Item {
		EditText etNum;

		TextView tv_cancel;
		TextView tv_ok;
	}

	public EditTextDialog(Context cxt, String oldNum) {
		this.context = cxt;
		this.oldNum = oldNum;
	}

	public void showDialog() {
		final AlertDialog alert = new AlertDialog.Builder(context).create();
		item = new Item();

		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_edittext, null);
		item.etNum = (EditText) view.findViewById(R.id.et_num);
		item.etNum.setText(oldNum);
		// oldNum must be non-null, because its length puts the cursor after the starting text.
		item.etNum.setSelection(oldNum.length());
		item.tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		item.tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		item.tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.cancel();
			}
		});
		item.tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(item.etNum.getText().toString())) {
					ToastUtil.showToast(context, "请输入购买数量");
				} else {
					// With no listener set, any non-empty text closes the dialog without being
					// parsed.
					if (mListener != null) {
						// The catch covers parseInt failures, such as "abc" or a value beyond int
						// range like "3000000000". It also catches anything the listener throws,
						// which then shows the same format toast. The return skips alert.cancel(),
						// so the user can correct the value.
						try {
							mListener.onActivityJoinNumChange(Integer
									.parseInt(item.etNum.getText().toString()));
						} catch (Exception e) {
							ToastUtil.showToast(context, "购买数量格式不正确");
							return;
						}
					}
					alert.cancel();
				}
			}
		});

		alert.setView(view, 0, 0, 0, 0);
		alert.show();
	}
}
