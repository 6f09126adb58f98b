/*
 * Single-choice ListView used as a wheel picker. A tap makes its row current, checks it, scrolls
 * it toward the middle and notifies each registered listener with the old and new positions. When
 * visibleItems is set, the view's height is fixed to that many rows.
 */
package net.mirato.ipcam.view.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArrayWheelAdapter;
import unnamed.OnAreaChangedListener;

/**
 * 滚轮选择器：一列可滚动的选项，点中的一项为当前项，当前项改变时通知监听者新旧位置
 */
public class WheelView extends ListView implements AdapterView.OnItemClickListener {

    private int currentItem = 0;
    private int visibleItems = 0;
    /**
     * Called in order of registration; adding the same listener twice makes it fire twice.
     */
    private final List<OnAreaChangedListener> changingListeners = new ArrayList<OnAreaChangedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
        setOnItemClickListener(this);
    }

    /** 换数据时保留当前位置，由调用方决定是否重置 */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        setAdapter(adapter);
        // Re-checks currentItem on the new adapter without notifying listeners.
        setItemChecked(currentItem, true);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        // Setting the current index again does nothing, so listeners fire only on a real change.
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        setItemChecked(index, true);
        // Puts the item about half a page from the top: with 5 visible rows, index 7 shows rows
        // from 5, and index 1 clamps to 0.
        setSelection(Math.max(0, index - visibleItems / 2));
        for (OnAreaChangedListener listener : changingListeners) {
            listener.onAreaChanged(this, old, index);
        }
    }

    public void addChangingListener(OnAreaChangedListener listener) {
        changingListeners.add(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setCurrentItem(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (visibleItems > 0) {
            int rowHeight = getResources().getDimensionPixelSize(net.mirato.ipcam.R.dimen.wheel_row_height);
            // EXACTLY overrides the parent's height spec, e.g. 3 rows of 40 px always measure 120
            // px; with visibleItems 0 the parent's spec is used unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rowHeight * visibleItems, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
