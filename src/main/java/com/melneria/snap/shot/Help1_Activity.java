/*
 * A dialog with no title bar that shows the help layout; its close button dismisses it.
 */
package com.melneria.snap.shot;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * Help dialog of the editor's first two launches: what its buttons do, and a button that closes
 * it.
 */
public class Help1_Activity extends Dialog {

    public Help1_Activity(Context context) {
        super(context);
        // Window features must be requested before setContentView, because Android refuses them
        // once the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_help);
        findViewById(R.id.btn_help_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
