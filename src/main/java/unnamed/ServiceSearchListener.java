/*
 * Drives the repair service search. A submitted query (trimmed) or a cleared box becomes the
 * search key, and either one resets to page 1 and reloads the list.
 */
package unnamed;

import android.widget.SearchView;

import net.mirato.ipcam.o2o.dealer.Dealer_RepairServiceList_Activity;

/**
 * 维修服务搜索：提交时按关键字从第 1 页重新加载，清空输入框时恢复全部
 */
public class ServiceSearchListener implements SearchView.OnQueryTextListener {

    private final Dealer_RepairServiceList_Activity outer;

    public ServiceSearchListener(Dealer_RepairServiceList_Activity outer) {
        this.outer = outer;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query.trim());
        // Returning true marks the submit as handled, so SearchView takes no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only an emptied box reloads, restoring the unfiltered list. Typing alone never searches.
        if (newText.length() == 0) {
            search("");
        }
        // Returning false leaves text changes to SearchView's default handling.
        return false;
    }

    private void search(String key) {
        Dealer_RepairServiceList_Activity.getSearchView(outer).clearFocus();
        Dealer_RepairServiceList_Activity.setSearchKey(outer, key);
        Dealer_RepairServiceList_Activity.setPageIndex(outer, 1);
        Dealer_RepairServiceList_Activity.reloadList(outer);
    }
}
