/*
 * Binds one list row's holder to its item layout: the image and text fields get the views found by
 * id, and the top, single and multi views get debounced click listeners that call the holder's
 * methods of the same names. The constructor does all binding, and unbind undoes it once: it nulls
 * the holder's fields and detaches each listener, and a second call throws IllegalStateException.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FuckingRecyclerViewV$FuckingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FuckingRecyclerViewV.FuckingAdapter.ViewHolder target;

  /**
   * Each clicked view is kept in its own field so unbind can later remove the listener attached to
   * it.
   */
  private View view2131296821;

  private View view2131296744;

  private View view2131296620;

  @UiThread
  public FuckingRecyclerViewV$FuckingAdapter$ViewHolder_ViewBinding(
      final FuckingRecyclerViewV.FuckingAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted text names the member in that error.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", AppCompatImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.top, "method 'top'");
    view2131296821 = view;
    // The listener captures the constructor's final target parameter rather than the field, so it
    // keeps calling top() until unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.top();
      }
    });
    view = Utils.findRequiredView(source, R.id.single, "method 'single'");
    view2131296744 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.single();
      }
    });
    view = Utils.findRequiredView(source, R.id.multi, "method 'multi'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.multi();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FuckingRecyclerViewV.FuckingAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeat call fails here instead of touching view
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.textView = null;

    // Listeners are cleared before the references are dropped so these views stop calling into the
    // holder.
    view2131296821.setOnClickListener(null);
    view2131296821 = null;
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
  }
}
