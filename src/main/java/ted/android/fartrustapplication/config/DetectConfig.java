/*
 * Collects detection settings through chained setters and serializes them with Gson, using the
 * field names as JSON keys.
 */
package ted.android.fartrustapplication.config;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * What the recognition SDK is asked to detect; build() gives the JSON that its readConfig takes.
 */
public class DetectConfig {
    /**
     * Ints that are never set stay 0 and are written as 0.
     */
    private int detectType;
    private int detectCore;
    private int orientation;
    private int detectPageSize;
    /**
     * Starts as an empty list, so build writes an empty pages array when setPages is never called.
     */
    private ArrayList<PageConfig> pages = new ArrayList<>();

    public DetectConfig setDetectType(int detectType) {
        this.detectType = detectType;
        return this;
    }

    public DetectConfig setDetectCore(int detectCore) {
        this.detectCore = detectCore;
        return this;
    }

    public DetectConfig setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public DetectConfig setDetectPageSize(int detectPageSize) {
        this.detectPageSize = detectPageSize;
        return this;
    }

    public DetectConfig setPages(ArrayList<PageConfig> pages) {
        this.pages = pages;
        return this;
    }

    /**
     * Makes a new Gson on each call; each PageConfig in pages is written with its own field names.
     */
    public String build() {
        return new Gson().toJson(this);
    }
}
