/*
 * Binds ForgetActivity's service_phone, layout and reset fields to views found by id under a
 * source view, and sets debounced click listeners. The reset view calls reset() and the back view
 * calls back(). The reset view is both a bound field and a click target, so it is found once, cast
 * to AppCompatButton and kept for unbinding. unbind() nulls the three fields, removes both
 * listeners and drops the target, and a second call throws.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgetActivity_ViewBinding implements Unbinder {
    private ForgetActivity target;

    private View resetButtonView;
    private View backButtonView;

    public ForgetActivity_ViewBinding(ForgetActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
        this.target = target;

        View view;
        target.service_phone = Utils.findRequiredViewAsType(source, R.id.service_phone, "field 'service_phone'", AppCompatTextView.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.reset, "field 'reset' and method 'reset'");
        // The same view found for the click is cast and stored, so the field and the listener
        // refer to one button.
        target.reset = Utils.castView(view, R.id.reset, "field 'reset'", AppCompatButton.class);
        resetButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.reset();
            }
        });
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
        ForgetActivity target = this.target;
        // target is cleared right after this check, so a repeat call fails here before anything is
        // touched twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.service_phone = null;
        target.layout = null;
        target.reset = null;

        resetButtonView.setOnClickListener(null);
        resetButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
    }
}
