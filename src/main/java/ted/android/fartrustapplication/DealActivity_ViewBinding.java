/*
 * Binds DealActivity's mid, layout, text and count views with Butter Knife and connects four
 * clickable views to button(), confirm(), cancel() and back(). Each clickable view is stored in
 * its own field so unbind() can detach its listener. All fields are nulled together, and unbind
 * may run only once.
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

public class DealActivity_ViewBinding implements Unbinder {
  private DealActivity target;

  private View view2131296407;

  private View view2131296397;

  private View view2131296373;

  private View view2131296353;

  @UiThread
  public DealActivity_ViewBinding(DealActivity target) {
    // The activity must have set its content view first, because the lookup starts from the
    // window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DealActivity_ViewBinding(final DealActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the type differs, so a layout lacking countText
    // or the other views fails at bind time.
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", AppCompatTextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", AppCompatTextView.class);
    target.count = Utils.findRequiredViewAsType(source, R.id.countText, "field 'count'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.countButton, "method 'button'");
    view2131296407 = view;
    // The debouncing listener drops rapid repeat taps, which keeps countButton from starting
    // overlapping count requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.button();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    view2131296397 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.confirm();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view2131296373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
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
    DealActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mid = null;
    target.layout = null;
    target.text = null;
    target.count = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the released activity.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131296397.setOnClickListener(null);
    view2131296397 = null;
    view2131296373.setOnClickListener(null);
    view2131296373 = null;
    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
