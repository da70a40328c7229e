/*
 * Binds InfoActivity's layout and title fields and routes clicks on the back view to back()
 * through a debounced listener. unbind() nulls the fields, detaches the listener and throws if
 * called twice.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class InfoActivity_ViewBinding implements Unbinder {
  private InfoActivity target;

  private View view7f090061;

  public InfoActivity_ViewBinding(InfoActivity target) {
    // Defaults the lookup root to the window's decor view, so ids anywhere in the activity are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.mid, "field 'title'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    // Kept so unbind() can remove the listener it sets here.
    view7f090061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    InfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.title = null;

    view7f090061.setOnClickListener(null);
    view7f090061 = null;
  }
}
