/*
 * Lets a logged-in user change the password. The title's right button validates the three fields
 * and then issues a setup_pass request. getReq builds that request from the phone number stored in
 * StaticManager.sp and the old and new passwords passed through Tools.md5. handleReq treats the
 * reply as success: it wipes the stored session and login flag, then shows a confirmation dialog
 * whose yes button switches to tab 2. The fields are bound in onCreateView and read again in
 * getReq, so the request carries whatever they hold at that moment.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

import org.json.JSONObject;

public class EditPwdFragment extends BaseFragment {
	EditText newpwd;
	EditText anewpwd;
	EditText old;
	public EditPwdFragment() {
		super(R.layout.edit_password);
	}
	@Override
	public void onCreateView(View view, LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		title.setText("修改密码");
		left.setVisibility(View.VISIBLE);
		right_text.setVisibility(View.VISIBLE);
		right_text.setText("确认修改");
		old=view.findViewById(R.id.oldpwd);
		newpwd=view.findViewById(R.id.newpwd);
		anewpwd=view.findViewById(R.id.anewpwd);
	}

	@Override
	public void Click_Title_Right() {
		String oldps=old.getText().toString();
		String newpwdstring=newpwd.getText().toString();
		String anewpwdstring=anewpwd.getText().toString();
		// Checks run in order, and the first failure shows its message and stops. Lengths count
		// characters, so "abc12" (5) or a 14-character entry is refused.
		if(oldps.length()<6||oldps.length()>13){
			showDialog(Dialog_Type.Dialog_Type_Msg, null, "旧密码为6-13位字符", null);
			return;}
		if(newpwdstring.length()<6||newpwdstring.length()>13){
			showDialog(Dialog_Type.Dialog_Type_Msg, null, "新密码为6-13位字符", null);
			return;}
		if(!newpwdstring.equals(anewpwdstring)){showDialog(Dialog_Type.Dialog_Type_Msg, null, "2次密码输入不一样", null);return;}
		if(oldps.equals(newpwdstring)){showDialog(Dialog_Type.Dialog_Type_Msg, null, "旧密码和新密码不能相同", null);return;}
		showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "修改密码中，请稍后...", null);
			putAllReq("setup_pass");
	}

	@Override
	public JSONObject getReq(String act) throws Throwable {
		JSONObject object=new JSONObject();
		object.put("phone", StaticManager.sp.getPhone());
		object.put("password", Tools.md5(old.getText().toString()));
		object.put("newpass", Tools.md5(newpwd.getText().toString()));
		return object;
	}

	@Override
	public void handleReq(JSONObject object) {
		// Session and login flag are cleared before the dialog is shown, so they are reset
		// whatever the user does with it.
		StaticManager.sp.putSession("");
		StaticManager.sp.setLogin(false);
		showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "密码修改成功!", new Dialog_Click() {
			
			@Override
			public void Click_Yes() {
				activity.setTab(2);
			}
		});
		
	}

	@Override
	public void PostCodeCallBack(String code) {
		
		
	}

}
