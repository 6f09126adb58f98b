/*
 * Removes leading zeros from the withdrawal amount as it is typed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import net.mirato.ipcam.user.UserYunDouActivity;

/**
 * 提现金额：整数元，去掉开头的 0（金额至少 1 元）
 */
public class SalaryTextWatcher implements TextWatcher {

    /** 只处理金额文字本身，不用界面别的状态 */
    public SalaryTextWatcher(UserYunDouActivity outer) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0 && s.charAt(0) == '0') {
            // Deleting edits the text again, so afterTextChanged runs again. "007" loses one zero
            // per call and ends as "7", and a lone "0" becomes empty.
            s.delete(0, 1);
        }
    }
}
