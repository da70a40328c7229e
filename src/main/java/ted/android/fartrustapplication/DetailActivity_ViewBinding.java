/*
 * Connects DetailActivity's layout and mid fields to views found by id under a source view, and
 * routes debounced clicks on the back view to back(). unbind() clears the fields, the listener and
 * the target.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DetailActivity_ViewBinding implements Unbinder {
    private DetailActivity target;

    private View backButtonView;

    public DetailActivity_ViewBinding(DetailActivity target) {
        // Uses the window's decor view as the source, so the ids must already exist, which means
        // setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public DetailActivity_ViewBinding(final DetailActivity target, View source) {
        this.target = target;

        View view;
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
        target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'back'");
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        DetailActivity target = this.target;
        // target is nulled just below, so a second unbind() call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.mid = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
