// Stand-in for a device's equalizer under Robolectric, whose own reports a level range of 0..0
// and fails to read a band level never set: this one reports -1500..1500 millibels, as devices
// commonly do, and a flat band (0) until a level is set.
package com.cymetra.booster.volume.host;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.util.Optional;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        switch (AudioEffect.byteArrayToInt(parameter.array())) {
            case Equalizer.PARAM_LEVEL_RANGE:
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            case Equalizer.PARAM_BAND_LEVEL:
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
            default:
                return super.getDefaultParameter(parameter);
        }
    }
}
