/*
 * Stand-in for the camera SDK's Monitor (the vendor's IOTC device SDK can't be had here): a view
 * that draws the frames of the camera attached to it, scaled to its size.
 */
package com.tutk.IOTC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class Monitor extends View implements IRegisterIOTCListener {

    private final Rect bounds = new Rect();
    private Camera camera;
    private int avChannel;
    private volatile Bitmap frame;

    public Monitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachCamera(Camera camera, int avChannel) {
        this.camera = camera;
        this.avChannel = avChannel;
        camera.registerIOTCListener(this);
    }

    public void deattachCamera() {
        if (camera != null) {
            camera.unregisterIOTCListener(this);
            camera = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap shown = frame;
        if (shown != null) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(shown, null, bounds, null);
        }
    }

    @Override
    public void receiveFrameData(Camera camera, int avChannel, Bitmap frame) {
        if (avChannel == this.avChannel) {
            this.frame = frame;
            postInvalidate();
        }
    }

    @Override
    public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount) {
    }

    @Override
    public void receiveChannelInfo(Camera camera, int avChannel, int state) {
    }

    @Override
    public void receiveSessionInfo(Camera camera, int state) {
    }

    @Override
    public void receiveIOCtrlData(Camera camera, int avChannel, int ioType, byte[] data) {
    }
}
