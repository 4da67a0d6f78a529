package com.selvevik.mcqueen.redcar.asfsdhsdfgw;

/**
 * One recorded point of a stroke drawn on AMyPaint.
 * x, y and strokeWidth are fractions of the recording view's width (x, strokeWidth) and
 * height (y), so a drawing replays at the same place on a view of another size.
 * action is MotionEvent.ACTION_DOWN (a stroke starts), ACTION_MOVE or ACTION_UP (it ends).
 */
public class APointPaint {
    public float x;
    public float y;
    public int action;
    public int color;
    public float strokeWidth;

    public APointPaint(float x, float y, int action, int color, float strokeWidth) {
        this.x = x;
        this.y = y;
        this.action = action;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }
}
