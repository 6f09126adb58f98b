/*
 * A popup listing share platforms. Every child of the layout's root gets the same click listener,
 * such as ShareDialogListener, which reads the child's text as the platform name.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.umeng.socialize.controller.UMSocialService;

import net.mirato.ipcam.R;

/**
 * 分享平台的弹出框：点一个平台交给 listener；平台返回的结果转给分享服务
 */
public class SharePopup extends PopupWindow {

    public SharePopup(Activity activity, View.OnClickListener listener) {
        super(LayoutInflater.from(activity).inflate(R.layout.live_share_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only direct children get the listener, so each platform must sit at the top level of
        // live_share_popup.
        ViewGroup targets = (ViewGroup) getContentView();
        for (int i = 0; i < targets.getChildCount(); i++) {
            targets.getChildAt(i).setOnClickListener(listener);
        }
        // 有背景，点外面才能关掉
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.live_popup_bg)));
        setOutsideTouchable(true);
    }

    /**
     * PopupWindow has no result hook, so the host activity must forward its onActivityResult here
     * for the share service to see the platform's reply.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSocialService.onActivityResult(requestCode, resultCode, data);
    }
}
