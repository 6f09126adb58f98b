/*
 * Picture panel: the flip and mirror buttons each toggle one bit of the stored video mode. The
 * handler saves the new mode in the activity, then sends it to the camera as a set-video-mode
 * request.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tutk.IOTC.AVIOCTRLDEFs;

import net.mirato.ipcam.R;
import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 画面面板：上下翻转、左右镜像
 */
public class PictureFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_picture, container, false);
        view.findViewById(R.id.btn_video_flip).setOnClickListener(this);
        view.findViewById(R.id.btn_video_mirror).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        BabyMonitorActivity act = (BabyMonitorActivity) getActivity();
        int channel = BabyMonitorActivity.getAvChannel(act);
        // XOR toggles only the pressed button's bit: with flip on, pressing mirror keeps flip and
        // adds mirror, while pressing flip again clears flip.
        int mode = BabyMonitorActivity.getVideoMode(act) ^ (v.getId() == R.id.btn_video_flip
                ? AVIOCTRLDEFs.AVIOCTRL_VIDEOMODE_FLIP : AVIOCTRLDEFs.AVIOCTRL_VIDEOMODE_MIRROR);
        // The mode is stored before sending, so a second quick press toggles from the new value,
        // not the old one.
        BabyMonitorActivity.setVideoMode(act, mode);
        BabyMonitorActivity.getCamera(act).sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SET_VIDEOMODE_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(channel, mode));
    }
}
