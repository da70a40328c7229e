/*
 * Connects AnnexActivity's mid and recyclerView fields and its back button to the views found
 * under a root view, and undoes all of it in unbind.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AnnexActivity_ViewBinding implements Unbinder {
  private AnnexActivity target;

  private View backView;

  public AnnexActivity_ViewBinding(AnnexActivity target) {
    // The one-argument form uses the activity's whole window as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public AnnexActivity_ViewBinding(final AnnexActivity target, View source) {
    this.target = target;

    View view;
    target.mid = Utils.findRequiredViewAsType(source, R.id.mid, "field 'mid'", AppCompatTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // findRequiredView throws if the layout lacks the id, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    // The debouncing listener drops further clicks until the main thread has run again after the
    // first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind() {
    AnnexActivity target = this.target;
    // unbind may run only once; a second call throws because target was cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mid = null;
    target.recyclerView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
