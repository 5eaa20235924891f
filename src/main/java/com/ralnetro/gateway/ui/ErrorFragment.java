/*
 * Shows an error screen whose restar button resends a saved request. Pressing restar sends the
 * static requestBody through connect.Connect with this fragment as the callback, and handleReq
 * hands the response to the activity as a string. With no stored body, the screen shows a message
 * and goes back.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.connect;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.base.BaseFragment;

import okhttp3.RequestBody;

import org.json.JSONObject;

public class ErrorFragment extends BaseFragment {
	/**
	 * This field is public and static, so it outlives any one instance. onDestroy clears it, which
	 * means a later screen cannot resend it.
	 */
	public static RequestBody requestBody;

	public ErrorFragment() {
		super(R.layout.error);
	}

	@Override
	public void PostCodeCallBack(String code) {

	}

	@Override
	public void onCreateView(View v, LayoutInflater i, @Nullable ViewGroup ag, @Nullable Bundle bb) {
		title.setText("出错!");
		left.setVisibility(View.VISIBLE);
		left.setImageResource(R.mipmap.ic_back);
		v.findViewById(R.id.restar).setOnClickListener(this);

	}

	@Override
	public void Click(View v) {
		if (v.getId() == R.id.restar) {
			if (requestBody != null) {
				showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "重新请求中", null);
				connect.Connect(requestBody, this);
			} else {
				showDialog(Dialog_Type.Dialog_Type_Msg, null, "请求过期，请重试", null);
				// This runs right after the message dialog is requested, so the user is returned
				// to the previous screen without retrying.
				activity.back();
			}

		}
	}

	@Override
	public void onDestroy() {
		requestBody = null;
		super.onDestroy();
	}

	@Override
	public void handleReq(JSONObject resp) {
		activity.errorback(resp.toString());
	}

	@Override
	public void Click_Title_Left() {
		activity.setTab(2);
	}

}
