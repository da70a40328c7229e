// Stand-in for the recognition SDK's click guard: a view's click is blocked from its first
// handling until it is released.
package sdk.internal.common.ui;

import android.view.View;

import java.util.HashSet;

public class ClickGuard {
    private final HashSet<View> blocked = new HashSet<>();

    public boolean isBlocked(View view) {
        return !blocked.add(view);
    }

    public void release(View view) {
        blocked.remove(view);
    }
}
