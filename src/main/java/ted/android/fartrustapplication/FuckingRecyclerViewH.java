/*
 * A horizontal list of image slots. Each slot shows a file from imageArray and a caption from
 * textArray or the hint, and one extra slot is kept for adding. Each row offers three actions: top
 * deletes its image and re-keys both arrays, single asks for camera or picker, and multi starts
 * the multi-image launcher. Every action first stores the row's position, exposed through
 * position(). Picked or captured images are returned to the hosting activity, and the slot count
 * changes only through refresh.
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

class FuckingRecyclerViewH extends RecyclerView {
	private final Context context;
	// Must Y
	private boolean must;
	private SparseArray<File> imageArray;
	private SparseArray<String> textArray;
	private String hint;
	private String name;
	// Tag : L:Login, A:Arguments
	private String tag;
	// Images plus one empty slot for adding
	private int size = 1;
	private final FuckingAdapter adapter;
	/**
	 * The position of the row whose action ran last.
	 */
	private int position;
	private ActivityResultLauncher<String> launcher;
	
	FuckingRecyclerViewH(@NonNull Context context) {
		super(context);
		this.context = context;
		adapter = new FuckingAdapter();
		setAdapter(adapter);
	}
	
	void Hint(String hint) {this.hint = hint;}
	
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
	 * Stores the arrays without updating size or notifying the adapter, so the visible slot count
	 * stays as it was.
	 */
	void setArray(SparseArray<File> imageArray, SparseArray<String> textArray) {
		this.imageArray = imageArray;
		this.textArray = textArray;
	}
	
	SparseArray<File> getImageS() {return imageArray;}
	
	SparseArray<String> getTextS() {return textArray;}
	
	void refresh(SparseArray<File> imageArray, SparseArray<String> textArray) {
		this.imageArray = imageArray;
		this.textArray = textArray;
		// For example, two images give three slots, and the third is the empty adding slot.
		size = imageArray.size() + 1;
		adapter.notifyDataSetChanged();
	}
	
	int position() {return position;}
	
	/**
	 * Without a launcher, the multi action only records the position.
	 */
	public void setLauncher(ActivityResultLauncher<String> launcher) {
		this.launcher = launcher;
	}
	
	class FuckingAdapter extends RecyclerView.Adapter<FuckingAdapter.ViewHolder> {
		
		@NonNull
		@Override
		public FuckingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_image_horizontal, parent, false);
			return new FuckingAdapter.ViewHolder(view);
		}
		
		@Override
		public void onBindViewHolder(@NonNull FuckingAdapter.ViewHolder holder, int position) {
			// Images are keyed by position. When keys run from 0 to n-1, the adding slot finds no
			// file and Glide gets a null model.
			Glide.with(context).load(imageArray.get(position)).into(holder.imageView);
			// A slot without a caption key shows the hint.
			holder.textView.setText(textArray.get(position, hint));
		}
		
		@Override
		public int getItemCount() {return size;}
		
		class ViewHolder extends RecyclerView.ViewHolder {
			@BindView(R.id.imageView) AppCompatImageView imageView;
			@BindView(R.id.textView) AppCompatTextView textView;
			private final String[] permission = {Manifest.permission.CAMERA};
			
			ViewHolder(@NonNull View itemView) {
				super(itemView);
				ButterKnife.bind(this, itemView);
			}
			
			// Removes the image at this position and re-packs the rest
			@OnClick(R.id.top)
			void top() {
				position = getBindingAdapterPosition();
				// Images are re-keyed from 0 in their current key order, so keys 0, 1, 2 with 1
				// removed become 0, 1. Text entries after the removed one move down with them.
				imageArray.remove(position);
				textArray.remove(position);
				SparseArray<File> sparseArray = new SparseArray<>();
				for (int i = 0; i < imageArray.size(); i++)
					sparseArray.put(i, imageArray.valueAt(i));
				SparseArray<String> sparseArrayS = new SparseArray<>();
				for (int i = 0; i < textArray.size(); i++) {
					int key = textArray.keyAt(i);
					sparseArrayS.put(key > position ? key - 1 : key, textArray.valueAt(i));
				}
				// refresh also lowers size by one, so the removed slot disappears from the list.
				refresh(sparseArray, sparseArrayS);
			}
			
			@OnClick(R.id.single)
			void single() {
				position = getBindingAdapterPosition();
				// The first dialog item picks the camera; any other item picks the image picker.
				new AlertDialog.Builder(context)
						.setTitle(R.string.choose_resource)
						.setItems(getResources().getStringArray(R.array.ocr_array), (dialog, which) ->
								checkPermission(which == 0))
						.show();
			}
			
			private void checkPermission(boolean camera) {
				// context must be an AppCompatActivity for the casts below. The capture, the
				// permission request and the picker report back to that activity under 6853, 2217
				// and the CropImage chooser code.
				if (camera) {
					if (ContextCompat.checkSelfPermission(context, permission[0]) == PackageManager.PERMISSION_GRANTED) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
						((AppCompatActivity) context).startActivityForResult(intent, 6853);
					} else {
						// When the permission is missing, only the request is made and no capture
						// starts in this call.
						ActivityCompat.requestPermissions((AppCompatActivity) context, permission, 2217);
					}
				} else {
					((AppCompatActivity) context).startActivityForResult(
							CropImage.getPickImageChooserIntent(
									context,
									context.getString(R.string.choose_resource),
									false,
									false), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
				}
			}
			
			/**
			 * Every capture writes to the same cache file, so a new photo replaces the last one.
			 * The authority must match a FileProvider declared for the app, or getUriForFile
			 * throws.
			 */
			private Uri getUri() {
				return FileProvider.getUriForFile(
						context,
						"tw.com.fartrust.FTAPP011.provider",
						new File(context.getExternalCacheDir(), "pickImageResult.jpeg"));
			}
			
			@OnClick(R.id.multi)
			void multi() {
				position = getBindingAdapterPosition();
				if (launcher != null) {
					// Accepts any image MIME type; the result goes to whatever callback the
					// launcher was registered with.
					launcher.launch("image/*");
				}
			}
		}
	}
}
