/*
 * Vertical index view that draws 27 labels in equal rows and maps the touch's y position to one of
 * them. While a finger moves, each change of row updates touchedIndex, notifies the listener and
 * shows the letter in the optional hint TextView. Lifting or cancelling clears the selection and
 * hides the hint. Every event triggers a redraw so the highlighted row follows the finger.
 */
package net.mirato.ipcam.installserver.citysort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧的字母导航栏：A-Z 和 #，手指触到的字母显示在中间的提示框里并通知监听者
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 触到的字母改变时的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    private int touchedIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 scaled pixels, so the labels follow the user's font size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 显示当前字母的提示框
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Height split evenly, e.g. 540 px gives 20 px per row.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // 选中的字母用橙色
            paint.setColor(i == touchedIndex ? Color.rgb(0xFF, 0x88, 0x00) : Color.DKGRAY);
            // The baseline sits at the bottom of row i less the font descent, so each letter rests
            // inside its row; with 20 px rows, C (i = 2) has its baseline at 60 minus the descent.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 按纵坐标换算成第几个字母
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Every other action, ACTION_DOWN and ACTION_MOVE included, takes the branch below.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
            touchedIndex = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        return true;
    }
}
