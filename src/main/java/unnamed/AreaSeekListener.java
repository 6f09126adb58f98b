/*
 * SeekBar listener for the release screen: turns the bar position into a line count, stores it on
 * the screen and shows it through dealer_lines; touch start and stop are ignored.
 */
package unnamed;

import android.widget.SeekBar;

import net.mirato.ipcam.R;
import net.mirato.ipcam.o2o.dealer.Dealer_Release_Activity;

/**
 * 安装线路拖动条：第 n 格为 2 的 n 次方路（1、2、4、8、16、32），记下并显示
 */
public class AreaSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final Dealer_Release_Activity outer;

    public AreaSeekListener(Dealer_Release_Activity outer) {
        this.outer = outer;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The shift gives powers of two: progress 0 gives 1, progress 3 gives 8, progress 5 gives
        // 32.
        int lines = 1 << progress;
        Dealer_Release_Activity.setLines(outer, lines);
        Dealer_Release_Activity.getLinesView(outer).setText(outer.getString(R.string.dealer_lines, lines));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
