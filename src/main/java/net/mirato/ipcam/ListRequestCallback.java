/*
 * Callback for pull-to-refresh lists: after the base handling it resets the list's tag to 0 and
 * ends the refresh animation, whether the reply succeeded or failed.
 */
package net.mirato.ipcam;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 下拉列表请求的回调：每次回复后（成功或失败）标记归 0 并结束刷新；
 * 第 1 页或筛选变化（标记 100）时替换已有的行，之后的页追加
 */
public abstract class ListRequestCallback extends BaseRequestCallback {

    private final PullToRefreshListView listView;

    public ListRequestCallback(Context context, boolean showProgress, String progressText, PullToRefreshListView listView) {
        super(context, showProgress, progressText);
        this.listView = listView;
    }

    @Override
    void onReply(String reply) {
        // super.onReply runs first so onSuccess can still read a tag of 100 through replacesRows;
        // the reset to 0 comes only after.
        super.onReply(reply);
        listView.setTag(0);
        listView.onRefreshComplete();
    }

    protected boolean replacesRows(int pageIndex) {
        // Example: page 1 gives true; page 3 gives true only while the tag is 100; a null or
        // non-Integer tag gives false.
        return pageIndex == 1 || Integer.valueOf(100).equals(listView.getTag());
    }
}
