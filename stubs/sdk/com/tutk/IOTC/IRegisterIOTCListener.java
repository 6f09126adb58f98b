/*
 * Stand-in for the camera SDK's listener (the vendor's IOTC device SDK can't be had here): what a
 * Camera reports to the objects registered on it.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

public interface IRegisterIOTCListener {

    /** A decoded video frame of channel avChannel. */
    void receiveFrameData(Camera camera, int avChannel, Bitmap frame);

    /** Size and rate figures of the frames of channel avChannel. */
    void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineCount, int frameCount, int incompleteFrameCount);

    /** State (Camera.CONNECTION_STATE_*) of channel avChannel. */
    void receiveChannelInfo(Camera camera, int avChannel, int state);

    /** State (Camera.CONNECTION_STATE_*) of the session with the device. */
    void receiveSessionInfo(Camera camera, int state);

    /** The device's answer of type ioType to an IOCtrl request. */
    void receiveIOCtrlData(Camera camera, int avChannel, int ioType, byte[] data);
}
