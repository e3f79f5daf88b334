// Stand-in for a device's equalizer under Robolectric, whose own reports a level range of 0..0:
// this one reports -1500..1500 millibels, as devices commonly do.
package com.cymetra.booster.volume.host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {
    private static final ByteBuffer LEVEL_RANGE = ByteBuffer.wrap(AudioEffect.intToByteArray(Equalizer.PARAM_LEVEL_RANGE));

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        if (LEVEL_RANGE.equals(parameter)) {
            return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                    AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
        }
        return super.getDefaultParameter(parameter);
    }
}
