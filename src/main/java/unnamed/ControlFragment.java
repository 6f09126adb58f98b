/*
 * Pan-tilt panel with four arrow buttons that share one click handler. The handler finds the
 * pressed button's index in BUTTONS and sends the matching DIRECTIONS entry as a PTZ command to
 * the host activity's camera on its AV channel.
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
 * 云台控制面板：上下左右转动摄像机
 */
public class ControlFragment extends Fragment implements View.OnClickListener {

    /**
     * BUTTONS and DIRECTIONS are parallel arrays: index i of one pairs with index i of the other,
     * so both must keep the same order and length.
     */
    private static final int[] BUTTONS = { R.id.btn_ptz_up, R.id.btn_ptz_down, R.id.btn_ptz_left, R.id.btn_ptz_right };
    private static final int[] DIRECTIONS = { AVIOCTRLDEFs.AVIOCTRL_PTZ_UP, AVIOCTRLDEFs.AVIOCTRL_PTZ_DOWN,
            AVIOCTRLDEFs.AVIOCTRL_PTZ_LEFT, AVIOCTRLDEFs.AVIOCTRL_PTZ_RIGHT };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_control, container, false);
        for (int id : BUTTONS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Assumes the host is BabyMonitorActivity; any other host makes this cast throw.
        BabyMonitorActivity act = (BabyMonitorActivity) getActivity();
        int channel = BabyMonitorActivity.getAvChannel(act);
        // The loop does not break, but each id appears once in BUTTONS, so at most one command
        // goes out per click.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (v.getId() == BUTTONS[i]) {
                BabyMonitorActivity.getCamera(act).sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PTZ_COMMAND,
                        AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent(channel, DIRECTIONS[i]));
            }
        }
    }
}
