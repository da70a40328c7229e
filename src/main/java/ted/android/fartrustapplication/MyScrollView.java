package ted.android.fartrustapplication;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to one listener, so a table's header and rows
 * can follow each other.
 */
public class MyScrollView extends HorizontalScrollView {
    private listener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setListener(listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (listener != null) listener.onScroll(x, y, oldX, oldY);
    }

    interface listener {
        void onScroll(int x, int y, int oldX, int oldY);
    }
}
