/*
 * Application that keeps a static reference to itself and, at startup, sets up the image loader
 * with default settings and then the user session. The screen-size getters read the current
 * display metrics on each call, so they follow rotation, and they need onCreate to have run first.
 */
package net.mirato.ipcam;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import unnamed.UserSession;

/**
 * 应用：给出当前屏幕大小（随转屏变化），初始化图片加载和用户会话
 */
public class KCApplication extends Application {

    private static KCApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        UserSession.init(this);
    }

    public static int getScreenWidth() {
        return app.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return app.getResources().getDisplayMetrics().heightPixels;
    }
}
