/*
 * Binds ApplicationActivity's service_phone, layout and mid views through Butter Knife and routes
 * clicks on the back view to back(). Lookups start at the decor view unless a source view is
 * given. unbind() reverses the binding exactly once.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ApplicationActivity_ViewBinding implements Unbinder {
  private ApplicationActivity target;

  private View view2131296353;

  @UiThread
  public ApplicationActivity_ViewBinding(ApplicationActivity target) {
    // The decor view holds views only after setContentView, so the binding must be created after
    // it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplicationActivity_ViewBinding(final ApplicationActivity target, View source) {
    this.target = target;

    View view;
    target.service_phone = Utils.findRequiredViewAsType(source, R.id.service_phone, "field 'service_phone'", AppCompatTextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    // The reference is held only so that unbind can remove the debounced click listener.
    view2131296353 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplicationActivity target = this.target;
    // Calling unbind twice throws IllegalStateException because target was nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.service_phone = null;
    target.layout = null;
    target.mid = null;

    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
