/*
 * Resets a password using a phone number, a code and a new password. Text watchers enable the
 * login button only while all three fields pass their checks. getcode sends a "get_code" request
 * and login sends "setup_pass", and getReq builds both from the current field text. A "get_code"
 * response starts a countdown on getcode. Any other response shows a success message and goes
 * back. The countdown is cancelled when the view is destroyed.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.MyCountDownTimer;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;

import org.json.JSONObject;

public class ForgetPasswordFragment extends BaseFragment {
	EditText phone, code, pwd;
	ImageView clear;
	TextView getcode;
	Button login;
	/**
	 * Created in onCreateView with a 60000 ms total and 1000 ms steps, drawn on getcode. Only
	 * handleReq starts it.
	 */
	MyCountDownTimer myCountDownTimer;

	public ForgetPasswordFragment() {
		super(R.layout.forgetpassword);
	}

	@Override
	public void PostCodeCallBack(String callback) {

	}

	@Override
	public void onCreateView(View v, LayoutInflater i, @Nullable ViewGroup ag, @Nullable Bundle bb) {
		title.setText("忘记密码");
		phone = v.findViewById(R.id.phone);
		clear = v.findViewById(R.id.clear);
		clear.setOnClickListener(this);
		login = v.findViewById(R.id.login);
		login.setOnClickListener(this);
		code = v.findViewById(R.id.code);
		getcode = v.findViewById(R.id.getcode);
		getcode.setOnClickListener(this);
		left.setVisibility(View.VISIBLE);
		phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Besides toggling the clear button, this also re-applies the login rule whenever
				// the phone text changes.
				if (phone.getText().length() > 0) {
					clear.setVisibility(View.VISIBLE);
					// Login is enabled only when code is non-empty and pwd has 6 to 13 characters.
					// Example: 5 characters disables it, 13 enables it, and 14 disables it again.
					if (TextUtils.isEmpty(code.getText().toString()) || pwd.getText().length() < 6 || pwd.getText().length() > 13) {
						login.setEnabled(false);
						login.setClickable(false);
					} else {
						login.setEnabled(true);
						login.setClickable(true);
					}
				} else {
					clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Shared logic for the code field, using the same rule as pwd's watcher. Here an empty
		// phone field also disables login.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (phone.getText().length() > 0) {
					if (TextUtils.isEmpty(code.getText().toString()) || pwd.getText().length() < 6 || pwd.getText().length() > 13) {
						login.setEnabled(false);
						login.setClickable(false);
					} else {
						login.setEnabled(true);
						login.setClickable(true);

					}
				} else {
					login.setEnabled(false);
					login.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		};
		code.addTextChangedListener(textWatcher);
		myCountDownTimer = new MyCountDownTimer(getActivity(), getcode, 60000, 1000);
		pwd = v.findViewById(R.id.pwd);
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (phone.getText().length() > 0) {
					if (TextUtils.isEmpty(code.getText().toString()) || pwd.getText().length() < 6 || pwd.getText().length() > 13) {
						login.setEnabled(false);
						login.setClickable(false);
					} else {
						login.setEnabled(true);
						login.setClickable(true);

					}
				} else {
					login.setEnabled(false);
					login.setClickable(false);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The show view is optional in the layout. Without it, no password-visibility toggle is
		// wired.
		show = v.findViewById(R.id.show);
		if (show != null)
			show.setOnClickListener(this);
	}

	TextView show;

	@Override
	public JSONObject getReq(String act) throws Throwable {
		JSONObject req = new JSONObject();
		req.put("phone", phone.getText().toString());
		// "get_code" sends only phone and type 2. Every other act, here "setup_pass", adds code
		// and sends the password hashed by Tools.md5 as newpass instead of the typed text.
		if (act.equals("get_code")) {
			req.put("type", 2);
		} else {
			req.put("code", code.getText().toString());
			req.put("newpass", Tools.md5(pwd.getText().toString()));
		}
		return req;
	}


	/**
	 * Starts false, so the first tap on show reveals the password and changes the label.
	 */
	boolean see = false;
	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.clear:
				phone.setText("");
				break;
			case R.id.getcode:
				// Both getcode and login re-check the number with Tools.isMobile, because the
				// watchers only check that phone is non-empty.
				if (!Tools.isMobile(phone.getText().toString())) {
					showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入正确的手机号码", null);
				} else {
					putAllReq("get_code");
				}
				break;
			case R.id.login:
				if (!Tools.isMobile(phone.getText().toString())) {
					showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入正确的手机号码", null);
				} else {
					// Only "setup_pass" shows a loading dialog. "get_code" is sent without one.
					showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "保存中，请稍后...", null);
					putAllReq("setup_pass");
				}
				break;
			case R.id.show:
				see = !see;
				if (see) {
					show.setText("隐藏");
					pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					show.setText("显示");
					pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				break;
		}
	}

	@Override
	public void handleReq(JSONObject resp) {
		try {
			// A "get_code" response starts the countdown, and any other act is treated as a saved
			// password. Exceptions, such as a missing act field, are printed and ignored.
			if (resp.getString("act").equals("get_code")) {
				myCountDownTimer.start();
			} else {
				showDialog(Dialog_Type.Dialog_Type_Msg, null, "密码设置成功!", null);
				activity.back();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroyView() {
		//计时器随界面一起停止
		myCountDownTimer.cancel();
		super.onDestroyView();
	}
}
