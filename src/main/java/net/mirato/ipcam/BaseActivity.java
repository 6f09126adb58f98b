/*
 * Base screen that puts a custom title bar into the ActionBar, shows toasts and one reusable
 * progress dialog, and sends form POST requests. Each title helper goes through getTitleBar, which
 * inflates the bar on first use, so a subclass may set the title and buttons before or after
 * setContentView. Clicks on the two title buttons reach onClick, which routes them to
 * doBackButtonAction or doRightButtonAction. Subclasses that also listen for their own views call
 * super.onClick first. doPost calls the callback's onStart on the caller's thread and runs the
 * request on a new thread. It then hands the body, or null on any error, back through a
 * main-thread Handler to onReply.
 */
package net.mirato.ipcam;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import unnamed.AppLog;

/**
 * 所有界面的基类：标题栏（返回、标题、右侧按钮）、提示、进度框和网络请求
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /** 保存接口地址的设置：不为空时替换每个请求地址的协议和主机 */
    public static final String SETTINGS = "settings";
    /**
     * Key under SETTINGS; doPost reads it with an empty default, and an empty value leaves each
     * URL unchanged.
     */
    public static final String KEY_API_HOST = "api_host";

    private View titleBar;
    private TextView titleView;
    private Button backButton;
    private Button rightButton;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper so replies from the worker thread in doPost arrive where views and
     * dialogs may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 标题栏放在 ActionBar 的自定义视图里，setContentView 之前也能设置 */
    private View getTitleBar() {
        if (titleBar == null) {
            initActionBar();
        }
        return titleBar;
    }

    public void initActionBar() {
        ActionBar actionBar = getActionBar();
        // titleBar is assigned before bindTitleButtons runs, so the getTitleBar call inside it
        // sees a non-null bar and returns without inflating a second one.
        titleBar = LayoutInflater.from(this).inflate(R.layout.title_bar, null);
        titleView = (TextView) titleBar.findViewById(R.id.tev_title);
        backButton = (Button) titleBar.findViewById(R.id.btn_title_left);
        rightButton = (Button) titleBar.findViewById(R.id.btn_title_right);
        bindTitleButtons();
        // The built-in title and home icon are hidden and the custom view is stretched to fill the
        // bar, so the inflated layout is all that shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(titleBar, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    public void bindTitleButtons() {
        getTitleBar();
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public void initTitle(String title) {
        getTitleBar();
        titleView.setText(title);
    }

    public void initBackButton() {
        getTitleBar();
        backButton.setVisibility(View.VISIBLE);
    }

    public void initRightButton(String text) {
        getTitleBar();
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    /** 图标按钮也带一个字，图标放在字的左边 */
    public void setRightButtonImage(int resId) {
        getTitleBar();
        // The label is always the btn_ok string; the drawable from resId is placed at its left at
        // its own intrinsic size.
        rightButton.setText(R.string.btn_ok);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightButton.setVisibility(View.VISIBLE);
    }

    public void hideTitleBar() {
        getActionBar().hide();
    }

    public ActionBar getSupportActionBar() {
        return getActionBar();
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, so only these two button instances are routed; any other view
        // falls through for the subclass to handle.
        if (v == backButton) {
            doBackButtonAction();
        } else if (v == rightButton) {
            doRightButtonAction(v);
        }
    }

    /** 标题栏返回键 */
    public void doBackButtonAction() {
        finish();
    }

    /** 标题栏右侧按钮 */
    public void doRightButtonAction(View v) {
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showProgressDialog(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Not cancelable, so Back does not close it and it stays until dismissProgressDialog
            // is called; the one instance is reused and only its message changes.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 以表单方式 POST，网络在后台线程，结果回到主线程交给 callback
     */
    public void doPost(final String url, final Map<String, String> params, final BaseRequestCallback callback) {
        // Runs synchronously on the calling thread before the worker starts, so a progress dialog
        // appears at once.
        callback.onStart();
        // Read on the calling thread once per request, so a changed setting applies from the next
        // doPost on.
        final String host = getSharedPreferences(SETTINGS, MODE_PRIVATE).getString(KEY_API_HOST, "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // The regex matches the leading scheme, the ://, and everything up to the
                    // first slash, so only scheme and host (with any port) are swapped for the
                    // stored value and the path is kept.
                    body = post(host.length() > 0 ? url.replaceFirst("^[a-z]+://[^/]+", host) : url, params);
                } catch (Exception e) {
                    // Any failure, including a timeout or an HTTP error status (which makes
                    // getInputStream throw), leaves body null.
                    AppLog.e(url, e.toString());
                }
                // Copied into a final local so the main-thread Runnable can capture it; null tells
                // onReply that the request failed.
                final String reply = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReply(reply);
                    }
                });
            }
        }).start();
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        // Builds key=value pairs joined by '&', each side URL-encoded as UTF-8 (a space becomes
        // '+'), in the map's iteration order; a null value is sent as an empty string.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds to connect and fifteen seconds without data while reading; either timeout
        // throws and ends as a null reply.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        // The whole body is decoded as UTF-8, whatever charset the server declares.
        return bytes.toString("UTF-8");
    }
}
