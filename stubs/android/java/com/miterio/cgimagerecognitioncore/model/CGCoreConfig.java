// Stand-in for the recognition SDK's core config: what to detect and the corner-distance
// thresholds (frame pixels) of an automatic capture.
package com.miterio.cgimagerecognitioncore.model;

public class CGCoreConfig {
    private final int detectCore, detectType, mode, autoDetectThreshold, autoDetectTwinklingThreshold;

    public CGCoreConfig(int detectCore, int detectType, int mode, int autoDetectThreshold,
                        int autoDetectTwinklingThreshold) {
        this.detectCore = detectCore;
        this.detectType = detectType;
        this.mode = mode;
        this.autoDetectThreshold = autoDetectThreshold;
        this.autoDetectTwinklingThreshold = autoDetectTwinklingThreshold;
    }

    public int getDetectCore() {return detectCore;}

    public int getDetectType() {return detectType;}

    public int getMode() {return mode;}

    public int getAutoDetectThreshold() {return autoDetectThreshold;}

    public int getAutoDetectTwinklingThreshold() {return autoDetectTwinklingThreshold;}
}
