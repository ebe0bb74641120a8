package unnamed;

import android.hardware.camera2.CameraMetadata;

import java.util.function.IntPredicate;

/** Matches the MANUAL_SENSOR capability, which manual focus needs. */
public final class CapabilityMatcher implements IntPredicate {
    @Override
    public boolean test(int capability) {
        return capability == CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR;
    }
}
