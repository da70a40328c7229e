// Stand-in for the recognition SDK's hint panel: the area over the camera picture that bounds
// where the card's corners may be dragged, showing the page's guide title.
package com.miterio.cgimagerecognitionsdk.ui.detect_activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HintPanel extends TextView {
    public HintPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
