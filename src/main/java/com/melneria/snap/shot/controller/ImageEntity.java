/*
 * Turns a bitmap into a multitouch item the size of that bitmap. It draws the bitmap onto a canvas
 * that MultiTouchEntity.draw has already moved, turned and scaled.
 */
package com.melneria.snap.shot.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * An item on the photo that shows a bitmap: a text drawn by TextActivity or a sticker.
 */
public class ImageEntity extends MultiTouchEntity {
    private final Bitmap bitmap;

    public ImageEntity(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = bitmap;
    }

    @Override
    protected void drawItem(Canvas canvas) {
        // Offsetting by half the size puts the bitmap's centre on 0, 0, so turning and scaling
        // pivot around that centre.
        canvas.drawBitmap(bitmap, -width / 2, -height / 2, null);
    }
}
