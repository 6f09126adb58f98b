/*
 * Adds a clear icon to an EditText, kept in the right compound-drawable slot, which is shown only
 * while the field is focused and non-empty and empties the field when tapped. The view is its own
 * focus listener and text watcher, so both focus changes and edits go through setClearIconVisible,
 * while onTouchEvent tests the touch x against the icon's area.
 */
package net.mirato.ipcam.installserver.citysort;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import net.mirato.ipcam.R;

/**
 * 带清除按钮的输入框
 */
public class ClearEditText extends EditText
        implements OnFocusChangeListener, TextWatcher {
    /**
     * 删除键图片
     */
    private Drawable clearIcon;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    /**
     * 初始化clear按键
     */
    private void initClearIcon() {
        // Index 2 is the right drawable, so an icon set in layout XML is kept, and the bundled
        // resource is used only when none is set.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so without these the icon
        // would have no size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is non-null only while the icon is visible, so a tap where a hidden icon
        // would be is ignored.
        if (getCompoundDrawables()[2] != null) {
            // The hit region is the icon width just inside the right padding; with width 300,
            // right padding 10 and icon width 40, an ACTION_UP with x between 250 and 290 counts.
            boolean tappedX = event.getAction() == MotionEvent.ACTION_UP &&
                    event.getX() > (getWidth()
                            - getPaddingRight()
                            - clearIcon.getIntrinsicWidth())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (tappedX) {
                // Emptying the text fires onTextChanged with length 0, which hides the icon again.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 设置删除图片
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including setText, and does not check focus, so the icon appears
        // whenever the text is non-empty.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 设置晃动动画
     */
    public void shake() {
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画，移动的公式：sin(2Πx)
     */
    public static Animation createShakeAnimation(int counts) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // CycleInterpolator repeats the 0 to 10 pixel shift as a sine over counts cycles, swinging
        // to both sides of the start; with 5 cycles and 1000 ms each cycle takes 200 ms.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
