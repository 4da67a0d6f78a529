/*
 * One Matrix holds the image's scale and offset; pinch, double tap, drag and fitImage all change
 * it, and setImageMatrix shows the result. The zoom field tracks scale relative to the fitted
 * size, which keeps pinch zoom within MIN_ZOOM and MAX_ZOOM. fitImage runs again on every new
 * drawable and size change. Each scale or drag is followed by fixTranslation, so the image never
 * drifts off-centre or leaves gaps at the edges.
 */
package com.selvevik.mcqueen.redcar.jsdgefsd;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable ImageView: the image is fitted (centred) in the view, pinch zooms between 1x and 4x,
 * one finger drags a zoomed image and a double tap toggles between 1x and 2x.
 */
public class ATouchImageView extends ImageView {
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private Matrix matrix;
    /**
     * Relative to the fitted scale, not the matrix's absolute scale: a fit scale of 0.5 at zoom 2
     * gives a matrix scale of 1.0.
     */
    private float zoom = MIN_ZOOM;
    /**
     * Position of the previous event, so each move applies only the delta since then.
     */
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ATouchImageView(Context context) {
        super(context);
        init(context);
    }

    public ATouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        // Only the MATRIX scale type makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: zoom 3.5 with factor 1.5 gives 5.25, clamped to 4, so the factor
                // applied is 4 / 3.5, about 1.14.
                float newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                // Scaling about the focus point keeps the spot under the fingers still.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoomed-in state, not just 2x, goes back to the fit.
                if (zoom > MIN_ZOOM) {
                    fitImage();
                } else {
                    zoom = DOUBLE_TAP_ZOOM;
                    matrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                    fixTranslation();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        // The view has no size yet, so this only resets zoom; the actual fit happens in
        // onSizeChanged.
        fitImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor can set an image before init has run.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Panning is skipped while a pinch is in progress, so the two gestures don't fight
                // over the matrix.
                if (zoom > MIN_ZOOM && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fixTranslation();
                }
                // Updated even when nothing moved, so the next delta starts from this position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on dragging from the finger that stays down.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            default:
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        setImageMatrix(matrix);
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Scales the image to fit the view, centred, and resets the zoom to 1.
     */
    private void fitImage() {
        zoom = MIN_ZOOM;
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        // Example: a view of 1080x1920 and an image of 2000x1000 give min(0.54, 1.92) = 0.54, so
        // the image is 1080x540, shifted down by (1920 - 540) / 2 = 690.
        float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - imageWidth * scale) / 2, (viewHeight - imageHeight * scale) / 2);
        setImageMatrix(matrix);
    }

    /**
     * Centres the image along a side where it is smaller than the view, and otherwise leaves no gap
     * at the view's edges.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own bounds to where it is currently drawn on screen.
        matrix.mapRect(bounds);
        matrix.postTranslate(fixDelta(bounds.left, bounds.right, getWidth()),
                fixDelta(bounds.top, bounds.bottom, getHeight()));
    }

    private static float fixDelta(float start, float end, float size) {
        if (end - start <= size) {
            // Example: size 1080 and an image 540 wide starting at 100 gives 270 - 100 = 170,
            // moving its start to 270.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            // A gap at the start is closed by moving the image back by that amount.
            return -start;
        }
        if (end < size) {
            // A gap at the end is closed by shifting the image forward to meet the view's edge.
            return size - end;
        }
        return 0;
    }
}
