/*
 * Keeps an item's centre, scale and angle in degrees. draw applies them through the canvas, and
 * contains undoes them for a touch point, so what is drawn and what a touch finds agree. moveTo
 * sets the centre outright, while transform adds to the current centre and angle and multiplies
 * the scale.
 */
package com.melneria.snap.shot.controller;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An item on the photo: its size, and where it stands, how far it is scaled and turned.
 */
public abstract class MultiTouchEntity {
    /**
     * One paint shared by every item's frame.
     */
    private static final Paint framePaint = new Paint();

    static {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(0xFFFFFFFF);
    }

    protected final float width;
    protected final float height;
    private float centerX, centerY, angle;
    /**
     * Starting at 1, the item first appears at its own size; repeated gestures multiply into this
     * value.
     */
    private float scale = 1f;

    protected MultiTouchEntity(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** Draws the item unscaled and unturned, centred on 0, 0. */
    protected abstract void drawItem(Canvas canvas);

    public void draw(Canvas canvas, boolean showFrame) {
        // The item is scaled first, then turned about its centre, then moved. The frame is drawn
        // in the same space, so it scales and turns with the item, stroke width included. save and
        // restore keep the next item from inheriting this transform.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(angle);
        canvas.scale(scale, scale);
        drawItem(canvas);
        if (showFrame) {
            canvas.drawRect(-width / 2, -height / 2, width / 2, height / 2, framePaint);
        }
        canvas.restore();
    }

    public void moveTo(float x, float y) {
        centerX = x;
        centerY = y;
    }

    /** Moves the item by dx, dy, scales it by scaleBy and turns it by turnBy degrees. */
    public void transform(float dx, float dy, float scaleBy, float turnBy) {
        centerX += dx;
        centerY += dy;
        scale *= scaleBy;
        angle += turnBy;
    }

    /** Whether the point lies on the item, as scaled and turned. */
    public boolean contains(float x, float y) {
        double turn = Math.toRadians(-angle);
        float dx = x - centerX, dy = y - centerY;
        // Turning the offset back by the item's angle and dividing by the scale gives the point in
        // the item's own space. For example, an item 100 wide and 40 high, centred at 200, 200 and
        // turned 90°, contains 200, 240: dx 0 and dy 40 give itemX 40 and itemY 0, which lie
        // within 50 and 20.
        double itemX = (dx * Math.cos(turn) - dy * Math.sin(turn)) / scale;
        double itemY = (dx * Math.sin(turn) + dy * Math.cos(turn)) / scale;
        return Math.abs(itemX) <= width / 2 && Math.abs(itemY) <= height / 2;
    }
}
