package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A drawing pad. With touch active, finger strokes are recorded as APointPaint points and drawn
 * live in the current colour. paintImage replays the recorded points over an image, a few points
 * per frame, and reports the end through EndAnimationPaint.
 * onDraw paints the background (white, then the image if any) and every shown stroke, so a
 * capture of the view holds the whole drawing.
 */
public class AMyPaint extends View {
    /**
     * Stroke width used for new strokes, in dp.
     */
    private static final float STROKE_DP = 5f;
    private static final long FRAME_DELAY = 16;
    private static final int POINTS_PER_FRAME = 3;

    private ArrayList<APointPaint> arrPointPaint = new ArrayList<>();
    /**
     * How many points of arrPointPaint are drawn; less than its size only during a replay.
     */
    private int countShow;
    private boolean touchActive;
    private int color = Color.BLACK;
    private Drawable drawableImage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EndAnimationPaint endAnimationPaint;

    private final Runnable replayStep = new Runnable() {
        @Override
        public void run() {
            countShow = Math.min(arrPointPaint.size(), countShow + POINTS_PER_FRAME);
            invalidate();
            if (countShow < arrPointPaint.size()) {
                handler.postDelayed(this, FRAME_DELAY);
            } else {
                finishReplay();
            }
        }
    };

    public AMyPaint(Context context) {
        super(context);
        init();
    }

    public AMyPaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * When true, touches draw and record strokes; when false the view ignores touches.
     */
    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    /**
     * Colour of the next strokes drawn by touch.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Replaces the recorded points with a copy of the given list and shows them all.
     * A running replay is stopped.
     */
    public void setArrPointPaint(ArrayList<APointPaint> arrPointPaint) {
        handler.removeCallbacks(replayStep);
        this.arrPointPaint = arrPointPaint == null ? new ArrayList<APointPaint>() : new ArrayList<>(arrPointPaint);
        countShow = this.arrPointPaint.size();
        invalidate();
    }

    /**
     * A copy of the recorded points, in drawing order.
     */
    public ArrayList<APointPaint> getArrPointPaint() {
        return new ArrayList<>(arrPointPaint);
    }

    /**
     * Shows the drawable resource idImage behind the strokes (0: plain white) and replays the
     * recorded points from the first one; end.endPaint() is called on the main thread once all
     * are drawn. A new call stops the previous replay, whose end is then not reported.
     */
    public void paintImage(int idImage, EndAnimationPaint end) {
        handler.removeCallbacks(replayStep);
        drawableImage = idImage == 0 ? null : ContextCompat.getDrawable(getContext(), idImage);
        endAnimationPaint = end;
        countShow = 0;
        invalidate();
        handler.postDelayed(replayStep, FRAME_DELAY);
    }

    private void finishReplay() {
        EndAnimationPaint end = endAnimationPaint;
        endAnimationPaint = null;
        if (end != null) {
            end.endPaint();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchActive || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addPoint(event.getX(), event.getY(), MotionEvent.ACTION_DOWN);
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i), MotionEvent.ACTION_MOVE);
                }
                addPoint(event.getX(), event.getY(), MotionEvent.ACTION_MOVE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                addPoint(event.getX(), event.getY(), MotionEvent.ACTION_UP);
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y, int action) {
        handler.removeCallbacks(replayStep);
        float width = Math.max(1, getWidth());
        float height = Math.max(1, getHeight());
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        arrPointPaint.add(new APointPaint(x / width, y / height, action, color, stroke / width));
        countShow = arrPointPaint.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(Color.WHITE);
        if (drawableImage != null) {
            drawableImage.setBounds(0, 0, width, height);
            drawableImage.draw(canvas);
        }
        int count = Math.min(countShow, arrPointPaint.size());
        int pointsInPath = 0;
        float lastX = 0;
        float lastY = 0;
        APointPaint start = null;
        for (int i = 0; i < count; i++) {
            APointPaint point = arrPointPaint.get(i);
            float x = point.x * width;
            float y = point.y * height;
            if (point.action == MotionEvent.ACTION_DOWN || start == null) {
                drawStroke(canvas, start, pointsInPath, lastX, lastY, width);
                path.reset();
                path.moveTo(x, y);
                start = point;
                pointsInPath = 1;
            } else {
                path.lineTo(x, y);
                pointsInPath++;
            }
            lastX = x;
            lastY = y;
            if (point.action == MotionEvent.ACTION_UP) {
                drawStroke(canvas, start, pointsInPath, lastX, lastY, width);
                start = null;
                pointsInPath = 0;
            }
        }
        drawStroke(canvas, start, pointsInPath, lastX, lastY, width);
    }

    /**
     * Draws the stroke held in path with the colour and width of its first point; a stroke of one
     * point is drawn as a dot.
     */
    private void drawStroke(Canvas canvas, APointPaint start, int pointsInPath, float x, float y, int width) {
        if (start == null || pointsInPath == 0) {
            return;
        }
        paint.setColor(start.color);
        paint.setStrokeWidth(Math.max(1f, start.strokeWidth * width));
        if (pointsInPath == 1) {
            canvas.drawPoint(x, y, paint);
        } else {
            canvas.drawPath(path, paint);
        }
    }

    public interface EndAnimationPaint {
        void endPaint();
    }
}
