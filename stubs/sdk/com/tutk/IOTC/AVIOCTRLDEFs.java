/*
 * Stand-in for the camera SDK's IOCtrl definitions (the vendor's IOTC device SDK can't be had
 * here): the request types the app sends, their answers (each answer's type is its request's
 * type + 1) and the payloads. A payload is bytes: the channel first, then the values.
 * DEVINFO_REQ and GET_VIDEOMODE_REQ have the camera SDK's values; every other value here is this
 * stand-in's own.
 */
package com.tutk.IOTC;

public class AVIOCTRLDEFs {

    public static final int IOTYPE_USER_IPCAM_DEVINFO_REQ = 0x330;
    public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_REQ = 0x372;
    public static final int IOTYPE_USER_IPCAM_GET_VIDEOMODE_RESP = 0x373;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_REQ = 0x3A0;
    public static final int IOTYPE_USER_IPCAM_GETAUDIOOUTFORMAT_RESP = 0x3A1;
    public static final int IOTYPE_USER_IPCAM_GET_TIMEZONE_REQ = 0x3A2;
    public static final int IOTYPE_USER_IPCAM_GETSUPPORTSTREAM_REQ = 0x3A4;
    public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_REQ = 0x3A6;
    public static final int IOTYPE_USER_IPCAM_GETSTREAMCTRL_RESP = 0x3A7;
    public static final int IOTYPE_USER_IPCAM_GET_ENVIRONMENT_REQ = 0x3A8;
    public static final int IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ = 0x3AA;
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND = 0x3AC;
    public static final int IOTYPE_USER_IPCAM_PTZ_COMMAND_RESP = 0x3AD;
    public static final int IOTYPE_USER_IPCAM_PLAY_MUSIC_REQ = 0x3AE;

    /** Pan/tilt directions of a PTZ command */
    public static final int AVIOCTRL_PTZ_UP = 1;
    public static final int AVIOCTRL_PTZ_DOWN = 2;
    public static final int AVIOCTRL_PTZ_LEFT = 3;
    public static final int AVIOCTRL_PTZ_RIGHT = 4;

    /** Video modes: bit 0 flips, bit 1 mirrors. */
    public static final int AVIOCTRL_VIDEOMODE_FLIP = 1;
    public static final int AVIOCTRL_VIDEOMODE_MIRROR = 2;

    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[1];
        }
    }

    public static class SMsgAVIoctrlGetAudioOutFormatReq {
        public static byte[] parseContent() {
            return new byte[1];
        }
    }

    public static class SMsgAVIoctrlTimeZone {
        public static byte[] parseContent() {
            return new byte[1];
        }
    }

    public static class SMsgAVIoctrlGetSupportStreamReq {
        public static byte[] parseContent() {
            return new byte[1];
        }
    }

    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return new byte[] { (byte) channel };
        }
    }

    public static class SMsgAVIoctrlGetVideoModeReq {
        public static byte[] parseContent(int channel) {
            return new byte[] { (byte) channel };
        }
    }

    public static class SMsgAVIoctrlGetEnvironmentReq {
        public static byte[] parseContent(int channel) {
            return new byte[] { (byte) channel };
        }
    }

    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, int mode) {
            return new byte[] { (byte) channel, (byte) mode };
        }
    }

    public static class SMsgAVIoctrlPtzCmd {
        public static byte[] parseContent(int channel, int direction) {
            return new byte[] { (byte) channel, (byte) direction };
        }
    }

    /** song 0 stops the lullaby */
    public static class SMsgAVIoctrlPlayMusicReq {
        public static byte[] parseContent(int channel, int song) {
            return new byte[] { (byte) channel, (byte) song };
        }
    }
}
