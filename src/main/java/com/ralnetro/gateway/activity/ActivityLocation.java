/*
 * Lets the user pick a location text from two radio groups, or type one after checking a third
 * group, and hands it back to the calling screen. The three groups behave as one choice: each
 * listener records the pick and then calls setOnCheck, which clears the other two groups with
 * their listeners detached. sendLoc, otherLoc and isOther are the state the listeners write and
 * onClick reads. Confirm returns the chosen text under "sendsite" with result code 22 and closes
 * the screen.
 */
package com.ralnetro.gateway.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.ui.ins.Dialog_Click;

public class ActivityLocation extends Activity implements View.OnClickListener{
    private static final String TAG="ActivityLocation";
    @BindView(R.id.left_icon)
    ImageView mBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.right_text)
    TextView mRightText;
    @BindView(R.id.group)
    RadioGroup firstGroup;
    @BindView(R.id.group1)
    RadioGroup secondGroup;
    @BindView(R.id.group2)
    RadioGroup otherGroup;
    @BindView(R.id.qt)
    EditText mOther;

    /**
     * sendLoc holds the text of the button last checked in firstGroup or secondGroup. otherLoc
     * holds the typed text. isOther decides which of the two the confirm button returns.
     */
    private String sendLoc="";//发送位置信息
    private String otherLoc="";//发送其它位置信息
    private boolean isOther=false;//是否其它选项


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postion);
        ButterKnife.bind(this);
        Log.d(TAG, "============onCreate调用了==============");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "============onStart调用了==============");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "============onStop调用了==============");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "============onPause调用了==============");
    }


    /**
     * Attaches the three listener fields that setOnCheck later detaches and reattaches by
     * reference, and sends clicks on the back icon and on the "确定" text to onClick.
     */
    private void initView() {
        mTitle.setText("位置信息");
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("确定");
        mRightText.setTextColor(getResources().getColor(R.color.fontcolor2));
        mRightText.setOnClickListener(this);

        firstGroup.setOnCheckedChangeListener(firstGroupListener);
        secondGroup.setOnCheckedChangeListener(secondGroupListener);
        otherGroup.setOnCheckedChangeListener(otherGroupListener);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            // Confirm sends nothing while the chosen source is empty. An empty sendLoc shows the
            // "请选择位置信息" toast, while an empty otherLoc leaves the screen open with no message.
            // Back via left_icon finishes with no result set.
            case R.id.right_text:
                Intent intent=new Intent();
                if (isOther){
                    if (!TextUtils.isEmpty(otherLoc)){
                        intent.putExtra("sendsite",otherLoc);
                        setResult(22,intent);
                        finish();
                    }
                }else {
                    if (!TextUtils.isEmpty(sendLoc)){
                        intent.putExtra("sendsite",sendLoc);
                        setResult(22,intent);
                        finish();
                    }else {
                        Toast.makeText(this, "请选择位置信息", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public void showDialog(Dialog_Type type, String hintTitle, String hint, Dialog_Click dialog_Click){
        Toast.makeText(this, "选择位置信息成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * 位置信息监听事件
     */
   RadioGroup.OnCheckedChangeListener firstGroupListener=new RadioGroup.OnCheckedChangeListener() {
       @Override
       public void onCheckedChanged(RadioGroup group, int checkedId) {
           // Resetting isOther makes confirm return this pick even if text was typed under the
           // other option before.
           isOther=false;
           setOnCheck(0);
           // Dereferencing the button relies on setOnCheck clearing this group only while its
           // listener is detached. A clear that reached this code would carry checked id -1, so no
           // button would be found for getText.
           RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
           sendLoc=radioButton.getText().toString();
//          清楚写的内容
           mOther.setFocusable(false);
           mOther.setText("");
       }
   };

    /**
     * 位置信息监听事件
     */
    RadioGroup.OnCheckedChangeListener secondGroupListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            isOther=false;
            setOnCheck(1);
            RadioButton radioButton = group.findViewById(group.getCheckedRadioButtonId());
            sendLoc=radioButton.getText().toString();
            mOther.setFocusable(false);
            mOther.setText("");
        }
    };
    /**
     * 位置信息监听事件
     */
    RadioGroup.OnCheckedChangeListener otherGroupListener=new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            isOther=true;
            setOnCheck(2);
            // Focus has to be switched back on here because both other listeners turn it off;
            // requestFocus then puts the cursor in the box.
            mOther.setFocusable(true);
            mOther.setFocusableInTouchMode(true);
            mOther.requestFocus();
            // Each check of this group adds one more watcher, and every one copies the box's whole
            // text into otherLoc after an edit. Typing "ab" leaves otherLoc as "ab"; deleting it
            // all leaves "", which confirm then does not send.
            mOther.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    otherLoc=s.toString();
                }
            });
        }
    };


    /**
     * 清楚RadioGroup选项，重设监听事件
     */
    private void setOnCheck(int index){
        // clearCheck reports its change to the group's listener, so each group is cleared with its
        // listener set to null and then restored. Without that, clearing the second group after a
        // pick in the first would rerun secondGroupListener with no button checked, and that
        // listener would clear the first group through setOnCheck(1).
        switch (index) {
            case 0:
//              根据选择点击其它radioGroup
                secondGroup.setOnCheckedChangeListener(null);
                secondGroup.clearCheck();
                secondGroup.setOnCheckedChangeListener(secondGroupListener);
                otherGroup.setOnCheckedChangeListener(null);
                otherGroup.clearCheck();
                otherGroup.setOnCheckedChangeListener(otherGroupListener);
                break;
            case 1:
                firstGroup.setOnCheckedChangeListener(null);
                firstGroup.clearCheck();
                firstGroup.setOnCheckedChangeListener(firstGroupListener);
                otherGroup.setOnCheckedChangeListener(null);
                otherGroup.clearCheck();
                otherGroup.setOnCheckedChangeListener(otherGroupListener);

                break;
            case 2:
                secondGroup.setOnCheckedChangeListener(null);
                secondGroup.clearCheck();
                secondGroup.setOnCheckedChangeListener(secondGroupListener);
                firstGroup.setOnCheckedChangeListener(null);
                firstGroup.clearCheck();
                firstGroup.setOnCheckedChangeListener(firstGroupListener);
                break;
        }
    }
}
