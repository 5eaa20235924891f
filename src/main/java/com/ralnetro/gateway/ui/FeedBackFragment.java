/*
 * Collects a handling report for one alarm and submits it as a "feedback_hand" request: whether it
 * was a real alarm, an explanation, and the handler's name. Clicking tv_alarm or tv_alarm_fault
 * sets hand and alamrStatus. The submit button copies both text fields, checks all three inputs,
 * and calls putAllReq. getReq builds the body and also posts to feedHandler, so initData attaches
 * the text watchers on the handler's thread. handleReq passes alarmId on to ViewReSultFragment
 * before switching tab.
 */
package com.ralnetro.gateway.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.base.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackFragment extends BaseFragment implements View.OnClickListener {
	@BindView(R.id.left_icon)
	ImageView leftIcon;
	@BindView(R.id.text)
	TextView mTitle;
	@BindView(R.id.right_text)
	TextView rightText;
	@BindView(R.id.tv_alarm_fault)
	TextView tvAlarmFault;
	@BindView(R.id.tv_alarm)
	TextView tvAlarm;
	@BindView(R.id.ed_feedback_content)
	EditText edFeedbackContent;
	@BindView(R.id.ed_handler_name)
	EditText edHandlerName;
	/**
	 * Static and read at submit time. org.json's put removes the key for a null value, so a null
	 * here leaves alarmId out of the request entirely.
	 */
	public static String alarmId;
	private String extras;
	private String handMan;
	/**
	 * Holds the label text of the chosen option. Null or empty means nothing is chosen yet, which
	 * blocks submission.
	 */
	private String alamrStatus;
	/**
	 * Set to true by tv_alarm and false by tv_alarm_fault, then sent as the hand field.
	 */
	private boolean hand;
	/**
	 * Guards initData so watchers are added only once per view. onDestroyView resets it so that a
	 * recreated view gets its own watchers.
	 */
	private boolean watching;
	private Unbinder unbinder;
	/**
	 * This Handler is bound to the looper of the thread that constructs the fragment. Each message
	 * it receives runs initData there.
	 */
	private Handler feedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			initData();
		}
	};

	public FeedBackFragment() {
		super(R.layout.layout_feedback_result);
	}

	@Override
	public void PostCodeCallBack(String code) {

	}

	@Override
	public void onCreateView(View v, LayoutInflater i, @Nullable ViewGroup ag, @Nullable Bundle bb) {
		// Binding must come before initView, which uses the bound fields. The unbinder is kept so
		// onDestroyView can release them.
		unbinder = ButterKnife.bind(this, v);
		initView();

	}

	private void initView() {
		leftIcon.setVisibility(View.VISIBLE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText("提交");
		rightText.setOnClickListener(this);
		rightText.setTextColor(getResources().getColor(R.color.fontcolor2));
		mTitle.setText("反馈处理结果");
		leftIcon.setOnClickListener(this);
		tvAlarmFault.setOnClickListener(this);
		tvAlarm.setOnClickListener(this);
		// The edit fields also get click listeners, so onClick can highlight whichever one was
		// tapped.
		edHandlerName.setOnClickListener(this);
		edFeedbackContent.setOnClickListener(this);
	}

	private void initData() {
		// Runs for every request built; the watchers go on each view only once.
		if (watching) {
			return;
		}
		watching = true;
		edFeedbackContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps extras in step with the typed text.
				extras = s + "";
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edHandlerName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				handMan = s + "";
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_icon:
				activity.back();
				break;
			case R.id.right_text:
				// Both fields are read directly, so validation does not depend on the watchers
				// having been attached yet.
				extras = edFeedbackContent.getText().toString();
				handMan = edHandlerName.getText().toString();
				// Checks run in this order: alarm choice, then explanation, then handler name, and
				// the first missing one shows its prompt and stops. Example: if a choice is made
				// and the explanation is filled but the name is empty, the name prompt appears and
				// no request is sent.
				if (!TextUtils.isEmpty(alamrStatus) && !alamrStatus.equals("")) {
					if (TextUtils.isEmpty(extras)) {
						showDialog(Dialog_Type.Dialog_Type_Msg, null, "请填写说明", null);
						return;
					} else if (TextUtils.isEmpty(handMan)) {
						showDialog(Dialog_Type.Dialog_Type_Msg, null, "请填写处理人姓名", null);
						return;
					} else {
						putAllReq("feedback_hand");
					}
				} else {
					showDialog(Dialog_Type.Dialog_Type_Msg, null, "请选择是否真是报警", null);
					return;
				}
				break;
			case R.id.tv_alarm:
				hand = true;
				alamrStatus = "" + tvAlarm.getText().toString();
				// Clears all four backgrounds, including both edit fields, before highlighting the
				// chosen option, so only the chosen option looks selected.
				setUnSelector();
				tvAlarm.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
				break;
			case R.id.tv_alarm_fault:
				hand = false;
				alamrStatus = "" + tvAlarmFault.getText().toString();
				setUnSelector();
				tvAlarmFault.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_selected));
				break;
			case R.id.ed_feedback_content:
				setSelector();
				edFeedbackContent.setBackground(getResources().getDrawable(R.mipmap.btn_feedback_explain_selecte_other));
				break;
			case R.id.ed_handler_name:
				setSelector();
				edHandlerName.setBackground(getResources().getDrawable(R.mipmap.btn_feedback_explain_selecte_other));
				break;
			default:
				break;
		}
	}

	private void setUnSelector() {
		tvAlarm.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
		tvAlarmFault.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
		edFeedbackContent.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
		edHandlerName.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
	}

	/**
	 * Resets only the two edit fields and leaves the alarm-choice highlight as it was.
	 */
	private void setSelector() {
		edFeedbackContent.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
		edHandlerName.setBackground(getResources().getDrawable(R.mipmap.btn_selection_position_unselected));
	}

	@Override
	public JSONObject getReq(String act) throws Throwable {
		// Posting runs initData on the handler's thread instead of the caller's. The message is
		// sent for every act, not only feedback_hand.
		feedHandler.sendMessage(feedHandler.obtainMessage());

		JSONObject object = new JSONObject();
		// Any other act yields an empty object.
		if (act.equals("feedback_hand")) {
			object.put("alarmId", alarmId);
			object.put("extras", extras);
			object.put("hand", hand);
			object.put("handMan", handMan);
		}
		return object;
	}

	@Override
	public void handleReq(JSONObject resp) {
		try {
			// A response without an act field throws JSONException, which is only printed. In that
			// case, no navigation happens.
			String act = resp.getString("act");
			if (act.equals("feedback_hand")) {
				ViewReSultFragment.alarmId = alarmId;
				// alarmId is handed to ViewReSultFragment before setTab(56) is called.
				activity.setTab(56);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Reset before unbinding, so that the next view's edit fields receive watchers on the next
		// request.
		watching = false;
		unbinder.unbind();
	}

}
