// Stand-in for the recognition SDK's concrete preview screen: the shared preview with the page's
// guide title shown on the hint panel.
package com.miterio.cgimagerecognitionsdk.ui.detect_preview_activity;

public class DetectPreviewActivity extends BaseDetectPreviewActivity {
    @Override
    public void setupSubclassViews() {
        if (!sdkConfig.getPages().isEmpty()) hintPanel.setText(sdkConfig.getPages().get(0).detectGuideTitle);
    }
}
