/*
 * Wires a table-row holder to its layout. It finds the scroll view and the row layout, and routes
 * debounced clicks on the layout to the holder's click(). unbind() reverses all of this exactly
 * once.
 */
package ted.android.fartrustapplication;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AppSearchActivity$TableAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AppSearchActivity.TableAdapter.ViewHolder target;

  private View layoutClickView;

  public AppSearchActivity$TableAdapter$ViewHolder_ViewBinding(
      final AppSearchActivity.TableAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'click'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", LinearLayout.class);
    layoutClickView = view;
    // The debouncing listener drops rapid repeat clicks, so click() is not fired twice by one
    // quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  public void unbind() {
    AppSearchActivity.TableAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.layout = null;

    layoutClickView.setOnClickListener(null);
    layoutClickView = null;
  }
}
