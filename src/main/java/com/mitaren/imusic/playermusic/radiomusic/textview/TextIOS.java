/*
 * A TextView that applies its own asset font in the same way as the edit field in this package:
 * each constructor loads it once the superclass has set up the view.
 */
package com.mitaren.imusic.playermusic.radiomusic.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextIOS extends TextView {
    public TextIOS(Context context) {
        super(context);
        changeFont(context);
    }

    public TextIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }


    public TextIOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont(context);
    }

    private void changeFont(Context context) {

        // Runs after the superclass has applied XML attributes, so any typeface set in layout is
        // replaced.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/ios_font.ttf");
        setTypeface(typeface);
    }
}
