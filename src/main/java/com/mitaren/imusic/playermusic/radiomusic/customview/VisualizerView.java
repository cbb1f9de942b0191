/*
 * Keeps the last byte array given to updateVisualizer and redraws it as a polyline centred on the
 * view's middle. The line has one segment for each pair of neighbouring samples and spans the full
 * width. A null capture, or one with fewer than two samples, draws nothing.
 */
package com.mitaren.imusic.playermusic.radiomusic.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest waveform capture as a line across the view.
 */
public class VisualizerView extends View {
    /**
     * The array is held by reference, so onDraw reads whatever the caller's array holds when it
     * runs.
     */
    private byte[] mBytes;
    private Paint mPaint = new Paint();

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(233, 30, 99));
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two samples are the fewest that make one segment.
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        // Samples are unsigned 8-bit with 128 as silence, drawn about the middle of the view.
        float[] points = new float[(mBytes.length - 1) * 4];
        for (int i = 0; i < mBytes.length - 1; i++) {
            // Segment i runs from x = width·i/(n−1) to x = width·(i+1)/(n−1). For example, 5
            // samples on a 400-px view give steps of 100 px, and the last segment ends at 400.
            points[i * 4] = getWidth() * i / (float) (mBytes.length - 1);
            // Adding 128 and casting back to byte turns the stored signed value into an offset
            // from the centre. Unsigned 128 is stored as −128 and maps to 0, which is the middle.
            // Unsigned 0 maps to −128, which is the top. Unsigned 255 maps to 127, which is just
            // above the bottom.
            points[i * 4 + 1] = getHeight() / 2f + ((byte) (mBytes[i] + 128)) * (getHeight() / 2f) / 128;
            points[i * 4 + 2] = getWidth() * (i + 1) / (float) (mBytes.length - 1);
            points[i * 4 + 3] = getHeight() / 2f + ((byte) (mBytes[i + 1] + 128)) * (getHeight() / 2f) / 128;
        }
        // drawLines reads four floats per segment (x0, y0, x1, y1), which is why the array is
        // sized (n−1)·4.
        canvas.drawLines(points, mPaint);
    }
}
