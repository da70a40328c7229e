/*
 * A list that shows one text row per attached file. uriS sets the row count and textS supplies
 * each row's label, looked up with the position as key. The caller passes both arrays in, and the
 * fields keep references to those same arrays. setArray only stores them, while refresh stores
 * them and also redraws the list.
 */
package ted.android.fartrustapplication;

import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

class FuckingPdfRecyclerView extends RecyclerView {
	private final Context context;
	// Must Y
	private boolean must;
	private SparseArray<Uri> uriS;
	private SparseArray<String> textS;
	private String name;
	// Tag : L:Login, A:Arguments
	private String tag;
	private final FuckingAdapter adapter;
	
	FuckingPdfRecyclerView(@NonNull Context context) {
		super(context);
		this.context = context;
		adapter = new FuckingAdapter();
		setAdapter(adapter);
	}
	
	void Must(String must) {this.must = must.equals("Y");}
	
	boolean Must() {return must;}
	
	void Tag(String tag) {this.tag = tag;}
	
	String Tag() {
		switch (tag) {
			case "L":
				return "LoginInfo";
			case "A":
				return "Arguments";
			default:
				return "";
		}
	}
	
	void Name(String name) {this.name = name;}
	
	String Name() {return name;}
	
	/**
	 * Nothing is redrawn here, so rows already on screen keep their old data until refresh
	 * notifies the adapter.
	 */
	void setArray(SparseArray<Uri> uriS, SparseArray<String> textS) {
		this.uriS = uriS;
		this.textS = textS;
	}
	
	SparseArray<Uri> getUriS() {return uriS;}
	
	void refresh(SparseArray<Uri> uris, SparseArray<String> texts) {
		uriS = uris;
		textS = texts;
		adapter.notifyDataSetChanged();
	}
	
	class FuckingAdapter extends RecyclerView.Adapter<FuckingAdapter.ViewHolder> {
		
		@NonNull
		@Override
		public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_text, parent, false);
			return new ViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
			// A position with no label key gives null, which shows as empty text; labels line up
			// with rows only when keys run from 0 to size-1.
			holder.textView.setText(textS.get(position));
		}
		
		@Override
		public int getItemCount() {return uriS.size();}
		
		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.textView) AppCompatTextView textView;
			
			ViewHolder(@NonNull View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
		}
	}
}
