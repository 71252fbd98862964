/*
 * Exposes three lazily computed Boolean flags, each accessor unwrapping one LazyValue: any Amazon
 * device (isAmazonDevice), the Fire TV AFTK models (isFireTvAftk) and the AFTKRT model
 * (isAftkrtModel). The other accessors are the names callers use for these three.
 */
package app.player;

import app.core.LazyValue;
import app.functions.Lazies;
import unnamed.ServiceFactory;

public abstract class FeatureFlags {
    public static final LazyValue amazonDevice = Lazies.lazy(new ServiceFactory(3));
    public static final LazyValue fireTvAftk = Lazies.lazy(new ServiceFactory(4));
    public static final LazyValue aftkrtModel = Lazies.lazy(new ServiceFactory(5));
    public static final boolean sanitizeDolbyVision = isAftkrtModel();

    public static boolean isAmazonDevice() {
        // The cast throws ClassCastException if the lazy value is not a Boolean.
        return ((Boolean) amazonDevice.getValue()).booleanValue();
    }

    public static boolean isFireTvAftk() {
        return ((Boolean) fireTvAftk.getValue()).booleanValue();
    }

    public static boolean isAftkrtModel() {
        return ((Boolean) aftkrtModel.getValue()).booleanValue();
    }

    public static boolean isEnabled() {
        return isAmazonDevice();
    }

    public static boolean isLiveSourceTuningEnabled() {
        return isAmazonDevice();
    }

    public static boolean preferSurfaceView() {
        return isAmazonDevice();
    }

    public static boolean subtitleStylePersistenceEnabled() {
        return isAmazonDevice();
    }

    public static boolean isViewStyleEnabled() {
        return isAmazonDevice();
    }

    public static boolean playbackHardeningEnabled() {
        return isFireTvAftk();
    }

    public static boolean isOpenGlToneMapEnabled() {
        return isFireTvAftk();
    }

    public static boolean constrainedModeForced() {
        return isAftkrtModel();
    }

    public static boolean isHdrFallbackEnabled() {
        return isAftkrtModel();
    }
}
