/*
 * Static helpers shared by the activities. They cover chunked logging, reading the version name,
 * simple alert dialogs, and resolving "##" placeholder tags from saved settings. They also turn
 * picked uris into cache files, shrinking large images to JPEG, encode files or uris as base64,
 * map content uris to filesystem paths, pin the font scale and turn two-level JSON into tag text.
 * newFile resolves a path with getRealPath and hands small files straight on, while larger ones go
 * through Glide and compressImage. newFileS works on a background thread and calls back on the UI
 * thread. Several methods cast the Context to AppCompatActivity, so callers must pass an activity.
 */
package ted.android.fartrustapplication;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

class MyTool {

  /**
   * Called from showDialog's positive button; the dialog passes null when no action is wanted.
   */
  interface callback {
    void onOK();
  }

  /**
   * Logcat cuts long entries, so the text goes out in 777-character pieces. For example, 1600
   * characters give two "LOG" lines of 777 and an "END" line of 46; an empty string still logs one
   * "END" line.
   */
  static void LOG(String str) {
    while (str.length() > 777) {
      Log.e("ted", "LOG = " + str.substring(0, 777));
      str = str.substring(777);
    }
    Log.e("ted", "END = " + str);
  }

  /**
   * A failed package lookup is printed and turned into an empty string rather than thrown.
   */
  static String versionName(Context context) {
    try {
      PackageInfo info = context.getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      return info.versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Returns at once if the activity is finishing. Otherwise the dialog is built inside
   * runOnUiThread, so worker threads may call it too. The title is a String or a string resource
   * id; any other type leaves the title empty.
   */
  static void showDialog(final Context context, final Object object
      , final boolean cancelable, final callback callback) {
    final AppCompatActivity a = (AppCompatActivity) context;
    if (a.isFinishing()) return;
    a.runOnUiThread(() -> {
      AlertDialog.Builder builder = new AlertDialog.Builder(a);
      AppCompatTextView tv = new AppCompatTextView(a);
      tv.setTextColor(ContextCompat.getColor(a, R.color.black));
      tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      int padding = density(a, 16);
      tv.setPadding(padding, padding, padding, padding);
      if (object instanceof String) tv.setText((String) object);
      else if (object instanceof Integer) tv.setText((int) object);
      builder.setCustomTitle(tv);
      builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        if (callback != null) callback.onOK();
      });
      builder.setCancelable(cancelable);
      builder.show();
    });
  }

  /**
   * Converts dp to pixels, truncating; for example, 16 at density 2.75 gives 44.
   */
  static int density(Context context, int i) {
    return (int) (i * context.getResources().getDisplayMetrics().density);
  }

  /**
   * A null Editable reads as "", so callers never see null.
   */
  static String getText(AppCompatEditText editText) {
    Editable editable = editText.getText();
    return editable == null ? "" : editable.toString();
  }

  // Resolves "##" placeholder tags to stored values; any other text is returned unchanged.
  static String getDefault(Context context, String tag) {
    // A fresh MySave is made on each call, and each tag reads its own stored value.
    MySave save = new MySave(context);
    switch (tag) {
      case "##帳號名稱":
      case "##手機號碼":
      case "##密碼":
        return save.get(tag);
      case "##免驗證通行碼":
        return save.getToken();
      case "##裝置TOKEN":
        return save.getPush();
      case "##裝置序號":
        return save.getUID();
      case "##APP版號":
        return versionName(context);
      case "##廠商代碼":
        return save.getVendor();
      case "##帳號":
        return save.getAccount();
      case "##身份別":
        // This tag always resolves to the fixed text "1", with nothing read from storage.
        return "1";
      default: return tag;
    }
  }

  public interface fileCallBack {void onFile(File file);}

  /**
   * If no path can be resolved, it returns without a callback and leaves the dialog showing.
   * Otherwise the size is measured in KB to two decimals. Below 500 KB the resolved file itself is
   * passed on; anything larger is decoded from the uri by Glide and rewritten through
   * compressImage.
   */
  static void newFile(
      final Context context, final Uri uri, final ProgressDialog dialog
      , final fileCallBack callBack) {
    String path = getRealPath(context, uri);
    if (path == null) return;
    File file = new File(path);
    // For example, 512,000 bytes gives 500.00, which is not below 500, so it takes the Glide path.
    float size = new BigDecimal(file.length()).divide(new BigDecimal(1024), 2
        , RoundingMode.HALF_UP).floatValue();
    if (size < 500) callBack.onFile(file);
    else Glide.with(context).asBitmap().load(uri).into(new CustomTarget<Bitmap>() {
      @Override public void onResourceReady(@NonNull Bitmap resource
          , @Nullable Transition<? super Bitmap> transition) {
        try {
          callBack.onFile(compressImage(context, resource));
        } catch (Exception e) {
          e.printStackTrace();
          // The progress dialog is dismissed only on failure; on success, closing it is left to
          // the callback.
          AppCompatActivity a = (AppCompatActivity) context;
          if (!a.isFinishing()) {
            if (dialog.isShowing()) dialog.dismiss();
            showDialog(a, R.string.error_memory, true, null);
          }
        }
      }
      @Override public void onLoadCleared(@Nullable Drawable placeholder) {}
      // A picture that cannot be loaded ends the same way as one that cannot be compressed.
      @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
        AppCompatActivity a = (AppCompatActivity) context;
        if (!a.isFinishing()) {
          if (dialog.isShowing()) dialog.dismiss();
          showDialog(a, R.string.error_memory, true, null);
        }
      }
    });
  }

  /**
   * Starts at JPEG quality 90 and drops by 10 while the output is over 500 KB by integer division.
   * So 513,000 bytes (500 KB) stops the loop, while 520,000 (507 KB) goes on. Quality 0 is the
   * last one tried; if it is still too big, the loop breaks and the oversized result is written.
   */
  public static File compressImage(Context context, Bitmap image) throws Exception {
    int options = 90;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    image.compress(Bitmap.CompressFormat.JPEG, options, baos);
    while (baos.toByteArray().length / 1024 > 500) {
      Log.w("ted", "options = " + options);
      Log.w("ted", "size = " + baos.toByteArray().length / 1024 + " kb");
      if (options <= 0) break;
      options -= 10;
      baos.reset();
      image.compress(Bitmap.CompressFormat.JPEG, options, baos);
    }
    Log.e("ted", "options = " + options);
    Log.e("ted", "size = " + baos.toByteArray().length / 1024 + " kb");
    ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
    // The bitmap's toString plus a random number keeps names from clashing between calls in the
    // same cache dir.
    File file = new File(context.getCacheDir(), image.toString() + "_" + Math.random() + ".jpg");
    byte[] buffer = new byte[1024];
    int byteCount;
    // try-with-resources closes the output file even if a write throws, and the exception then
    // reaches the caller.
    try (FileOutputStream fos = new FileOutputStream(file)) {
      while ((byteCount = isBm.read(buffer)) > 0) fos.write(buffer,0, byteCount);
    }
    isBm.close();
    return file;
  }

  public interface fileSCallBack {void onFileS(ArrayList<File> files);}

  // Copies each picked image into the cache dir, recompressing those of 512 KB or more,
  // and calls back on the UI thread once every entry has a file. An entry that cannot be read or
  // copied whole is dropped with its uri, and the callback gets the others.
  static void newFileS(
      final Context context, final List<Uri> uris, final fileSCallBack back) {
    final ArrayList<File> files = new ArrayList<>();
    // Pre-filled with nulls so that set(i) keeps the same order as uris; a slot still null after the
    // loop is an entry that could not be read or copied.
    for (int i = 0; i < uris.size(); i ++) files.add(null);
    // A single task runs on the pool, so the entries are handled one after another on one
    // background thread.
    final ExecutorService executor = Executors.newCachedThreadPool();
    executor.execute(() -> {
      for (int i = 0; i < uris.size(); i ++) {
        // A null stream skips the entry and leaves its slot null, so it is removed later.
        try (InputStream is = context.getContentResolver().openInputStream(uris.get(i))) {
          if (is == null) continue;
          File file;
          // The whole entry is read first, so that its length chooses between a plain copy and
          // recompression.
          byte[] data = Okio.buffer(Okio.source(is)).readByteArray();
          // For example, 524,288 bytes is exactly 512.00 KB, not below 512, so it is recompressed
          // rather than copied.
          if (new BigDecimal(data.length).divide(new BigDecimal("1024")
              , 2, RoundingMode.HALF_UP).floatValue() < 512) {
            // The index is added to the millisecond timestamp so entries saved in the same
            // millisecond get different names.
            String fileName = System.currentTimeMillis() + "_" + i + ".jpg";
            file = new File(context.getCacheDir(), fileName);
            try (BufferedSource source = Okio.buffer(Okio.source(
                new ByteArrayInputStream(data)))) {
              try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(source);
              } catch (Exception e) {
                e.printStackTrace();
                // Clearing file makes a failed write drop this entry like an unreadable one.
                file = null;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            // If the data is not a decodable image, decodeByteArray returns null. The compress
            // call then throws, and the outer catch leaves the slot null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            int options = 90;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Uses the same steps of 10 down to quality 0 as compressImage, but measures KB to two
            // decimals against 512, not integer KB against 500.
            while (new BigDecimal(baos.toByteArray().length).divide(new BigDecimal("1024")
                , 2, RoundingMode.HALF_UP).floatValue() > 512 && options > 0) {
              options -= 10;
              baos.reset();
              bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
            String filename = System.currentTimeMillis() + "_" + i + ".jpg";
            file = new File(context.getCacheDir(), filename);
            try (BufferedSource source = Okio.buffer(Okio.source(
                new ByteArrayInputStream(baos.toByteArray())))) {
              try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                sink.writeAll(source);
              } catch (Exception e) {
                e.printStackTrace();
                file = null;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            baos.close();
            bitmap.recycle();
          }
          files.set(i, file);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The walk runs backwards so removals do not shift slots not yet checked. The caller's uri
      // list is changed in place, so it must be mutable, and afterwards it stays matched to files
      // by index.
      for (int i = files.size() - 1; i >= 0; i --) if (files.get(i) == null) {
        files.remove(i);
        uris.remove(i);
      }
      // The callback runs once, on the UI thread, after the last entry, and the executor is shut
      // down then.
      executor.shutdown();
      AppCompatActivity a = (AppCompatActivity) context;
      a.runOnUiThread(() -> back.onFileS(files));
    });
  }

  /**
   * Returns the DISPLAY_NAME of the first row. It gives null when there is no cursor, no row or no
   * such column, or when the query throws.
   */
  public static String getUriName(Context context, Uri uri) {
    String name = null;
    try (Cursor cursor = context.getContentResolver().query(uri, null, null
        , null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        if (nameIndex >= 0) name = cursor.getString(nameIndex);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return name;
  }

  /**
   * A missing or null file gives "" and, when show is set, an error dialog. A read error also
   * gives "" but shows no dialog.
   */
  static String newBase64(Context context, File file, boolean show) {
    String base64 = "";
    if (file == null || !file.exists()) {
      if (show) showDialog(context, R.string.error_file, true, null);
      return base64;
    }
    try (BufferedSource source = Okio.buffer(Okio.source(file))) {
      base64 = source.readByteString().base64();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return base64;
  }

  /**
   * Opening the stream can throw FileNotFoundException, an IOException; that is caught and gives
   * "" without a dialog. Only a null stream shows the dialog.
   */
  static String uri2base64(Context context, Uri uri, boolean show) {
    String base64 = "";
    try (InputStream is = context.getContentResolver().openInputStream(uri)) {
      if (is == null) {
        if (show) showDialog(context, R.string.error_file, true, null);
        return base64;
      }
      try (BufferedSource source = Okio.buffer(Okio.source(is))) {
        base64 = source.readByteString().base64();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return base64;
  }

  /**
   * Document uris are split by provider authority; other uris go by scheme; anything else gives
   * null. For example, a document id of "primary:DCIM/a.jpg" maps to the external storage dir plus
   * "/DCIM/a.jpg". Ids on a non-primary volume leave the path null.
   */
  public static String getRealPath(Context context, Uri uri) {
    String path = null;
    if (DocumentsContract.isDocumentUri(context, uri)) {
      if (isExternalStorageDocument(uri)) {
        String[] doc = DocumentsContract.getDocumentId(uri).split(":");
        String type = doc[0];
        if ("primary".equalsIgnoreCase(type)) {
          path = Environment.getExternalStorageDirectory() + "/" + doc[1];
        }
      } else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
        // Only a numeric id is a row of public_downloads; other id shapes give null.
        final String id = DocumentsContract.getDocumentId(uri);
        Uri contentUri = ContentUris.withAppendedId(Uri.parse(
            "content://downloads/public_downloads"), Long.parseLong(id));
        path = getDataColumn(context, contentUri, null, null);
      } else if (isMediaDocument(uri)) {
        final String[] doc = DocumentsContract.getDocumentId(uri).split(":");
        Uri contentUri = null;
        switch (doc[0]) {
          // For example, "image:42" queries the images table for the row with _id 42.
          case "image": contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            break;
          case "video": contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            break;
          case "audio": contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            break;
        }
        path = getDataColumn(context, contentUri, "_id=?", new String[]{doc[1]});
      }
    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
      // A plain content uri is asked directly for its _data column, which many providers do not
      // fill, giving null.
      path = getDataColumn(context, uri, null, null);
    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
      // File uris already carry a filesystem path.
      path = uri.getPath();
    }
    return path;
  }

  /**
   * Reads _data from the first matching row. A null cursor or no rows gives null. A cursor without
   * that column makes getColumnIndexOrThrow throw IllegalArgumentException, which this method does
   * not catch.
   */
  private static String getDataColumn(Context context, Uri uri, String selection
      , String[] selectionArgs) {
    String[] projection = { MediaStore.Images.Media.DATA };
    try (Cursor cursor = context.getContentResolver().query(uri, projection, selection
        , selectionArgs, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.getString(columnIndex);
      }
    }
    return null;
  }

  private static boolean isExternalStorageDocument(Uri uri) {
    return "com.android.externalstorage.documents".equals(uri.getAuthority());
  }

  private static boolean isDownloadsDocument(Uri uri) {
    return "com.android.providers.downloads.documents".equals(uri.getAuthority());
  }

  private static boolean isMediaDocument(Uri uri) {
    return "com.android.providers.media.documents".equals(uri.getAuthority());
  }

  /**
   * Resets fontScale to 1 and sets scaledDensity to density, so sp and dp come out equal. It does
   * nothing if the scale is already 1 or the activity is finishing.
   */
  static void adjustFontScale(Context context) {
    AppCompatActivity a = (AppCompatActivity) context;
    if (a.isFinishing()) return;
    Resources res = context.getResources();
    Configuration config = res.getConfiguration();
    if (config.fontScale != 1.0f) {
      config.fontScale = 1.0f;
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // With no window manager, the method returns before the configuration is applied.
      if (wm == null) return;
      DisplayMetrics metrics = res.getDisplayMetrics();
      wm.getDefaultDisplay().getMetrics(metrics);
      metrics.scaledDensity = config.fontScale * metrics.density;
      res.updateConfiguration(config, metrics);
    }
  }

  /**
   * Expects exactly two levels. Each top-level value must be a JSONObject, otherwise a
   * JSONException is thrown. Inner values are written as escaped text. Tags come out in the order
   * that keys() returns.
   */
  static String jsonToXml(Context context, JSONObject jsonObject) throws JSONException {
    // For example, {"a":{"b":"x<y"}} gives start(a), start(b), "x&lt;y", end(b), end(a).
    StringBuilder sb = new StringBuilder();
    Iterator<String> it = jsonObject.keys();
    while (it.hasNext()) {
      String key = it.next();
      JSONObject next = jsonObject.getJSONObject(key);
      sb.append(start(context, key));
      Iterator<String> it2 = next.keys();
      while (it2.hasNext()) {
        String key2 = it2.next();
        sb.append(start(context, key2));
        sb.append(TextUtils.htmlEncode(next.getString(key2)));
        sb.append(end(context, key2));
      }
      sb.append(end(context, key));
    }
    return sb.toString();
  }

  /**
   * The tag fills the format argument of the "start" string resource; end does the same with
   * "end".
   */
  static String start(Context context, String tag) {
    return context.getString(R.string.start, tag);
  }

  static String end(Context context, String tag) {
    return context.getString(R.string.end, tag);
  }
}
