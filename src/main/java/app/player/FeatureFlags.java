/*
 * Exposes three lazily computed Boolean flags; each accessor unwraps one LazyValue, with isFlagB
 * reading flagA, isFlagC reading flagB and isFlagA reading flagC. The other accessors are the
 * names callers use for these three: any Amazon device (isFlagB), the Fire TV AFTK models
 * (isFlagC) and the AFTKRT model (isFlagA).
 */
package app.player;

import app.core.LazyValue;
import app.functions.Lazies;
import unnamed.ServiceFactory;

public abstract class FeatureFlags {
    public static final LazyValue flagA = Lazies.lazy(new ServiceFactory(3));
    public static final LazyValue flagB = Lazies.lazy(new ServiceFactory(4));
    public static final LazyValue flagC = Lazies.lazy(new ServiceFactory(5));
    public static final boolean sanitizeDolbyVision = isFlagA();

    public static boolean isFlagB() {
        // The cast throws ClassCastException if the lazy value is not a Boolean.
        return ((Boolean) flagA.getValue()).booleanValue();
    }

    public static boolean isFlagC() {
        return ((Boolean) flagB.getValue()).booleanValue();
    }

    public static boolean isFlagA() {
        return ((Boolean) flagC.getValue()).booleanValue();
    }

    public static boolean isEnabled() {
        return isFlagB();
    }

    public static boolean isLiveSourceTuningEnabled() {
        return isFlagB();
    }

    public static boolean preferSurfaceView() {
        return isFlagB();
    }

    public static boolean subtitleStylePersistenceEnabled() {
        return isFlagB();
    }

    public static boolean isViewStyleEnabled() {
        return isFlagB();
    }

    public static boolean playbackHardeningEnabled() {
        return isFlagC();
    }

    public static boolean isOpenGlToneMapEnabled() {
        return isFlagC();
    }

    public static boolean constrainedModeForced() {
        return isFlagA();
    }

    public static boolean isHdrFallbackEnabled() {
        return isFlagA();
    }
}
