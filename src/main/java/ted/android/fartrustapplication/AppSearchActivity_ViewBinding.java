/*
 * Binds the search screen's views into AppSearchActivity fields with Butter Knife and routes
 * clicks on the back view to AppSearchActivity.back(). Binding happens once, in the constructor.
 * unbind() clears the fields and the listener, and it may be called only once.
 */
package ted.android.fartrustapplication;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppSearchActivity_ViewBinding implements Unbinder {
  private AppSearchActivity target;

  private View view2131296353;

  @UiThread
  public AppSearchActivity_ViewBinding(AppSearchActivity target) {
    // This constructor searches the window's decor view, so the activity must already have called
    // setContentView, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppSearchActivity_ViewBinding(final AppSearchActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has a different type, so a
    // layout change fails here rather than later.
    target.service_phone = Utils.findRequiredViewAsType(source, R.id.service_phone, "field 'service_phone'", AppCompatTextView.class);
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.titleScrollView, "field 'scrollView'", MyScrollView.class);
    target.title_view = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'title_view'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    // The clicked view is kept so that unbind can detach its listener.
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
    AppSearchActivity target = this.target;
    // A second unbind throws instead of dereferencing the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.service_phone = null;
    target.mid = null;
    target.scrollView = null;
    target.title_view = null;
    target.recyclerView = null;

    view2131296353.setOnClickListener(null);
    view2131296353 = null;
  }
}
