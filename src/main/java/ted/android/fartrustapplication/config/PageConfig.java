package ted.android.fartrustapplication.config;

/**
 * One page of a detection: its index, its mode (0 front, 1 back) and the guide title shown.
 */
public class PageConfig {
    private int index;
    private int mode;
    private String detectGuideTitle;

    public PageConfig setIndex(int index) {
        this.index = index;
        return this;
    }

    public PageConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public PageConfig setDetectGuideTitle(String detectGuideTitle) {
        this.detectGuideTitle = detectGuideTitle;
        return this;
    }
}
