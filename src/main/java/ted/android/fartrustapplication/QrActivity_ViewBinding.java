/*
 * Binds QrActivity's qrCode and time fields to views found by id. It also gives the cancel view a
 * debounced listener that calls cancel(). unbind() undoes this once, clearing the fields and the
 * listener, and throws if called again.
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

public class QrActivity_ViewBinding implements Unbinder {
  private QrActivity target;

  private View view7f090075;

  @UiThread
  public QrActivity_ViewBinding(QrActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrActivity_ViewBinding(final QrActivity target, View source) {
    this.target = target;

    View view;
    target.qrCode = Utils.findRequiredViewAsType(source, R.id.qrCode, "field 'qrCode'", AppCompatImageView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    // The cancel view has no field in the activity, so it is kept here to remove its listener on
    // unbind.
    view7f090075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCode = null;
    target.time = null;

    view7f090075.setOnClickListener(null);
    view7f090075 = null;
  }
}
