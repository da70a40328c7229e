/*
 * Builds a data-entry form from row definitions fetched from the server, lets the user fill it
 * (text, spinners, single or multiple images, ID-card recognition, PDFs), and submits it. onCreate
 * reads the launching extras and calls get, which posts FTWS011B; when the answer arrives,
 * FuckingTool.init turns its rows into views stored in array, and set chains them down the layout,
 * wires their listeners and appends a submit button. Picker, camera and crop results come back
 * through two registered launchers and onActivityResult, which write into the view at index
 * position or pdfIndex, so those fields must be set by a click or touch before a picker opens.
 * ID-card images are posted to FTWS038 and round-trip through ResultActivity (request 87), whose
 * returned fields fill matching text fields and the object map that send merges into its
 * arguments.
 */
package ted.android.fartrustapplication;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.miterio.cgimagerecognitioncore.control.CGImage;
import com.miterio.cgimagerecognitionsdk.sdk.CGImageRecognitionSDK;
import com.miterio.cgimagerecognitionsdk.sdk.DetectCallBack;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ted.android.fartrustapplication.config.DetectConfig;
import ted.android.fartrustapplication.config.PageConfig;

/**
 * Callbacks share screen state here: array holds the form views in display order, and position and
 * pdfIndex record which of them the next picker, camera or crop result belongs to.
 */
@SuppressLint("NonConstantResourceId")
public class ApplicationActivity extends AppCompatActivity {
    /**
     * Context alias usable inside lambdas and anonymous classes, where this would name the inner
     * object rather than the activity.
     */
    private final AppCompatActivity activity = ApplicationActivity.this;
    /**
     * Filled once in onCreate from MySave.getPhone.
     */
    @BindView(R.id.service_phone)
    AppCompatTextView service_phone;
    /**
     * Shows the "name" extra passed by the launching screen.
     */
    @BindView(R.id.mid)
    AppCompatTextView mid;
    /**
     * Parent ConstraintLayout that set adds every form view and the submit button to; their
     * constraints refer to R.id.start, R.id.end and R.id.barrier inside it.
     */
    @BindView(R.id.layout)
    ConstraintLayout layout;
    private MySave save;
    /**
     * Parallel to dataS: when a value equals titleS.get(j), it is replaced by dataS.get(j). Both
     * are overwritten from the extras, and Bundle.getStringArrayList returns null for a missing
     * key, so every use checks both for null.
     */
    private ArrayList<String> titleS = new ArrayList<>();
    private ArrayList<String> dataS = new ArrayList<>();
    /**
     * Form views in display order, replaced wholesale when FTWS011B answers. Indices into this
     * list serve as position and pdfIndex, and set chains each view under the one before it.
     */
    private ArrayList<View> array = new ArrayList<>();
    /**
     * Label for the submit button created at the end of set.
     */
    private String button;

    /**
     * Service name that send posts the collected form data to.
     */
    private String url;

    /**
     * Index in array of the image field that the next pick, crop or ResultActivity result goes
     * into. Set by the click and touch listeners wired in set, and overridden by a "position"
     * extra returned under request 87.
     */
    private int position;
    /**
     * Index of the FuckingPdfRecyclerView that receives documents from launcherPdf. It changes
     * only when the clicked FuckingPdfButton is directly followed by such a view; otherwise it
     * keeps its previous value, starting at 0.
     */
    private int pdfIndex;
    private ActivityResultLauncher<String> launcher;
    private ActivityResultLauncher<String[]> launcherPdf;

    //身分證 ocr
    private CGImageRecognitionSDK sdk;
    /**
     * Which side of the ID card is being captured: it picks page mode 0 or 1 in the detection
     * config and the 正反面 argument sent with the image.
     */
    private boolean isFront;
    /**
     * True while the next cropped image should be sent for recognition instead of going straight
     * into a form field. It is cleared on a cancelled activity result, on an SDK error, and once a
     * result has been consumed.
     */
    private boolean isOcr = false;
    /**
     * Collects every key and value returned by ResultActivity. Because it is a field, entries from
     * the front and back captures accumulate, and a repeated key keeps the later value; send
     * copies these entries into Arguments.
     */
    private final JSONObject object = new JSONObject();

    /**
     * When true, set submits the form as soon as it has been built.
     */
    private boolean auto = false;
    /**
     * When true, a successful send returns to LoginActivity and clears this task instead of
     * opening the returned URLs and finishing.
     */
    private boolean isDelete;

    /**
     * Builds a one-page detection config: page index 0, mode 0 for the front or 1 for the back,
     * and a guide title taken from string resources. The built string is what startOcr passes to
     * sdk.readConfig.
     */
    private String createIDCardServerConfig() {
        final DetectConfig detectConfig = new DetectConfig();
        int currentPage = 0;
        int mode;

        ArrayList<PageConfig> pages = new ArrayList<>();

        PageConfig pageConfig = new PageConfig();
        pageConfig.setIndex(currentPage);
        mode = isFront ? 0 : 1;
        pageConfig.setMode(mode);
        String title = getString(isFront ? R.string.set_id_card_front : R.string.set_id_card_back);
        pageConfig.setDetectGuideTitle(title);
        pages.add(pageConfig);
        return detectConfig
                .setDetectType(1)
                .setDetectCore(1)
                .setOrientation(1)
                .setDetectPageSize(pages.size())
                .setPages(pages)
                .build();
    }

    //讀取身分證
    private void startOcr() {
        // The config is read before startDetect so that detection uses the side currently selected
        // by isFront.
        String config = createIDCardServerConfig();
        sdk.readConfig(config);
        sdk.startDetect(activity, new DetectCallBack() {
            @Override
            public void detectResult(CGImage[] cgImages) {
                // The non-cancelable dialog blocks the screen until FTWS038 answers; the first API
                // callback dismisses it.
                ProgressDialog progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setTitle(R.string.please_wait);
                progressDialog.setMessage(getString(R.string.uploading));
                progressDialog.show();

                // Each detected image is compressed, Base64-encoded and posted on its own request,
                // and each response opens ResultActivity under request code 87.
                for (CGImage cgImage : cgImages) {
                    try {
                        // This login block carries a fixed pass code, while get sends the token
                        // saved in MySave.
                        JSONObject LoginInfo = new JSONObject();
                        LoginInfo.put("程式代碼", "YOUR_APP_CODE");
                        LoginInfo.put("免驗證通行碼", "YOUR_PASS_CODE");
                        JSONObject Arguments = new JSONObject();
                        Arguments.put("檔案格式", "jpeg");
                        Arguments.put("正反面", cgImage.mode == 0 ? "正面" : "反面");
                        // The compressed file's path is handed to ResultActivity, which can send
                        // it back so the image is placed into the form field.
                        File file = MyTool.compressImage(activity, cgImage.getDetectBitmap());
                        String encode = MyTool.newBase64(activity, file, true);
                        Arguments.put("影像檔", encode);
                        HashMap<String, String> data = new HashMap<>();
                        data.put("Arguments", Arguments.toString());
                        data.put("LoginInfo", LoginInfo.toString());
                        ApiTask apiTask = new ApiTask(activity, "FTWS038", data, result -> {
                            isOcr = false;
                            if (progressDialog.isShowing())
                                progressDialog.dismiss();
                            Intent intent = new Intent(activity, ResultActivity.class);
                            intent.putExtra("result", result.toString());
                            intent.putExtra("file", file.getPath());
                            intent.putExtra("isFront", isFront);
                            // The returned extras are handled by the request-87 branch of
                            // onActivityResult.
                            startActivityForResult(intent, 87);
                        });
                        apiTask.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void error(int code, String msg) {
                // Clearing isOcr here means a later crop result goes into a form field instead of
                // being sent for recognition.
                isOcr = false;
                Log.w("ted", "error code = " + code);
                Log.w("ted", "error message = " + msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the layout is inflated by setContentView.
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_application);
        // ButterKnife resolves the @BindView fields and the @OnClick handler from the inflated
        // layout, so this call has to follow setContentView.
        ButterKnife.bind(activity);
        save = new MySave(activity);
        sdk = CGImageRecognitionSDK.getInstance();
        service_phone.setText(save.getPhone());
        //取上個Activity傳的值
        Bundle bundle = getIntent().getExtras();
        // Without extras, url, button and the flags keep their defaults and no form is requested.
        if (bundle != null) {
            String name = bundle.getString("name");
            mid.setText(name);
            url = bundle.getString("url");
            button = bundle.getString("button");
            // Replaces the empty lists with the extras, or with null when a key is missing.
            titleS = bundle.getStringArrayList("title");
            dataS = bundle.getStringArrayList("data");
            auto = bundle.getBoolean("auto");
            isDelete = bundle.getBoolean("isDelete");
            // get only starts an asynchronous request, so array stays empty and nothing is laid
            // out until FTWS011B answers.
            try {
                get(bundle.getString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why both launchers are registered in onCreate rather than when a button is clicked.
        launcher = registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), result -> {
            Log.w("ted", "result = " + result);
            // A null or empty list means the user picked nothing, so no dialog is shown.
            if (result == null || result.isEmpty()) return;
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.uploading);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            //壓縮圖片並轉成 File
            MyTool.newFileS(activity, result, fileS -> {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.w("ted", "fileS = " + fileS);
                // Nothing to fill when none of the picks could be read.
                if (fileS.isEmpty()) return;
                // A single pick goes only into the field at position.
                if (fileS.size() == 1) {
                    //單選
                    if (array.get(position) instanceof FuckingImageView) {
                        //ImageView
                        FuckingImageView view = (FuckingImageView) array.get(position);
                        view.File(fileS.get(0));
                        AppCompatImageView imageView = view.findViewById(R.id.imageView);
                        imageView.setImageURI(result.get(0));
                    } else if (array.get(position) instanceof FuckingRecyclerViewH) {
                        //RecyclerView_H
                        FuckingRecyclerViewH view = (FuckingRecyclerViewH) array.get(position);
                        // Recycler-view fields expose their image and caption SparseArrays. The
                        // pick is stored at slot view.position(), its caption is reset to an empty
                        // string, and refresh redraws the view.
                        SparseArray<File> sparseArray = view.getImageS();
                        SparseArray<String> sparseArrayS = view.getTextS();
                        sparseArray.put(view.position(), fileS.get(0));
                        sparseArrayS.put(view.position(), "");
                        view.refresh(sparseArray, sparseArrayS);
                    } else if (array.get(position) instanceof FuckingRecyclerViewV) {
                        //RecyclerView_V
                        FuckingRecyclerViewV view = (FuckingRecyclerViewV) array.get(position);
                        SparseArray<File> sparseArray = view.getImageS();
                        SparseArray<String> sparseArrayS = view.getTextS();
                        sparseArray.put(view.position(), fileS.get(0));
                        sparseArrayS.put(view.position(), "");
                        view.refresh(sparseArray, sparseArrayS);
                    }
                } else {
                    //多選
                    if (array.get(position) instanceof FuckingImageView) {
                        FuckingImageView view = (FuckingImageView) array.get(position);
                        view.File(fileS.get(0));
                        AppCompatImageView imageView = view.findViewById(R.id.imageView);
                        imageView.setImageURI(result.get(0));
                        // Removing the consumed head of both lists keeps them aligned, so index 0
                        // always holds the next unused pick.
                        result.remove(0);
                        fileS.remove(0);
                        // When the tapped image is the last form view, the remaining picks are
                        // dropped.
                        if ((position + 1) == array.size()) return;
                        // Views of other kinds are skipped. Example: array [text, image, image,
                        // recyclerH], position 1, picks A B C: A fills index 1, B fills index 2,
                        // and C goes into the recycler view at index 3.
                        for (int i = position + 1; i < array.size(); i++) {
                            if (fileS.isEmpty()) break;
                            if (array.get(i) instanceof FuckingImageView) {
                                view = (FuckingImageView) array.get(i);
                                view.File(fileS.get(0));
                                imageView = view.findViewById(R.id.imageView);
                                imageView.setImageURI(result.get(0));
                                result.remove(0);
                                fileS.remove(0);
                            } else if (array.get(i) instanceof FuckingRecyclerViewH) {
                                FuckingRecyclerViewH view1 = (FuckingRecyclerViewH) array.get(i);
                                SparseArray<File> sparseArray = view1.getImageS();
                                SparseArray<String> sparseArrayS = view1.getTextS();
                                // A recycler view takes every remaining pick in consecutive slots
                                // from view.position(); for example, position() 2 with three files
                                // fills slots 2, 3 and 4.
                                for (int j = 0; j < fileS.size(); j++) {
                                    sparseArray.put(view1.position() + j, fileS.get(j));
                                    sparseArrayS.put(view1.position() + j, "");
                                }
                                view1.refresh(sparseArray, sparseArrayS);
                                // Emptying the list makes the next iteration break, because a
                                // recycler view consumes all remaining picks.
                                fileS.clear();
                            } else if (array.get(i) instanceof FuckingRecyclerViewV) {
                                FuckingRecyclerViewV view1 = (FuckingRecyclerViewV) array.get(i);
                                SparseArray<File> sparseArray = view1.getImageS();
                                SparseArray<String> sparseArrayS = view1.getTextS();
                                for (int j = 0; j < fileS.size(); j++) {
                                    sparseArray.put(view1.position() + j, fileS.get(j));
                                    sparseArrayS.put(view1.position() + j, "");
                                }
                                view1.refresh(sparseArray, sparseArrayS);
                                fileS.clear();
                            }
                        }
                    } else if (array.get(position) instanceof FuckingRecyclerViewH) {
                        // When the tapped field is itself a recycler view, all picks go into it in
                        // consecutive slots starting at view.position().
                        FuckingRecyclerViewH view = (FuckingRecyclerViewH) array.get(position);
                        SparseArray<File> sparseArray = view.getImageS();
                        SparseArray<String> sparseArrayS = view.getTextS();
                        for (int j = 0; j < fileS.size(); j++) {
                            sparseArray.put(view.position() + j, fileS.get(j));
                            sparseArrayS.put(view.position() + j, "");
                        }
                        view.refresh(sparseArray, sparseArrayS);
                    } else if (array.get(position) instanceof FuckingRecyclerViewV) {
                        FuckingRecyclerViewV view = (FuckingRecyclerViewV) array.get(position);
                        SparseArray<File> sparseArray = view.getImageS();
                        SparseArray<String> sparseArrayS = view.getTextS();
                        for (int j = 0; j < fileS.size(); j++) {
                            sparseArray.put(view.position() + j, fileS.get(j));
                            sparseArrayS.put(view.position() + j, "");
                        }
                        view.refresh(sparseArray, sparseArrayS);
                    }
                }
            });
        });

        // Selected PDFs replace the recycler view's contents: fresh SparseArrays are keyed 0 to
        // n-1 instead of being merged with earlier picks.
        launcherPdf = registerForActivityResult(new ActivityResultContracts.OpenMultipleDocuments(), result -> {
            if (result.isEmpty()) return;
            // Nothing happens when the view at pdfIndex is not a PDF recycler view.
            if (array.get(pdfIndex) instanceof FuckingPdfRecyclerView) {
                FuckingPdfRecyclerView view = (FuckingPdfRecyclerView) array.get(pdfIndex);
                SparseArray<Uri> sparseArray = new SparseArray<>();
                SparseArray<String> sparseArrayS = new SparseArray<>();

                for (int i = 0; i < result.size(); i++) {
                    sparseArray.put(i, result.get(i));
                    // The caption for each document is its display name from MyTool.getUriName.
                    sparseArrayS.put(i, MyTool.getUriName(activity, result.get(i)));
                }
                view.refresh(sparseArray, sparseArrayS);
            }
        });
    }

    //初始化執行頁面
    private void get(String str) throws JSONException {
        // Posts FTWS011B with the saved token and the custom function code str. LoginInfo and
        // Arguments travel as JSON strings inside a flat string map.
        HashMap<String, String> data = new HashMap<>();

        JSONObject LoginInfo = new JSONObject();
        LoginInfo.put("程式代碼", "YOUR_APP_CODE");
        LoginInfo.put("免驗證通行碼", save.getToken());
        JSONObject Arguments = new JSONObject();
        Arguments.put("APP代碼", "YOUR_APP_CODE");
        Arguments.put("自定功能代碼", str);
        data.put("LoginInfo", LoginInfo.toString());
        data.put("Arguments", Arguments.toString());

        new ApiTask(activity, "FTWS011B", data, result -> {
            try {
                // The answer must contain DataTable.Row. A missing key throws JSONException, which
                // is logged, and the form stays empty.
                JSONObject DataTable = result.getJSONObject("DataTable");
                JSONArray Row = DataTable.getJSONArray("Row");
                // array is replaced before set runs, because set lays out whatever array holds;
                // this callback is the only caller of set.
                array = new ArrayList<>(FuckingTool.init(activity, Row));
                set();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Makes one pass over array: each view gets parameters spanning start to end with an 8 dp top
     * margin, plus type-specific wiring, and is then added to layout. Some branches first add a
     * companion view returned by FuckingTool.
     */
    private void set() {
        for (int i = 0; i < array.size(); i++) {
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.startToStart = R.id.start;
            params.endToEnd = R.id.end;
            params.topMargin = MyTool.density(activity, 8);
            // The first view hangs under the barrier and each later view under its predecessor,
            // which relies on every view in array having its own id.
            params.topToBottom = i == 0 ? R.id.barrier : array.get(i - 1).getId();
            if (array.get(i) instanceof FuckingEditText) {
                FuckingEditText fuckingEditText = (FuckingEditText) array.get(i);
                // Enabled fields get the stroked background and disabled ones get disable_back.
                if (fuckingEditText.isEnabled()) {
                    fuckingEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_stroke_round));
                } else {
                    fuckingEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
                }
                // Fields of type "P" also get a companion view from FuckingTool.addVisible, added
                // before the field itself.
                if (fuckingEditText.Type().equals("P")) {
                    layout.addView(FuckingTool.addVisible(activity, fuckingEditText));
                }
                // Containing the hidden marker only triggers the lookup; the field takes
                // dataS.get(j) only when its whole value equals titleS.get(j). For example, a
                // value equal to titleS.get(2) becomes dataS.get(2), and an unmatched value is
                // left as it is.
                if (fuckingEditText.Value().contains(getString(R.string.hidden)) && (titleS != null && dataS != null)) {
                    for (int j = 0; j < titleS.size(); j++) {
                        if (fuckingEditText.Value().equals(titleS.get(j))) {
                            fuckingEditText.setText(dataS.get(j));
                            break;
                        }
                    }
                }
            } else if (array.get(i) instanceof FuckingImageView) {
                FuckingImageView fuckingImageView = (FuckingImageView) array.get(i);
                // Copy of i that the lambdas can capture, since the loop variable is not
                // effectively final.
                int index = i;
                // This control empties the field: it records position, clears the stored file and
                // shows a transparent image.
                fuckingImageView.findViewById(R.id.top).setOnClickListener(v -> {
                    position = index;
                    for (View view : array) {
                        if (view instanceof FuckingEditText) {
                            FuckingEditText editText = (FuckingEditText) view;
                            if (editText.isFocused())
                                editText.clearFocus();
                        }
                    }
                    fuckingImageView.File(null);
                    AppCompatImageView imageView = fuckingImageView.findViewById(R.id.imageView);
                    imageView.setImageResource(android.R.color.transparent);
                });
                fuckingImageView.findViewById(R.id.single).setOnClickListener(v -> {
                    position = index;
                    for (View view : array) {
                        if (view instanceof FuckingEditText) {
                            FuckingEditText editText = (FuckingEditText) view;
                            if (editText.isFocused())
                                editText.clearFocus();
                        }
                    }
                    // The ID-card front and back fields offer a choice: item 0 runs SDK detection,
                    // and any other item goes through checkPermission(true). Because isOcr is set,
                    // that path opens the image chooser, then the cropper, then FTWS038 in
                    // onActivityResult.
                    if (TextUtils.equals(fuckingImageView.Name(), getString(R.string.id_card_front))) {
                        isFront = true;
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.choose_resource)
                                .setItems(getResources().getStringArray(R.array.ocr_array), (dialog, which) -> {
                                    isOcr = true;
                                    if (which == 0) {
                                        startOcr();
                                    } else {
                                        checkPermission(true);
                                    }
                                }).show();

                    } else if (TextUtils.equals(fuckingImageView.Name(), getString(R.string.id_card_back))) {
                        isFront = false;
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.choose_resource)
                                .setItems(getResources().getStringArray(R.array.ocr_array), (dialog, which) -> {
                                    isOcr = true;
                                    if (which == 0) {
                                        startOcr();
                                    } else {
                                        checkPermission(true);
                                    }
                                }).show();
                    } else {
                        // For other image fields isOcr is false, so item 0 captures a photo
                        // through checkPermission (request 6853 into getUri) and any other item
                        // opens the image chooser without a camera check.
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.choose_resource)
                                .setItems(getResources().getStringArray(R.array.ocr_array), (dialog, which) -> {
                                    isOcr = false;
                                    checkPermission(which == 0);
                                }).show();
                    }
                });
                // Multiple selection starts at this field; the launcher callback fills it and the
                // following fields.
                fuckingImageView.findViewById(R.id.multi).setOnClickListener(v -> {
                    position = index;
                    for (View view : array) {
                        if (view instanceof FuckingEditText) {
                            FuckingEditText editText = (FuckingEditText) view;
                            if (editText.isFocused())
                                editText.clearFocus();
                        }
                    }
                    launcher.launch("image/*");
                });
            } else if (array.get(i) instanceof FuckingRecyclerViewH || array.get(i) instanceof FuckingRecyclerViewV) {
                // The recycler views get the shared launcher, so their picks go through the same
                // callback, which targets position.
                if (array.get(i) instanceof FuckingRecyclerViewH)
                    ((FuckingRecyclerViewH) array.get(i)).setLauncher(launcher);
                else
                    ((FuckingRecyclerViewV) array.get(i)).setLauncher(launcher);
                int index = i;
                ((RecyclerView) array.get(i)).addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                        if (e.getAction() == MotionEvent.ACTION_DOWN) {
                            position = index;
                            for (View view : array) {
                                if (view instanceof FuckingEditText) {
                                    FuckingEditText editText = (FuckingEditText) view;
                                    if (editText.isFocused())
                                        editText.clearFocus();
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });
            } else if (array.get(i) instanceof AppCompatTextView) {
                // Text views and buttons get a 16 dp top margin instead of 8.
                params.topMargin = MyTool.density(activity, 16);
                AppCompatTextView textView = (AppCompatTextView) array.get(i);
                // A text view tagged "Q" also gets a companion view from
                // FuckingTool.addTextViewPin.
                if (textView.getTag().equals("Q")) {
                    layout.addView(FuckingTool.addTextViewPin(activity, textView));
                }
            } else if (array.get(i) instanceof FuckingSpinner) {
                FuckingSpinner fuckingSpinner = (FuckingSpinner) array.get(i);
                // Selects the first entry whose value equals Preset, counting in the copy's
                // iteration order; for example, values X, Y, Z with preset Y select index 1. When
                // nothing matches, the selection is left unchanged.
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<>(fuckingSpinner.HashMap());
                int index = 0;
                for (String key : hashMap.keySet()) {
                    String value = hashMap.get(key);
                    if (value == null) return;
                    if (value.equals(fuckingSpinner.Preset())) {
                        fuckingSpinner.setSelection(index);
                        break;
                    }
                    index++;
                }
                layout.addView(FuckingTool.addPin(activity, fuckingSpinner));
            } else if (array.get(i) instanceof FuckingButton) {
                params.topMargin = MyTool.density(activity, 16);
                FuckingButton fuckingButton = (FuckingButton) array.get(i);
                // Each form button opens another function through sendCode, using the button's
                // Name as the key into MySave.
                fuckingButton.setOnClickListener(v -> {
                    try {
                        sendCode(fuckingButton.Name());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else if (array.get(i) instanceof FuckingPdfButton) {
                // A PDF button targets the view directly after it only when that view is a
                // FuckingPdfRecyclerView; otherwise the previous pdfIndex stays in place.
                int index = i;
                ((FuckingPdfButton) array.get(i)).setOnClickListener(v -> {
                    if (array.get(index + 1) instanceof FuckingPdfRecyclerView) {
                        pdfIndex = index + 1;
                    }
                    launcherPdf.launch(new String[]{"application/pdf"});
                });
            }
            // The parameters are applied after the type branches so that their margin changes take
            // effect.
            array.get(i).setLayoutParams(params);
            layout.addView(array.get(i));
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = R.id.start;
        params.endToEnd = R.id.end;
        // The submit button is chained under the last view, or the barrier when the form has no
        // rows, and pinned to the layout bottom.
        params.topToBottom = array.isEmpty() ? R.id.barrier : array.get(array.size() - 1).getId();
        params.bottomToBottom = layout.getId();
        params.topMargin = MyTool.density(activity, 16);
        params.bottomMargin = MyTool.density(activity, 16);
        // Local view that shadows the button field; its label comes from this.button.
        AppCompatButton button = new AppCompatButton(activity);
        button.setText(this.button);
        button.setLayoutParams(params);
        button.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_solid_round));
        button.setOnClickListener(v -> {
            try {
                send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        layout.addView(button);
        // Auto mode submits immediately; send still runs its validation first.
        if (auto) {
            try {
                send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * isTaking true needs camera permission. With isOcr set it opens the chooser (200); otherwise
     * it captures straight into getUri() (6853). false opens the chooser without a permission
     * check.
     */
    private void checkPermission(boolean isTaking) {
        if (isTaking) {
            if (ContextCompat.checkSelfPermission(activity, permission[0]) == PackageManager.PERMISSION_GRANTED) {
                if (isOcr) {
                    startActivityForResult(CropImage.getPickImageChooserIntent(activity, getString(R.string.choose_resource), false, false), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);

                } else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full image to getUri(), which is
                    // why the 6853 branch of onActivityResult rebuilds the same Uri instead of
                    // reading the returned intent.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
                    startActivityForResult(intent, 6853);
                }
            } else {
                // After the user answers, onRequestPermissionsResult continues the same flow.
                ActivityCompat.requestPermissions(activity, permission, PERMISSION_CAMERA);
            }
        } else {
            startActivityForResult(CropImage.getPickImageChooserIntent(activity, getString(R.string.choose_resource), false, false), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int PERMISSION_CAMERA = 2217;
    private final String[] permission = {Manifest.permission.CAMERA};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CAMERA: {
                // When permission is denied, or the request is cancelled so grantResults is empty,
                // nothing is launched and isOcr keeps its value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isOcr) {
                        startActivityForResult(CropImage.getPickImageChooserIntent(activity, getString(R.string.choose_resource), false, false), CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE);
                    } else {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUri());
                        startActivityForResult(intent, 6853);
                    }
                }
            }
        }
    }

    /**
     * Looks up the saved JSON menu entry for code. Function FTWS022 always opens AnnexActivity and
     * forwards titleS and dataS; otherwise the layout type chooses the screen, and an unknown type
     * does nothing. A missing key throws JSONException, which the click listener logs.
     */
    private void sendCode(String code) throws JSONException {
        JSONObject object = new JSONObject(save.get(code));
        Log.w("ted", "url = " + code);
        Log.w("ted", "object = " + object);
        Intent intent = new Intent();
        if (TextUtils.equals(object.getString("函式url"), "FTWS022")) {
            intent.setClass(activity, AnnexActivity.class);
            intent.putExtra("url", object.getString("函式url"));
            intent.putExtra("code", object.getString("自定功能代碼"));
            intent.putExtra("title", titleS);
            intent.putExtra("data", dataS);
            startActivity(intent);
            return;
        }
        switch (object.getString("畫面版型")) {
            case "標準":
                // A fresh instance of this screen gets no "title" or "data" extras, so its lists
                // are null and placeholder lookup is skipped there.
                intent.setClass(activity, ApplicationActivity.class);
                intent.putExtra("name", object.getString("選單名稱"));
                intent.putExtra("url", object.getString("函式url"));
                intent.putExtra("code", object.getString("自定功能代碼"));
                intent.putExtra("button", object.getString("執行按鈕名稱"));
                startActivity(intent);
                break;
            case "進件查詢":
                intent.setClass(activity, AppSearchActivity.class);
                intent.putExtra("name", object.getString("選單名稱"));
                intent.putExtra("url", object.getString("函式url"));
                intent.putExtra("code", object.getString("自定功能代碼"));
                intent.putExtra("button", object.getString("執行按鈕名稱"));
                startActivity(intent);
                break;
            case "案件查詢":
                intent.setClass(activity, SearchActivity.class);
                intent.putExtra("name", object.getString("選單名稱"));
                intent.putExtra("url", object.getString("函式url"));
                intent.putExtra("code", object.getString("自定功能代碼"));
                intent.putExtra("button", object.getString("執行按鈕名稱"));
                startActivity(intent);
                break;
            case "最新消息":
                intent.setClass(activity, NewsActivity.class);
                intent.putExtra("name", object.getString("選單名稱"));
                intent.putExtra("url", object.getString("函式url"));
                startActivity(intent);
                break;
        }
    }

    /**
     * Validates, collects the field values, replaces hidden placeholders, merges recognised
     * ID-card fields into Arguments, posts everything to url, and then navigates away.
     */
    private void send() throws JSONException {
        // When FuckingTool.checkValue returns true, nothing is sent.
        if (FuckingTool.checkValue(activity, array)) return;
        HashMap<String, String> data = new HashMap<>(FuckingTool.getValue(activity, array));
        //處理隱藏參數
        if (titleS != null && dataS != null) {
            // Every value is parsed as a JSON object, and its hidden placeholders are replaced by
            // exact match against titleS, as in set. Putting a new value under an existing key
            // does not change the HashMap's structure, so it does not break the keySet iteration.
            for (String key : data.keySet()) {
                String value = data.get(key);
                if (value == null) return;
                JSONObject object = new JSONObject(value);
                if (value.length() == 0) return;
                for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                    String k = it.next();
                    String v = object.getString(k);
                    if (v.contains(getString(R.string.hidden))) {
                        for (int i = 0; i < titleS.size(); i++) {
                            if (v.equals(titleS.get(i))) {
                                object.put(k, dataS.get(i));
                                break;
                            }
                        }
                    }
                }
                data.put(key, object.toString());
            }
        }
        //過濾日期參數
        ArrayList<String> getS = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) instanceof FuckingEditText) {
                FuckingEditText editText = (FuckingEditText) array.get(i);
                getS.add(editText.Name());
            }
        }
        String Arguments = data.get("Arguments");
        if (Arguments != null) {
            JSONObject object1 = new JSONObject(Arguments);
            // Walks the accumulated recognition results in the object field and copies into
            // Arguments every key that is not also a text field name.
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = object.getString(key);
                if (!getS.contains(key)) {
                    if (TextUtils.equals(key, getString(R.string.birthday)) || TextUtils.equals(key, getString(R.string.apply_take_day))) {
                        // The two date keys are rewritten: everything before the last four
                        // characters is parsed as a number and 1911 is added. For example,
                        // "1120315" gives 112 + 1911 = 2023 followed by "0315", so "20230315".
                        object1.put(key, (Integer.parseInt(value.substring(0, value.length() - 4)) + 1911) + value.substring(value.length() - 4));
                    } else {
                        object1.put(key, value);
                    }
                }
            }
            data.put("Arguments", object1.toString());
        }
        // After the service answers, isDelete leads back to LoginActivity, and finishAffinity
        // closes this task's activities. Otherwise each returned URL is opened and this screen
        // finishes.
        new ApiTask(activity, url, data, result -> {
            if (isDelete) {
                startActivity(new Intent(activity, LoginActivity.class));
                finishAffinity();
                return;
            }
            String processUrl = result.optString("進件URL");
            // optString returns an empty string for a missing key. Only http and https values are
            // opened, and when both URLs are valid, both views are started.
            if (!TextUtils.isEmpty(processUrl) && (processUrl.startsWith("https://") || processUrl.startsWith("http://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(processUrl));
                startActivity(intent);
            }
            String executeUrl = result.optString("ExecuteURL");
            if (!TextUtils.isEmpty(executeUrl) && (executeUrl.startsWith("https://") || executeUrl.startsWith("http://"))) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(executeUrl));
                startActivity(intent);
            }
            finish();
        }).start();
    }

    /**
     * Always the same cache file, so each capture overwrites the previous one. The authority has
     * to match a FileProvider declared in the manifest, or getUriForFile throws.
     */
    private Uri getUri() {
        return FileProvider.getUriForFile(activity, "tw.com.fartrust.FTAPP011.provider", new File(getExternalCacheDir(), "pickImageResult.jpeg"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, camera or crop resets isOcr, so the next crop result fills a field.
        if (resultCode != RESULT_OK) {
            isOcr = false;
            return;
        }
        if (requestCode == CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE) {
            // Chooser picks and camera captures both go to the cropper with guidelines on; its
            // result comes back under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity(CropImage.getPickImageResultUri(activity, data)).setGuidelines(CropImageView.Guidelines.ON).start(activity);
        } else if (requestCode == 6853) {
            CropImage.activity(getUri()).setGuidelines(CropImageView.Guidelines.ON).start(activity);
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Uri uri = CropImage.getActivityResult(data).getUri();
            //壓縮圖片並轉成 File
            ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.uploading);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            if (isOcr) {
                // The flag is cleared as soon as the crop is consumed, so only this image is sent
                // for recognition.
                isOcr = false;
                MyTool.newFile(activity, uri, progressDialog, newFile -> {
                    try {
                        JSONObject LoginInfo = new JSONObject();
                        LoginInfo.put("程式代碼", "YOUR_APP_CODE");
                        LoginInfo.put("免驗證通行碼", "YOUR_PASS_CODE");
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Decoding with inJustDecodeBounds reads the dimensions without allocating
                        // pixels.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(newFile.getPath(), options);
                        int width = options.outWidth;
                        int height = options.outHeight;
                        options.inJustDecodeBounds = false;
                        // For example, 4000x3000 gives min(4, 3) = 3, which BitmapFactory rounds
                        // down to a power of two, so the image decodes at 2000x1500. Any side
                        // under 1000 px gives 0, which is treated as 1, so the image decodes at
                        // full size.
                        options.inSampleSize = Math.min(width / 1000, height / 1000);
                        Bitmap bitmap = BitmapFactory.decodeFile(newFile.getPath(), options);
                        // The name comes from the bitmap's default toString (class name and hash),
                        // so it differs from one bitmap to the next.
                        File file = new File(getCacheDir(), bitmap.toString() + ".jpg");
                        FileOutputStream fOut;
                        try {
                            fOut = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                            fOut.close();
                            bitmap.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JSONObject Arguments = new JSONObject();
                        Arguments.put("檔案格式", "jpeg");
                        // The side comes from isFront, because a cropped picture carries no
                        // detection mode.
                        Arguments.put("正反面", isFront ? "正面" : "反面");
                        String encode = MyTool.newBase64(activity, file, true);
                        Arguments.put("影像檔", encode);
                        HashMap<String, String> data1 = new HashMap<>();
                        data1.put("Arguments", Arguments.toString());
                        data1.put("LoginInfo", LoginInfo.toString());
                        ApiTask apiTask = new ApiTask(activity, "FTWS038", data1, result -> {
                            // Skips dismissing when the activity is already finishing and its
                            // window may be gone.
                            if (!activity.isFinishing() && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Intent intent = new Intent(activity, ResultActivity.class);
                            intent.putExtra("result", result.toString());
                            // ResultActivity receives newFile, not the downscaled copy sent for
                            // recognition, so the form keeps that image.
                            intent.putExtra("file", newFile.getPath());
                            intent.putExtra("isFront", isFront);
                            startActivityForResult(intent, 87);
                        });
                        apiTask.setProgress(progressDialog);
                        apiTask.start();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            } else {
                MyTool.newFile(activity, uri, progressDialog, newFile -> {
                    if (!activity.isFinishing() && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A crop that is not for recognition fills the field at position, the same way
                    // as a single pick from the launcher.
                    if (array.get(position) instanceof FuckingImageView) {
                        //ImageView
                        FuckingImageView view = (FuckingImageView) array.get(position);
                        view.File(newFile);
                        AppCompatImageView imageView = view.findViewById(R.id.imageView);
                        imageView.setImageURI(uri);
                    } else if (array.get(position) instanceof FuckingRecyclerViewH) {
                        FuckingRecyclerViewH view = (FuckingRecyclerViewH) array.get(position);
                        SparseArray<File> fileSparseArray = view.getImageS();
                        SparseArray<String> sparseArray = view.getTextS();
                        fileSparseArray.put(view.position(), newFile);
                        sparseArray.put(view.position(), "");
                        view.refresh(fileSparseArray, sparseArray);
                    } else if (array.get(position) instanceof FuckingRecyclerViewV) {
                        FuckingRecyclerViewV view = (FuckingRecyclerViewV) array.get(position);
                        SparseArray<File> fileSparseArray = view.getImageS();
                        SparseArray<String> sparseArray = view.getTextS();
                        fileSparseArray.put(view.position(), newFile);
                        sparseArray.put(view.position(), "");
                        view.refresh(fileSparseArray, sparseArray);
                    }
                });
            }
        } else if (requestCode == 87) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String path = bundle.getString("file");
                // A default of -1 means ResultActivity sent no position, so the current one stays.
                int index = bundle.getInt("position", -1);
                if (index != -1) {
                    position = index;
                }
                if (path != null) {
                    File file = new File(path);
                    if (array.get(position) instanceof FuckingImageView) {
                        //ImageView
                        FuckingImageView view = (FuckingImageView) array.get(position);
                        view.File(file);
                        AppCompatImageView imageView = view.findViewById(R.id.imageView);
                        // Glide loads the file asynchronously, while the other branches use
                        // setImageURI.
                        Glide.with(activity).load(file).into(imageView);
                    } else if (array.get(position) instanceof FuckingRecyclerViewH) {
                        FuckingRecyclerViewH view = (FuckingRecyclerViewH) array.get(position);
                        SparseArray<File> fileSparseArray = view.getImageS();
                        SparseArray<String> sparseArray = view.getTextS();
                        fileSparseArray.put(view.position(), file);
                        sparseArray.put(view.position(), "");
                        view.refresh(fileSparseArray, sparseArray);
                    } else if (array.get(position) instanceof FuckingRecyclerViewV) {
                        FuckingRecyclerViewV view = (FuckingRecyclerViewV) array.get(position);
                        SparseArray<File> fileSparseArray = view.getImageS();
                        SparseArray<String> sparseArray = view.getTextS();
                        fileSparseArray.put(view.position(), file);
                        sparseArray.put(view.position(), "");
                        view.refresh(fileSparseArray, sparseArray);
                    }
                }
                String res = bundle.getString("result");
                if (res != null) {
                    try {
                        JSONObject object = new JSONObject(res);
                        // Each returned key is stored in object and written into every text field
                        // whose Name equals the key.
                        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                            String key = it.next();
                            String value = object.getString(key);
                            this.object.put(key, value);
                            for (int i = 0; i < array.size(); i++) {
                                if (array.get(i) instanceof FuckingEditText) {
                                    FuckingEditText editText = (FuckingEditText) array.get(i);
                                    if (TextUtils.equals(editText.Name(), key)) {
                                        editText.setText(value);
                                    }
                                }
                            }
                        }
                        Log.e("ted", "object = " + this.object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Bound by ButterKnife to the back view in the layout.
     */
    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
