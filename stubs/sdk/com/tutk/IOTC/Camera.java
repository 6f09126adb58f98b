/*
 * Stand-in for the camera SDK's Camera (the vendor's IOTC device SDK and a real camera can't be had
 * here): a session with a simulated camera. connect starts the camera's own thread, which reports
 * the session and channel states, answers the IOCtrl requests in order and, while shown, delivers a
 * generated frame every 100 ms (a moving pattern turned by pan/tilt, flipped and mirrored by the
 * video mode, with a bar along the top while listening, talking or playing a lullaby) to the
 * registered listeners, until disconnect.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class Camera {

    public static final int CONNECTION_STATE_CONNECTING = 1;
    public static final int CONNECTION_STATE_CONNECTED = 2;
    /** no device has that UID (a UID is 20 characters) */
    public static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;

    private static final int WIDTH = 160;
    private static final int HEIGHT = 120;

    private final List<IRegisterIOTCListener> listeners = new CopyOnWriteArrayList<>();
    private final BlockingQueue<Runnable> requests = new LinkedBlockingQueue<>();
    private Thread thread;
    private volatile boolean showing;
    private volatile int showChannel;
    private volatile Bitmap lastFrame;
    private volatile boolean listening;
    private volatile boolean speaking;
    // the simulated camera's own settings, changed on its thread only
    private int pan;
    private int tilt;
    private int videoMode;
    private int song;
    private int frameCount;

    public void registerIOTCListener(IRegisterIOTCListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterIOTCListener(IRegisterIOTCListener listener) {
        listeners.remove(listener);
    }

    public void connect(final String uid) {
        thread = new Thread(() -> run(uid), "camera " + uid);
        thread.start();
    }

    /** Opens channel avChannel; the camera has no accounts of its own, so any login is let in. */
    public void start(int avChannel, String account, String password) {
        requests.add(() -> {
            for (IRegisterIOTCListener listener : listeners) {
                listener.receiveChannelInfo(this, avChannel, CONNECTION_STATE_CONNECTED);
            }
        });
    }

    public void sendIOCtrl(int avChannel, int type, byte[] data) {
        requests.add(() -> answer(avChannel, type, data));
    }

    /** The simulated camera keeps no frames back, so there is no buffer to clear. */
    public void startShow(int avChannel, boolean clearBuffer) {
        showChannel = avChannel;
        showing = true;
    }

    public void stopShow(int avChannel) {
        showing = false;
    }

    public void startListening(int avChannel) {
        listening = true;
    }

    public void stopListening(int avChannel) {
        listening = false;
    }

    public void startSpeaking(int avChannel) {
        speaking = true;
    }

    public void stopSpeaking(int avChannel) {
        speaking = false;
    }

    public void disconnect() {
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A copy of the last frame shown, or null before the first one. */
    public Bitmap Snapshot(int avChannel) {
        Bitmap frame = lastFrame;
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void run(String uid) {
        reportSession(CONNECTION_STATE_CONNECTING);
        if (uid == null || uid.length() != 20) {
            reportSession(CONNECTION_STATE_UNKNOWN_DEVICE);
            return;
        }
        reportSession(CONNECTION_STATE_CONNECTED);
        try {
            while (!Thread.currentThread().isInterrupted()) {
                for (Runnable request; (request = requests.poll()) != null; ) {
                    request.run();
                }
                if (showing) {
                    Bitmap frame = generateFrame();
                    lastFrame = frame;
                    for (IRegisterIOTCListener listener : listeners) {
                        listener.receiveFrameData(this, showChannel, frame);
                    }
                }
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // disconnect
        }
    }

    private void reportSession(int state) {
        for (IRegisterIOTCListener listener : listeners) {
            listener.receiveSessionInfo(this, state);
        }
    }

    private void answer(int avChannel, int type, byte[] data) {
        byte ch = (byte) avChannel;
        byte[] reply;
        switch (type) {
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ:
            reply = new byte[] { ch, (byte) videoMode };
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ:
            // it has a microphone to listen to and a speaker to talk through
            reply = new byte[] { ch, 1, 1 };
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ:
            reply = new byte[] { ch, (byte) (TimeZone.getDefault().getRawOffset() / 3600000) };
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_DEVINFO_REQ:
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ:
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ:
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ:
            // version 1, one stream, quality 1, environment 1 (indoor)
            reply = new byte[] { ch, 1 };
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ:
            videoMode = data[1];
            reply = new byte[] { ch, (byte) videoMode };
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND:
            int direction = data[1];
            tilt += direction == AVIOCTRLDEFs.AVIOCTRL_PTZ_UP ? -1 : direction == AVIOCTRLDEFs.AVIOCTRL_PTZ_DOWN ? 1 : 0;
            pan += direction == AVIOCTRLDEFs.AVIOCTRL_PTZ_LEFT ? -1 : direction == AVIOCTRLDEFs.AVIOCTRL_PTZ_RIGHT ? 1 : 0;
            reply = new byte[] { ch, (byte) pan, (byte) tilt };
            break;
        case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PLAY_MUSIC_REQ:
            song = data[1];
            reply = new byte[] { ch, (byte) song };
            break;
        default:
            // not a request this camera knows
            reply = new byte[] { ch, -1 };
            break;
        }
        for (IRegisterIOTCListener listener : listeners) {
            listener.receiveIOCtrlData(this, avChannel, type + 1, reply);
        }
    }

    private Bitmap generateFrame() {
        frameCount++;
        int bar = (listening ? 0xFF00C000 : 0) | (speaking ? 0xFFE00000 : 0) | (song != 0 ? 0xFF0000E0 : 0);
        int[] pixels = new int[WIDTH * HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            int sy = (videoMode & AVIOCTRLDEFs.AVIOCTRL_VIDEOMODE_FLIP) != 0 ? HEIGHT - 1 - y : y;
            for (int x = 0; x < WIDTH; x++) {
                int sx = (videoMode & AVIOCTRLDEFs.AVIOCTRL_VIDEOMODE_MIRROR) != 0 ? WIDTH - 1 - x : x;
                int grey = ((sx + pan * 16 + frameCount * 2) ^ (sy + tilt * 16)) & 0xFF;
                pixels[y * WIDTH + x] = y < 8 && bar != 0 ? bar : 0xFF000000 | grey * 0x010101;
            }
        }
        return Bitmap.createBitmap(pixels, WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    }
}
