/*
 * Panel of listen and talk buttons that drive the camera held by BabyMonitorActivity. The audio
 * state (0 off, 1 listening, 2 talking) is stored in the activity rather than here, so
 * onCreateView can label the buttons for whatever is running. Each click stops the current mode,
 * works out the new state, starts it and writes it back.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.mirato.ipcam.R;
import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 声音面板：打开或关上监听、对讲，一次只开一个（声音状态 0 都不开，1 听，2 说）
 */
public class VoiceFragment extends Fragment implements View.OnClickListener {

    private Button listenButton;
    private Button talkButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_voice, container, false);
        listenButton = (Button) view.findViewById(R.id.btn_voice_listen);
        listenButton.setOnClickListener(this);
        talkButton = (Button) view.findViewById(R.id.btn_voice_talk);
        talkButton.setOnClickListener(this);
        showState(BabyMonitorActivity.getAudioState((BabyMonitorActivity) getActivity()));
        return view;
    }

    @Override
    public void onClick(View v) {
        BabyMonitorActivity act = (BabyMonitorActivity) getActivity();
        CameraSession camera = BabyMonitorActivity.getCamera(act);
        int channel = BabyMonitorActivity.getAvChannel(act);
        int state = BabyMonitorActivity.getAudioState(act);
        // Any click other than the listen button counts as talk.
        int pressed = v.getId() == R.id.btn_voice_listen ? 1 : 2;
        // Stopping the running mode first keeps at most one of listen and talk open.
        if (state == 1) {
            camera.stopListening(channel);
        } else if (state == 2) {
            camera.stopSpeaking(channel);
        }
        // 再按一次开着的那个就是关上
        state = state == pressed ? 0 : pressed;
        // E.g. listening (1) and talk pressed: listening stops, state becomes 2 and speaking
        // starts. Listening and listen pressed: state becomes 0 and nothing restarts.
        if (state == 1) {
            camera.startListening(channel);
        } else if (state == 2) {
            camera.startSpeaking(channel);
        }
        BabyMonitorActivity.setAudioState(act, state);
        showState(state);
    }

    private void showState(int state) {
        listenButton.setText(state == 1 ? R.string.live_listen_stop : R.string.live_listen);
        talkButton.setText(state == 2 ? R.string.live_talk_stop : R.string.live_talk);
    }
}
