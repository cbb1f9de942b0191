/*
 * Device stand-in: the capture limits a phone's audio driver reports for the Visualizer effect.
 * Robolectric's own shadow leaves these two statics empty (no size range, rate 0).
 */
package device;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class DeviceVisualizer extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }

    @Implementation
    protected static int getMaxCaptureRate() {
        return 20000;
    }
}
