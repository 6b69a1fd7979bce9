/*
 * Holds the list of items and draws them in list order. Touches go to the item found under the
 * first finger. From then on, each move is compared with the previous event's finger positions and
 * turned into a shift, a scale ratio and a turn for that item. gesture reduces one or two fingers
 * to a midpoint, a spread and an angle, so both cases use the same arithmetic.
 */
package com.melneria.snap.shot.multitouch.photosortr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melneria.snap.shot.controller.MultiTouchEntity;

import java.util.ArrayList;

/**
 * The view over the editor's photo that draws its items. One finger drags the item under it, two
 * fingers scale and turn it, and a trackball click switches a frame around each item on and off.
 */
public class PhotoSortrView extends View {
    /**
     * List order is drawing order; the last item is drawn on top.
     */
    private ArrayList<MultiTouchEntity> items = new ArrayList<MultiTouchEntity>();
    /**
     * The item picked at ACTION_DOWN; while it is null, moves change nothing.
     */
    private MultiTouchEntity touched;
    private boolean showFrames = false;
    /** The fingers at the last event, as gesture gives them. */
    private float[] last;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the items of the list; each one that was not shown before is centred in the view. */
    public void loadImages(Context context, ArrayList<MultiTouchEntity> images) {
        for (MultiTouchEntity image : images) {
            if (!items.contains(image)) {
                // Items already shown keep their place. The view's size is read here, so before
                // layout a new item is centred at 0, 0.
                image.moveTo(getWidth() / 2f, getHeight() / 2f);
            }
        }
        // The new list is a copy, so later changes to the caller's list reach the view only
        // through another loadImages call.
        items = new ArrayList<MultiTouchEntity>(images);
    }

    public void trackballClicked() {
        showFrames = !showFrames;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (MultiTouchEntity item : items) {
            item.draw(canvas, showFrames);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The item drawn last lies on top, so it wins.
            touched = null;
            for (MultiTouchEntity item : items) {
                if (item.contains(event.getX(), event.getY())) {
                    touched = item;
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && touched != null) {
            float[] now = gesture(event, -1);
            // Each value is measured against the previous event. A one-finger drag from 100, 100
            // to 130, 90 moves the item by 30, −10 with scale 1 / 1 and turn 0. Two fingers
            // spreading from 100 to 150 pixels apart scale it by 1.5.
            touched.transform(now[0] - last[0], now[1] - last[1], now[2] / last[2], now[3] - last[3]);
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the pick on up or cancel means the next gesture must start with a new down.
            touched = null;
        }
        // A finger going up is left out, so the next move starts from the fingers still down.
        last = gesture(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * The first two fingers but the one at skip: their middle x and y, their distance apart and
     * the angle between them in degrees. One finger gives its x and y, 1 and 0.
     */
    private static float[] gesture(MotionEvent event, int skip) {
        float[] points = new float[4];
        int n = 0;
        // The loop stops once two fingers are taken; any further fingers are ignored.
        for (int i = 0; i < event.getPointerCount() && n < 4; i++) {
            if (i != skip) {
                points[n++] = event.getX(i);
                points[n++] = event.getY(i);
            }
        }
        if (n < 4) {
            // A distance of 1 and an angle of 0 make the scale ratio exactly 1 and the turn
            // exactly 0 when this is compared with another one-finger result.
            return new float[] { points[0], points[1], 1f, 0f };
        }
        // atan2 works in screen coordinates with y pointing down, so the angle grows clockwise,
        // the same way Canvas.rotate turns.
        float dx = points[2] - points[0], dy = points[3] - points[1];
        return new float[] { (points[0] + points[2]) / 2, (points[1] + points[3]) / 2,
                (float) Math.hypot(dx, dy), (float) Math.toDegrees(Math.atan2(dy, dx)) };
    }
}
