/*
 * Stand-in for the share SDK's service (the vendor's social share SDK, and the platforms' apps and
 * accounts, can't be had here): no platform can be reached, so a post is sent nowhere and its
 * listener is told so.
 */
package com.umeng.socialize.controller;

import android.content.Intent;
import android.graphics.Bitmap;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

    public static final int SENT = 200;
    /** nothing to post */
    public static final int NO_CONTENT = 40000;
    /** the platform can't be reached */
    public static final int NO_PLATFORM = 40001;

    public static void postShare(String platform, Bitmap image, SnsPostListener listener) {
        listener.onComplete(platform, image == null ? NO_CONTENT : NO_PLATFORM);
    }

    /**
     * A platform's sign-in screen answers through the caller's onActivityResult; this stand-in opens
     * none, so no result is ever a share's and there is nothing to finish.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
