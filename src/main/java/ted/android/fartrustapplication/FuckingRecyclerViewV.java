/*
 * Shows a vertical list of picked images with captions plus one extra trailing row, so the row
 * count is the image count plus one. The image and caption SparseArrays, keyed by row index, are
 * shared with the caller by reference through setArray, getImageS and getTextS, while refresh
 * swaps them and recomputes the row count. Each row's buttons remove that row, open a dialog to
 * take a photo or choose an image, or start the content launcher. Each button first records its
 * row in position, which the caller reads through position(). Photo and picker results go to the
 * host activity, not to this class.
 */
package ted.android.fartrustapplication;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;

class FuckingRecyclerViewV extends RecyclerView {
    private final Context context;
    private final FuckingAdapter adapter;
    /**
     * hint becomes the caption of any row with no text entry, including the trailing row.
     */
    private String hint, tag, name;
    private SparseArray<File> imageArray;
    private SparseArray<String> textArray;
    private boolean must;
    /**
     * size starts at 1 so a fresh view shows one empty row; position holds the row whose button
     * was clicked last.
     */
    private int size = 1, position;
    private ActivityResultLauncher<String> launcher;

    FuckingRecyclerViewV(Context context) {
        super(context);
        this.context = context;
        adapter = new FuckingAdapter();
        setAdapter(adapter);
    }

    void Hint(String hint) {
        this.hint = hint;
    }

    void Must(String must) {
        // Only the exact string "Y" sets the flag; any other value clears it, and a null argument
        // throws NullPointerException.
        this.must = must.equals("Y");
    }

    boolean Must() {
        return must;
    }

    void Tag(String tag) {
        this.tag = tag;
    }

    String Tag() {
        // Maps the stored code to a section name: "L" gives LoginInfo, "A" gives Arguments,
        // anything else an empty string; a null tag throws in the switch.
        switch (tag) {
            default:
                return "";
            case "L":
                return "LoginInfo";
            case "A":
                return "Arguments";
        }
    }

    void Name(String name) {
        this.name = name;
    }

    String Name() {
        return name;
    }

    /**
     * Unlike refresh, this swaps the arrays without changing size or notifying the adapter, so the
     * shown rows change only on a later refresh.
     */
    void setArray(SparseArray<File> imageSparseArray, SparseArray<String> textSparseArray) {
        this.imageArray = imageSparseArray;
        this.textArray = textSparseArray;
    }

    SparseArray<File> getImageS() {
        return imageArray;
    }

    SparseArray<String> getTextS() {
        return textArray;
    }

    void refresh(SparseArray<File> imageSparseArray, SparseArray<String> textSparseArray) {
        this.imageArray = imageSparseArray;
        this.textArray = textSparseArray;
        // One extra row beyond the images: with 3 images size is 4, and rows 0 to 3 are shown.
        size = imageSparseArray.size() + 1;
        adapter.notifyDataSetChanged();
    }

    int position() {
        return position;
    }

    class FuckingAdapter extends Adapter<FuckingAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return size;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_image_vertical, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // For the trailing row no file is stored at that key, so get returns null.
            Glide.with(context).load(imageArray.get(position)).into(holder.imageView);
            // The two-argument get falls back to hint when this row has no caption.
            holder.textView.setText(textArray.get(position, hint));
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.imageView)
            AppCompatImageView imageView;
            @BindView(R.id.textView)
            AppCompatTextView textView;
            private final String[] permission = {Manifest.permission.CAMERA};

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.top)
            void top() {
                // The row index is saved in the outer position before its entries are removed.
                position = getBindingAdapterPosition();
                imageArray.remove(position);
                textArray.remove(position);
                // Re-index the remaining images so keys stay contiguous
                SparseArray<File> imageSparseArray = new SparseArray<>();
                // valueAt walks entries in ascending key order, so with keys 0, 1 and 2 and row 1
                // removed, the files at 0 and 2 become keys 0 and 1.
                for (int i = 0; i < imageArray.size(); i++) {
                    imageSparseArray.put(i, imageArray.valueAt(i));
                }
                // Texts after the removed one move down with their images.
                SparseArray<String> textSparseArray = new SparseArray<>();
                for (int i = 0; i < textArray.size(); i++) {
                    int key = textArray.keyAt(i);
                    // Keys are shifted rather than renumbered because captions may be sparse: with
                    // captions at 0 and 3 and row 1 removed, they end up at 0 and 2.
                    textSparseArray.put(key > position ? key - 1 : key, textArray.valueAt(i));
                }
                // refresh recomputes size from the new image count and redraws every row.
                refresh(imageSparseArray, textSparseArray);
            }

            @OnClick(R.id.single)
            void single() {
                position = getBindingAdapterPosition();
                new AlertDialog.Builder(context)
                        .setTitle(R.string.choose_resource)
                        .setItems(getResources().getStringArray(R.array.ocr_array),
                                (dialogInterface, i) -> checkPermission(i == 0))
                        .show();
            }

            private void checkPermission(boolean state) {
                if (state) {
                    // Without camera permission the request is made with code 2217 and no camera
                    // is launched on this click.
                    if (ContextCompat.checkSelfPermission(context, permission[0]) == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes its photo to the cache file URI from getUri rather
                        // than returning it in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
                        ((AppCompatActivity) context).startActivityForResult(intent, 6853);
                    } else {
                        ActivityCompat.requestPermissions((AppCompatActivity) context, permission, 2217);
                    }
                } else {
                    ((AppCompatActivity) context).startActivityForResult(CropImage.getPickImageChooserIntent(context, context.getString(R.string.choose_resource), false, false), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
                }
            }

            private Uri getUri() {
                // Every capture targets this same file name in the external cache directory.
                File external = new File(context.getExternalCacheDir(), "pickImageResult.jpeg");
                // FileProvider requires this authority to match a provider declared by the app,
                // and it throws IllegalArgumentException otherwise.
                return FileProvider.getUriForFile(context, "tw.com.fartrust.FTAPP011.provider", external);
            }


            @OnClick(R.id.multi)
            void multi() {
                position = getBindingAdapterPosition();
                if (launcher != null) {
                    launcher.launch("image/*");
                }
            }
        }
    }

    public void setLauncher(@NonNull ActivityResultLauncher<String> launcher) {
        this.launcher = launcher;
    }
}
