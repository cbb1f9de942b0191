/*
 * Device stand-in: a phone's five-band equalizer with the presets of EqualizerData's list and a
 * level range of -1500..1500 millibels. Robolectric's own shadow reports no preset and a range of
 * [0, 0], and no level for a band not yet set, which starts at 0 here. Band levels and the current
 * preset are kept by Robolectric's shadow as set. Using preset p sets band b to 50 * p * (b - 2)
 * millibels: the presets tilt about the middle band, and preset 0 is flat.
 */
package device;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    private static final String[] PRESETS = {"Normal", "Classical", "Dance", "Flat", "Folk",
            "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"};

    @Override
    @Implementation
    protected int native_setParameter(int psize, byte[] param, int vsize, byte[] value) {
        int status = super.native_setParameter(psize, param, vsize, value);
        if (ByteBuffer.wrap(param).order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_CURRENT_PRESET) {
            short preset = ByteBuffer.wrap(value).order(ByteOrder.nativeOrder()).getShort(0);
            for (int band = 0; band < 5; band++) {
                byte[] key = ByteBuffer.allocate(8).order(ByteOrder.nativeOrder())
                        .putInt(Equalizer.PARAM_BAND_LEVEL).putInt(band).array();
                byte[] level = ByteBuffer.allocate(2).order(ByteOrder.nativeOrder())
                        .putShort((short) (50 * preset * (band - 2))).array();
                super.native_setParameter(key.length, key, level.length, level);
            }
        }
        return status;
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
        ByteBuffer value = ByteBuffer.allocate(Equalizer.PARAM_STRING_SIZE_MAX).order(ByteOrder.nativeOrder());
        switch (key.getInt(0)) {
            case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                value.putShort((short) PRESETS.length);
                break;
            case Equalizer.PARAM_GET_PRESET_NAME:
                value.put(PRESETS[key.getInt(4)].getBytes(StandardCharsets.ISO_8859_1)).put((byte) 0);
                break;
            case Equalizer.PARAM_LEVEL_RANGE:
                value.putShort((short) -1500).putShort((short) 1500);
                break;
            case Equalizer.PARAM_BAND_LEVEL:
                value.putShort((short) 0);
                break;
            default:
                return super.getDefaultParameter(parameter);
        }
        value.flip();
        return Optional.of(value);
    }
}
