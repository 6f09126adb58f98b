/*
 * ImageView that handles pinch zoom through a ScaleGestureDetector. On the first touch it captures
 * the matrix the layout computed. Each scale event then rebuilds the displayed matrix from that
 * captured matrix and the running scale, rather than compounding the previous matrix.
 */
package net.mirato.ipcam.device.seeworld;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以用两指缩放的图片：以两指中点为中心放大，最多 4 倍，缩回 1 倍时回到原来的大小和位置
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Running scale clamped to [1, 4]: e.g. 3 × 1.5 = 4.5 becomes 4, and 1.2 × 0.5 =
                // 0.6 becomes 1, where the result equals fitMatrix.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), MAX_SCALE));
                zoomMatrix.set(fitMatrix);
                // Pivots on the current gesture focus, so moving the fingers shifts which point
                // stays fixed.
                zoomMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 第一次触摸时记下按布局显示的矩阵，之后在它上面缩放
        if (getScaleType() != ScaleType.MATRIX) {
            fitMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
            setImageMatrix(fitMatrix);
        }
        scaleDetector.onTouchEvent(event);
        // Returns true for every event so the view keeps receiving the whole gesture.
        return true;
    }
}
