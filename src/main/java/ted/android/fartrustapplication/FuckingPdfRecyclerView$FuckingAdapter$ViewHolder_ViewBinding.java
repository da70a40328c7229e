/*
 * Binds the text view of a PDF list row to its holder's textView field when constructed, and
 * clears that field again on unbind.
 */
package ted.android.fartrustapplication;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FuckingPdfRecyclerView$FuckingAdapter$ViewHolder_ViewBinding implements Unbinder {
	private FuckingPdfRecyclerView.FuckingAdapter.ViewHolder target;
	
	public FuckingPdfRecyclerView$FuckingAdapter$ViewHolder_ViewBinding(
			FuckingPdfRecyclerView.FuckingAdapter.ViewHolder target, View source) {
		this.target = target;
		target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", AppCompatTextView.class);
	}
	
	@Override
	public void unbind() {
		FuckingPdfRecyclerView.FuckingAdapter.ViewHolder target = this.target;
		// target is cleared on the first call, so a second unbind finds it null and throws; each
		// binding can be released only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.textView = null;
	}
}
