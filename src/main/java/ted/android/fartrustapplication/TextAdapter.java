/*
 * Shows a list of strings in a RecyclerView, with one inflated item_text row per entry, and passes
 * row taps to a callback as the row's adapter position.
 */
package ted.android.fartrustapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of texts drawn with item_text; a tap reports the row's position.
 */
class TextAdapter extends RecyclerView.Adapter<TextAdapter.ViewHolder> {
    interface callback {
        void onClick(int position);
    }

    /**
     * The list is kept by reference, not copied, so a caller that changes it must notify the
     * adapter.
     */
    private final List<String> texts;
    private final callback callback;

    TextAdapter(List<String> texts, callback callback) {
        this.texts = texts;
        this.callback = callback;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.textView.setText(texts.get(position));
    }

    @Override
    public int getItemCount() {
        return texts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final AppCompatTextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            // With a null callback the rows get no click listener. The position is read at tap
            // time, so it follows rows that moved after binding.
            if (callback != null)
                itemView.setOnClickListener(v -> callback.onClick(getBindingAdapterPosition()));
        }
    }
}
