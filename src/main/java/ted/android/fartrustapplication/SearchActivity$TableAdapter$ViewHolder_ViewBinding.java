/*
 * Binds a row holder's views to the inflated item view. The constructor finds the row's scroll
 * view and layout by id, stores them on the holder, and sends layout clicks to the holder's click
 * method through a debouncing listener. unbind clears those fields and removes the listener, and a
 * second unbind call throws.
 */
package ted.android.fartrustapplication;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchActivity$TableAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchActivity.TableAdapter.ViewHolder target;

  /**
   * Kept so that unbind can detach the click listener from the same view it was set on.
   */
  private View viewLayout;

  public SearchActivity$TableAdapter$ViewHolder_ViewBinding(final SearchActivity.TableAdapter.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", MyScrollView.class);
    view = Utils.findRequiredView(source, R.id.layout, "field 'layout' and method 'click'");
    target.layout = Utils.castView(view, R.id.layout, "field 'layout'", LinearLayout.class);
    viewLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity.TableAdapter.ViewHolder target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.layout = null;

    viewLayout.setOnClickListener(null);
    viewLayout = null;
  }
}
