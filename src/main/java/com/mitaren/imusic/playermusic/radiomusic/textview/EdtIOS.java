/*
 * An EditText that swaps in a font loaded from the app's assets; each constructor calls the same
 * loader after the superclass constructor, so fields built in code or inflated from layout XML
 * both get it.
 */
package com.mitaren.imusic.playermusic.radiomusic.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class EdtIOS extends EditText {
    public EdtIOS(Context context) {
        super(context);
        changeFont(context);
    }

    public EdtIOS(Context context, AttributeSet attrs) {
        super(context, attrs);
        changeFont(context);
    }

    public EdtIOS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        changeFont(context);
    }

    private void changeFont(Context context) {
        // Read again for every instance, with no caching.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
        setTypeface(typeface);
    }
}
