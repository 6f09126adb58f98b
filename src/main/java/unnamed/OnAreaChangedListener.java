/*
 * Callback contract for wheel changes, passing the wheel with its old and new values.
 */
package unnamed;

import net.mirato.ipcam.view.wheel.widget.WheelView;

/**
 * 滚轮当前项改变时的回调
 */
public interface OnAreaChangedListener {

    void onAreaChanged(WheelView wheel, int oldValue, int newValue);
}
