/*
 * Records one camera channel by registering as an IOTC listener and writing each incoming frame of
 * that channel as a JPEG appended to a single .mjpg file in dir. startRecording opens the file and
 * then registers, while stopRecording unregisters and then closes. The stream is shared between
 * the caller's thread and the camera's frame thread, so every access to it holds this object's
 * lock.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录像：开始后把摄像机这个通道的每一帧（JPEG）接着写进 dir 里的一个文件，停止时关上文件
 */
public class RecordingHelper implements IRegisterIOTCListener {

    private final File dir;
    private int avChannel;
    /**
     * Null while not recording, and frames that arrive then are dropped.
     */
    private OutputStream out;

    public RecordingHelper(File dir) {
        this.dir = dir;
    }

    public synchronized void startRecording(Camera camera, int avChannel) {
        this.avChannel = avChannel;
        dir.mkdirs();
        try {
            out = new FileOutputStream(new File(dir, FileNameUtil.createFileName() + ".mjpg"));
        } catch (IOException e) {
            AppLog.e("RecordingHelper", e.toString());
            // If the file cannot be opened, the listener is never registered, so no frames are
            // delivered.
            return;
        }
        camera.registerIOTCListener(this);
    }

    public void stopRecording(Camera camera) {
        // Unregistering first stops new frames. The lock below then waits for any frame still
        // being written before the stream is closed.
        camera.unregisterIOTCListener(this);
        synchronized (this) {
            try {
                out.close();
            } catch (IOException e) {
                AppLog.e("RecordingHelper", e.toString());
            }
            out = null;
        }
    }

    // 帧在摄像机自己的线程里送来
    @Override
    public synchronized void receiveFrameData(Camera camera, int avChannel, Bitmap frame) {
        if (out != null && avChannel == this.avChannel) {
            // Frames are written back to back with no separator, each a full JPEG at quality 80.
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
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
