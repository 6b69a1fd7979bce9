/*
 * Renders the typed text into a bitmap sized for that one line: white, 64-pixel text with a black
 * shadow. The bitmap goes to MainActivityPaper.addImage before the screen returns to its caller.
 */
package com.melneria.snap.shot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Takes a text and adds it to the editor's photo as an item. An empty text adds nothing and
 * closes without RESULT_OK.
 */
public class TextActivity extends Activity implements View.OnClickListener {
    private EditText textInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        textInput = (EditText) findViewById(R.id.text_input);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String text = textInput.getText().toString();
        // With empty text setResult is never called, so the caller receives Android's default
        // RESULT_CANCELED.
        if (text.length() > 0) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(64);
            paint.setShadowLayer(4, 2, 2, Color.BLACK);
            // The bitmap is one line high, with room below the baseline for descenders.
            Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)) + 8, 84,
                    Bitmap.Config.ARGB_8888);
            // The 4-pixel left inset and the 8 pixels added to the width leave 4 pixels on each
            // side; text measuring 150.2 pixels gives a 159-pixel-wide bitmap. The baseline at 64
            // equals the text size, which leaves 20 of the 84 rows below it.
            new Canvas(bitmap).drawText(text, 4, 64, paint);
            MainActivityPaper.addImage(bitmap);
            setResult(RESULT_OK);
        }
        // finish runs in both branches, so the screen always closes when done is pressed.
        finish();
    }
}
