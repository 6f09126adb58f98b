/*
 * Stand-in for the share SDK's listeners (the vendor's social share SDK can't be had here).
 */
package com.umeng.socialize.controller.listener;

public class SocializeListeners {

    /** Told how a post to a platform ended: UMSocialService.SENT, or why it was not sent. */
    public interface SnsPostListener {
        void onComplete(String platform, int status);
    }
}
