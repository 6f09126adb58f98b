/*
 * Lullaby panel: the play and stop buttons share one click handler, which sends a play-music
 * request on the host activity's AV channel with song 1 for play and 0 for stop.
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
 * 摇篮曲面板：让摄像机播放或停止摇篮曲
 */
public class MusicFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_music, container, false);
        view.findViewById(R.id.btn_music_play).setOnClickListener(this);
        view.findViewById(R.id.btn_music_stop).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The host must be BabyMonitorActivity, otherwise this cast throws.
        BabyMonitorActivity act = (BabyMonitorActivity) getActivity();
        int channel = BabyMonitorActivity.getAvChannel(act);
        // 第 1 首是摇篮曲，0 表示停止
        int song = v.getId() == R.id.btn_music_play ? 1 : 0;
        // Any click not from the play button, stop included, sends 0.
        BabyMonitorActivity.getCamera(act).sendIOCtrl(channel, AVIOCTRLDEFs.IOTYPE_USER_IPCAM_PLAY_MUSIC_REQ,
                AVIOCTRLDEFs.SMsgAVIoctrlPlayMusicReq.parseContent(channel, song));
    }
}
