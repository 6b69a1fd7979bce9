/*
 * Builds one tappable image per entry of stickerIds in the sticker list. A tap decodes that
 * sticker's drawable, passes the bitmap to MainActivityPaper.addImage, reports RESULT_OK and
 * closes the screen.
 */
package com.melneria.snap.shot;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Shows the stickers; the one tapped is added to the editor's photo as an item.
 */
public class StickerActivity extends Activity {
    /**
     * Array order is screen order, so the list child at index 1 is sticker_2.
     */
    private final int[] stickerIds = { R.drawable.sticker_1, R.drawable.sticker_2,
            R.drawable.sticker_3 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);
        LinearLayout stickerList = (LinearLayout) findViewById(R.id.stickerList);
        for (final int stickerId : stickerIds) {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(stickerId);
            sticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // stickerId is the loop's final copy, so each listener decodes its own
                    // sticker.
                    MainActivityPaper.addImage(BitmapFactory.decodeResource(getResources(), stickerId));
                    setResult(RESULT_OK);
                    finish();
                }
            });
            // Each view gets a fixed size of 120 by 120 pixels.
            stickerList.addView(sticker, 120, 120);
        }
    }
}
