/*
 * Connects a SearchActivity to views already in its window. The constructor looks up each view by
 * id, stores it in the activity's field, and attaches click listeners that forward to the
 * activity's term, result and back methods. ButterKnife's Utils throws when a required view is
 * absent or has another type, so a layout mismatch fails here at once rather than leaving a null
 * field. unbind may run only once; after it the activity's fields are null and the three clickable
 * views hold no listeners.
 */
package ted.android.fartrustapplication;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds SearchActivity's eleven fields and its term, result and back clicks.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings were already released.
   */
  private SearchActivity target;

  /**
   * The clickable views are kept only so unbind can take their listeners off again.
   */
  private View termView;

  private View resultView;

  /**
   * back has no field on the activity, so this is the only reference to that view.
   */
  private View backView;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // Uses the window's decor view as the root, so each id is searched in the whole window; the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // term is both a field and a click target, so one lookup serves both, and the error message
    // names both uses.
    view = Utils.findRequiredView(source, R.id.term, "field 'term' and method 'term'");
    target.term = Utils.castView(view, R.id.term, "field 'term'", AppCompatTextView.class);
    termView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.term();
      }
    });
    view = Utils.findRequiredView(source, R.id.result, "field 'result' and method 'result'");
    target.result = Utils.castView(view, R.id.result, "field 'result'", AppCompatTextView.class);
    resultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.result();
      }
    });
    // From here on the views are fields only; none of them gets a listener.
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", AppCompatTextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", ConstraintLayout.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
    target.groupTop = Utils.findRequiredViewAsType(source, R.id.groupTop, "field 'groupTop'", Group.class);
    target.resultTitleView = Utils.findRequiredViewAsType(source, R.id.resultTitleView, "field 'resultTitleView'", MyScrollView.class);
    target.resultTitle = Utils.findRequiredViewAsType(source, R.id.resultTitle, "field 'resultTitle'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.resultRecyclerView, "field 'recyclerView'", RecyclerView.class);
    target.service_phone = Utils.findRequiredViewAsType(source, R.id.service_phone, "field 'service_phone'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.term = null;
    target.result = null;
    target.mid = null;
    target.scrollView = null;
    target.layout = null;
    target.group = null;
    target.groupTop = null;
    target.resultTitleView = null;
    target.resultTitle = null;
    target.recyclerView = null;
    target.service_phone = null;

    // Removing the listeners drops the anonymous classes' references to the activity, which the
    // views could otherwise keep alive.
    termView.setOnClickListener(null);
    termView = null;
    resultView.setOnClickListener(null);
    resultView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
