/*
 * Click listener that opens the suggestion drop-down of the clicked view, which must be an
 * AutoCompleteTextView for the cast; the constructor stores nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import net.mirato.ipcam.user.UserYunDouActivity;

/**
 * 点账号框时弹出保存过的账号
 */
public class AccountClickListener implements View.OnClickListener {

    /** 账号框就是回调里的 View，不用界面别的状态 */
    public AccountClickListener(UserYunDouActivity outer) {
    }

    @Override
    public void onClick(View v) {
        ((AutoCompleteTextView) v).showDropDown();
    }
}
