/*
 * Connects a horizontal image row to its holder. The constructor finds imageView and textView, and
 * routes clicks on the top, single and multi views to the holder methods of the same names. unbind
 * removes those listeners and every reference.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FuckingRecyclerViewH$FuckingAdapter$ViewHolder_ViewBinding implements Unbinder {
	private FuckingRecyclerViewH.FuckingAdapter.ViewHolder target;
	private View topView;
	private View singleView;
	private View multiView;
	
	public FuckingRecyclerViewH$FuckingAdapter$ViewHolder_ViewBinding(
			FuckingRecyclerViewH.FuckingAdapter.ViewHolder target,
			View view) {
		this.target = target;
		target.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", AppCompatImageView.class);
		target.textView = Utils.findRequiredViewAsType(view, R.id.textView, "field 'textView'", AppCompatTextView.class);
		topView = Utils.findRequiredView(view, R.id.top, "method 'top'");
		// DebouncingOnClickListener ignores a click that arrives while an earlier click is still
		// being handled, so a fast double tap runs the holder method once.
		topView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.top();
			}
		});
		singleView = Utils.findRequiredView(view, R.id.single, "method 'single'");
		singleView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.single();
			}
		});
		multiView = Utils.findRequiredView(view, R.id.multi, "method 'multi'");
		multiView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.multi();
			}
		});
	}
	
	@Override
	public void unbind() {
		FuckingRecyclerViewH.FuckingAdapter.ViewHolder target = this.target;
		// Unbinding twice throws, because target is cleared on the first call. The listeners are
		// set to null so the row views stop calling into the holder.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.imageView = null;
		target.textView = null;
		
		topView.setOnClickListener(null);
		topView = null;
		singleView.setOnClickListener(null);
		singleView = null;
		multiView.setOnClickListener(null);
		multiView = null;
	}
}
