/*
 * Timer task that picks a random tip on each run and posts it to the activity's tips text through
 * runOnUiThread, because TimerTask runs off the UI thread.
 */
package unnamed;

import java.util.Random;
import java.util.TimerTask;

import net.mirato.ipcam.device.babymonitor.BabyMonitorActivity;

/**
 * 加载时随机换一条提示，在界面线程里写进提示文字
 */
public class TipsTask extends TimerTask {

    private final BabyMonitorActivity act;
    private final String[] tips;
    private final Random random;

    public TipsTask(BabyMonitorActivity act, String[] tips, Random random) {
        this.act = act;
        this.tips = tips;
        this.random = random;
    }

    @Override
    public void run() {
        // An empty tips array makes nextInt throw IllegalArgumentException.
        final String tip = tips[random.nextInt(tips.length)];
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BabyMonitorActivity.getTipsText(act).setText(tip);
            }
        });
    }
}
