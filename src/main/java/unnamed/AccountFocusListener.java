/*
 * Focus listener that opens the suggestion drop-down when the view, which must be an
 * AutoCompleteTextView, gains focus; losing focus does nothing and the constructor stores nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import net.mirato.ipcam.user.UserYunDouActivity;

/**
 * 账号框得到焦点时弹出保存过的账号
 */
public class AccountFocusListener implements View.OnFocusChangeListener {

    /** 账号框就是回调里的 View，不用界面别的状态 */
    public AccountFocusListener(UserYunDouActivity outer) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            ((AutoCompleteTextView) v).showDropDown();
        }
    }
}
