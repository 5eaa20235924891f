/*
 * Base for the app's screens: it inflates a layout with an optional title bar, routes title-bar
 * clicks to overridable hooks, and runs the request cycle for subclasses. A subclass builds its
 * payload in getReq. putAllReq wraps that payload with act, platform, client id and session, then
 * posts it to handler, which sends it through connect with this fragment as the callback. The
 * reply comes back through ConnectCallBack and is re-posted to handler's thread. Depending on ret,
 * it ends in handleReq, setLogOut or doErrorBack. The static loadingDialog, isWarning and warning
 * are shared by every instance.
 */
package com.ralnetro.gateway.ui.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.connect;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.ErrorFragment;
import com.ralnetro.gateway.ui.ins.ConnectInterface;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.ralnetro.gateway.ui.ins.UIInterface;
import com.igexin.sdk.PushManager;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,UIInterface, ConnectInterface {
    /**
     * Shared by all fragments; closeDialog dismisses whichever dialog is stored here and clears
     * the field.
     */
    static Dialog loadingDialog;
    public MainActivity activity;
    private final String TAG = BaseFragment.class.getSimpleName();
    public TextView title;
    public ImageView left;
    public ImageView right;
    public TextView left_text;
    public TextView right_text;
    /**
     * Layout resource that onCreateView inflates for this screen.
     */
    private int resid;
    /**
     * Set to true once showWarningDialog gets non-null content; it is static, so every screen sees
     * it.
     */
    public static boolean isWarning;
    /**
     * Cleared to null when the user confirms either alarm dialog built in showWarningDialog.
     */
    public static String warning;

    public BaseFragment(int resid) {
        this.resid = resid;
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * fragment, and callbacks are posted here to run on that thread. The msg.what codes are: 0
     * sends a request, 1 is a failure for ErrorFragment, 2 carries a response body, 5 does
     * nothing, and 7 only closes the dialog.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {


        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj is the request JSONObject from putAllReq, and toString gives the
                    // JSON text that is sent.
                    connect.Connect(msg.obj.toString(), BaseFragment.this);
                    break;
                case 1:
                    closeDialog();
                    // msg.obj carries a message string here, but it is not read, so subclasses
                    // receive null.
                    doCallBack(null);
                    break;
                case 2:
                    closeDialog();
                    String body = (String) msg.obj;
                    try {
                        JSONObject res = new JSONObject(body);

                        // getInt throws when ret is missing or not a number, and the catch below
                        // then hands the raw body to doErrorBack.
                        int ret = res.getInt("ret");

                        if (ret == 0) {
                            handleReq(res);
                        } else {
                            if (ret == 10304) {
                                /**
                                 * 未登录或登录超时
                                 */
                                setLogOut();
                            } else {
                                // A des that is present but JSON null counts as missing:
                                // {"ret":1,"des":null} reports the whole body.
                                if (res.has("des") && !res.isNull("des")) {
                                    doErrorBack(res.getString("des"));
                                } else {
                                    doErrorBack(body);
                                }
                            }

                        }

                    } catch (Throwable e) {
                        // The catch takes Throwable, so an exception thrown inside handleReq also
                        // ends in doErrorBack with the raw body.
                        e.printStackTrace();
                        doErrorBack(body);
                    }

                    break;
                case 5:
                    break;
                case 7:
                    closeDialog();
                    break;
            }
        }

        ;
    };

    /**
     * Failure hook, called with the server's des text, or with the raw body when des is absent or
     * parsing fails. It is empty here.
     */
    public void doErrorBack(String string) {

    }


    /**
     * Subclass setup, called after the title bar is wired; v is the inflated resid layout.
     */
    abstract public void onCreateView(View v, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * Called with the full response object only when ret is 0.
     */
    public void handleReq(JSONObject res) {

    }

    @Override
    public void CallBackError(String response) {
        // ErrorFragment gets code 1, so its dialog closes and doCallBack(null) runs; other screens
        // get code 5, which handler ignores.
        if (!(this instanceof ErrorFragment)) {
            handler.obtainMessage(5, response).sendToTarget();
        } else {
            handler.obtainMessage(1, "请求失败，请检查网络设置").sendToTarget();
        }


    }


    /**
     * Clears the stored login flag and session, so the next putAllReq leaves session out, then
     * switches tabs through activity.
     */
    public void setLogOut() {
        StaticManager.sp.setLogin(false);
        StaticManager.sp.putSession("");
        activity.setTab(2, null);

    }

    /**
     * Also resets isLoading, so showing any dialog through showDialog ends the loading state.
     */
    public void closeDialog() {
        isLoading = false;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }

    /**
     * An open loading dialog is dismissed first. The dialog type's string form becomes the
     * fragment tag, and any exception while building or showing the dialog is swallowed, leaving
     * no dialog.
     */
    public void showDialog(Dialog_Type type, String title, String content, Dialog_Click click) {
        try {
            closeDialog();
            MyDialog dialog = new MyDialog(type, click);//创建自定义的DialogFragment对象
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("msg", content);
            dialog.setArguments(b);
            dialog.show(getFragmentManager(), "" + type);
        } catch (Throwable e) {
        }

    }


    /**
     * After this, `activity` is null. Click_Title_Left and setLogOut would then throw
     * NullPointerException; the RequestBody callback is then dropped.
     */
    @Override
    public void onDestroy() {
        title = null;
        left_text = null;
        right_text = null;
        left = null;
        right = null;
        activity = null;
        super.onDestroy();
    }


    /**
     * True from view creation or resume until the next pause; CallBack also sets it.
     */
    boolean iscurr = false;

    /**
     * Synchronized on the fragment, the same lock putAllReq holds. Inflating with a null root and
     * attachToRoot false returns the layout unattached and drops its root layout params.
     */
    @Nullable
    @Override
    public synchronized View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        iscurr = true;
        activity = (MainActivity) getActivity();
        View v = inflater.inflate(resid, null, false);
        View t = v.findViewById(R.id.title);
        // The title bar is optional. When it exists, left_icon and right_icon get listeners
        // without a null check, while left_text and right_text are checked first.
        if (t != null) {
            title = t.findViewById(R.id.text);
            left = t.findViewById(R.id.left_icon);
            right = t.findViewById(R.id.right_icon);
            left_text = t.findViewById(R.id.left_text);
            right.setOnClickListener(this);
            left.setOnClickListener(this);
            if (left_text != null) {
                left_text.setOnClickListener(this);
            }

            right_text = t.findViewById(R.id.right_text);
            if (right_text != null) {
                right_text.setOnClickListener(this);
            }
        }
        // Subclass setup runs last, so title, left and right are already bound when it runs.
        onCreateView(v, inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    //弹出报警提示
    public void showWarningDialog(String content) {
        // A payload containing the quoted key "act" is parsed as JSON. Any other text is shown
        // as-is under a fixed alarm title. A JSONException is only logged.
        if (content != null) {
            // Static flag, so it stays true after this screen goes away.
            isWarning = true;
            Log.e(TAG, "获取到的warning - >" + content);
            try {
                // Plain substring test: text that contains the quoted key but is not valid JSON
                // throws here and is only logged, so no dialog is shown.
                if (content.contains("\"act\"")) {
                    JSONObject jsonObject = new JSONObject(content);
                    // getString throws when act is missing, which also skips refreshOnResume.
                    String act = jsonObject.getString("act");
                    // notice_refresh shows no dialog; only the refresh below happens.
                    if (act.equals("notice_refresh")) {
                    } else if (act.equals("notice_warning")) {
                        String notice_content = jsonObject.getString("text");
                        String noticeTitle = jsonObject.getString("title");
                        Log.e(TAG, "act获取到的消息是 - >" + content);
                        showDialog(Dialog_Type.Dialog_Type_Alarm_Equipment, noticeTitle, notice_content, new Dialog_Click() {
                            @Override
                            public void Click_Yes() {
                                warning = null;
                            }
                        });
                    }
                    // Runs for every act value, including values that match neither branch.
                    refreshOnResume();
                } else {
                    showDialog(Dialog_Type.Dialog_Type_Alarm_Equipment, "报警提示", content, new Dialog_Click() {
                        @Override
                        public void Click_Yes() {
                            Log.e(TAG, "我点击了");
                            warning = null;
                            Log.e(TAG, "warning已经至空了");
                        }
                    });
                    Log.e(TAG, "获取到的消息是 - >" + content);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        iscurr = true;
    }

    //界面刷新的方法
    public void refreshOnResume() {
        // The default only logs; showWarningDialog calls it after any payload that has an act.
        Log.e(TAG, "调用了父类的refreshOnResume");

    }
    @Override
    public void onPause() {
        iscurr = false;
        super.onPause();
    }

    /**
     * 根据字符串资源id得到字符串
     *
     * @param idString : 字符串资源id
     * @return : 对应的字符串
     */
    public String getStringRecouse(int idString) {
        return getActivity().getString(idString);
    }


    @Override
    public void CallBack(String response) {
        // Only marks the screen as current; it posts nothing to handler.
        iscurr = true;

    }


    @Override
    public void ConnectCallBack(String response) {
        // Re-posts the body as code 2, so parsing and the hooks run on handler's thread rather
        // than the caller's.
        handler.obtainMessage(2, response).sendToTarget();
    }


    @Override
    public void AddressCallBack(String address) {

    }

    @Override
    public void doCallBackError(String response) {

    }


    public void Refresh() {

    }


    /**
     * The body is handed over through the static ErrorFragment.requestBody before switching to the
     * error tab, so it must be set before setTab runs. A screen already destroyed has no activity
     * left to show the error page in.
     */
    @Override
    public void ConnectCallBack(final RequestBody response) {
        // Copied into a final local so the Runnable keeps its reference even if onDestroy clears
        // the field before the Runnable runs.
        final MainActivity activity = this.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                closeDialog();
                ErrorFragment.requestBody = response;
                // 跳转到错误页
                activity.setTab(12);
            }
        });
    }


    @Override
    public boolean onKey() {


        // By default the key is reported as not handled.
        return false;
    }


    /**
     * Subclass payload for act. The default null makes JSONObject.put remove "data", so the
     * request carries no data key.
     */
    public JSONObject getReq(String act) throws Throwable {
        return null;
    }

    public void doCallBack(String req) {

    }

    public void Click_Title_Left() {
        // Default back navigation for both the left icon and the left text.
        activity.back();
    }

    public void Click_Title_Right() {

    }

    @Override
    public void onClick(View v) {
        // Title-bar ids go to the title hooks; any other view that uses this fragment as its
        // listener reaches Click.
        switch (v.getId()) {
            case R.id.left_icon:
            case R.id.left_text:
                Click_Title_Left();
                break;
            case R.id.right_icon:
            case R.id.right_text:
                Click_Title_Right();
                break;
            default:
                Click(v);
                break;
        }
    }


    public void Click(View v) {

    }

    /**
     * Builds the envelope, logs it with the session masked and posts it as code 0. The returned
     * object is the one that will be sent, so changes made before handler serializes it still go
     * out.
     */
    @SuppressLint("LongLogTag")
    public synchronized JSONObject putAllReq(String act) {
        JSONObject req = new JSONObject();
        try {

            req.put("act", act);
            req.put("system", "android");

            // With no client id in memory it tries the stored value, then the push SDK client id,
            // then an MD5 of current millis plus the stored phone. For example, millis 5000 and
            // phone 123 hash the text 5000123.
            if (StaticManager.cid == null) {
                StaticManager.cid = StaticManager.sp.getCid();
                if (TextUtils.isEmpty(StaticManager.cid)) {
                    String cid = PushManager.getInstance().getClientid(getContext());
                    Log.e("BaseFrament：", "===================开始读取cid===================");
                    Log.e("BaseFrament：", "===================" + cid);
                    StaticManager.cid= cid;
                    if (TextUtils.isEmpty(StaticManager.cid)) {
                        StaticManager.cid =
                                Tools.md5(System.currentTimeMillis() + StaticManager.sp.getString("phone"));
                    }
                }
            } else {
                // With an id already in memory, a non-empty stored value replaces it and an empty
                // one leaves it unchanged.
                String cid = StaticManager.sp.getCid();
                if (!TextUtils.isEmpty(cid)) {
                    StaticManager.cid = cid;
                }
            }

            req.put("cid", StaticManager.cid);
            // Session is added only while logged in; setLogOut clears that flag.
            if (StaticManager.sp.isLogin()) {
                req.put("session", StaticManager.sp.getSession());
            }
            JSONObject data = getReq(act);
            req.put("data", data);
        } catch (Throwable e) {
            // Any failure, including one thrown by getReq, is logged and the request is still sent
            // with the fields put so far.
            e.printStackTrace();

        }
        // 日志中隐藏session
        String logText = req.toString();
        String session = req.optString("session", null);
        if (!TextUtils.isEmpty(session)) {
            // JSONObject.quote yields the session exactly as toString writes it, so session s1
            // turns "session":"s1" into "session":"***" in the log text only; req itself is
            // unchanged.
            logText = logText.replace(JSONObject.quote(session), "\"***\"");
        }
        Log.d(TAG, "发送参数" + logText);
        // The actual send happens later, on handler's thread.
        handler.obtainMessage(0, req).sendToTarget();
        return req;
    }

    /**
     * Reset by closeDialog and read through isLoading().
     */
    boolean isLoading = false;

    public boolean isLoading() {

        return isLoading;
    }

    public boolean isIscurr() {
        return iscurr;
    }

    //替换html中的a标签 重写a标签效果
    public void setTextLink(final TextView textView, String html) {
        // Html.fromHtml turns each <a> into a URLSpan, and each one is swapped below for a
        // ClickableSpan over the same range with the same flags.
        CharSequence htmlText = Html.fromHtml(html);
        SpannableStringBuilder styledText = new SpannableStringBuilder(
                htmlText);
        URLSpan[] spans = styledText.getSpans(0, htmlText.length(),
                URLSpan.class);

        textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // 循环遍历并替换
        for (URLSpan span : spans) {

            int start = styledText.getSpanStart(span);
            int end = styledText.getSpanEnd(span);
            int flags = styledText.getSpanFlags(span);
            final String link = span.getURL();
            ClickableSpan clickable = new ClickableSpan() {

                @Override
                public void onClick(View widget) {
                    // Fires textView's own click first, then opens the link with ACTION_VIEW
                    // through the hosting activity.
                    textView.performClick();
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(link));
                    getActivity().startActivity(it);
                }
            };

            styledText.setSpan(clickable, start, end, flags);
            styledText.removeSpan(span);
        }

        textView.setText(styledText);
        textView.setLinksClickable(true);
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(getResources().getColor(
                android.R.color.transparent));
    }

    /**
     * These static methods have empty bodies, so calling them has no effect here.
     */
    public static void startTime(String time) {

    }

    public static void endTime(String time) {

    }

    public static void isWorkd(Boolean isWord) {

    }

    public static void isWeek(Boolean isWeek) {

    }

    public static void isEvery(Boolean isEvery) {

    }

    public boolean isJsonName(String name, JSONObject json) throws Throwable {
        // True only for a key that is present with a non-null value, so {"des":null} gives false
        // for des.
        return json.has(name) && !json.isNull(name);
    }
}
