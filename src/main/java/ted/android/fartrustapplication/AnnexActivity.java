/*
 * Reads a case's attachments and offers them for viewing. onCreate takes the extras and calls get,
 * whose FTWS011B reply FuckingTool.init turns into views. send reads their values, swaps marked
 * values for the case's data and posts them to url. Each returned row goes to fileS with its label
 * at the same index in nameS, so a tap on label n lets open write row n to the cache and hand it
 * to a viewer.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attachments of a case. The form of the "code" extra is filled with the case's hidden values
 * (the "title"/"data" pairs) and sent to "url"; each file of the reply is listed, and a tap opens
 * it through the FileProvider.
 */
public class AnnexActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;

    @BindView(R.id.mid)
    AppCompatTextView mid;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private MySave save;
    private String url;
    /**
     * Parallel lists from the extras; either is null when its extra is absent, which send checks
     * before using them.
     */
    private ArrayList<String> titleS = new ArrayList<>();
    private ArrayList<String> dataS = new ArrayList<>();
    /**
     * The form views are never added to a layout; they only supply the values that send posts.
     */
    private ArrayList<View> array = new ArrayList<>();
    /**
     * Filled together, so index i of nameS labels row i of fileS.
     */
    private final ArrayList<String> nameS = new ArrayList<>();
    private final ArrayList<JSONObject> fileS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_annex);
        ButterKnife.bind(activity);
        save = new MySave(activity);
        mid.setText(R.string.annex);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // Any failure in open ends in the error dialog, such as bad Base64, a FileProvider error
        // or no app for the type.
        recyclerView.setAdapter(new TextAdapter(nameS, position -> {
            try {
                open(position);
            } catch (Exception e) {
                e.printStackTrace();
                MyTool.showDialog(activity, R.string.error_file, true, null);
            }
        }));
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        url = bundle.getString("url");
        titleS = bundle.getStringArrayList("title");
        dataS = bundle.getStringArrayList("data");
        try {
            get(bundle.getString("code"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void get(String code) throws JSONException {
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("程式代碼", Config.app);
        loginInfo.put("免驗證通行碼", save.getToken());
        JSONObject arguments = new JSONObject();
        arguments.put("APP代碼", Config.app);
        arguments.put("自定功能代碼", code);
        HashMap<String, String> map = new HashMap<>();
        map.put(Config.LoginInfo, loginInfo.toString());
        map.put(Config.Arguments, arguments.toString());
        new ApiTask(activity, "FTWS011B", map, result -> {
            array = new ArrayList<>(FuckingTool.init(activity, result.getJSONObject("DataTable").getJSONArray(Config.row)));
            send();
        }).start();
    }

    /**
     * A value holding the hidden marker that equals a title is replaced by that title's data, as
     * DetailActivity does.
     */
    private void send() throws JSONException {
        HashMap<String, String> map = FuckingTool.getValue(activity, array);
        // Only existing keys get new values, so neither loop adds or removes a key while it
        // iterates.
        for (String key : map.keySet()) {
            JSONObject object = new JSONObject(map.get(key));
            for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
                String name = iterator.next();
                String value = object.getString(name);
                // The whole value must equal a title. With titleS [A, B], both holding the marker,
                // and dataS [x, y], a value equal to B becomes y; a repeated title uses its first
                // index.
                if (value.contains(getString(R.string.hidden)) && titleS != null && dataS != null
                        && titleS.contains(value))
                    object.put(name, dataS.get(titleS.indexOf(value)));
            }
            map.put(key, object.toString());
        }
        new ApiTask(activity, url, map, result -> {
            JSONObject table = result.getJSONObject("DataTable");
            JSONArray rowS = table.optJSONArray(Config.row);
            // One file arrives as a single object rather than an array, so it is wrapped to let
            // one loop serve both shapes.
            if (rowS == null) rowS = new JSONArray().put(table.getJSONObject(Config.row));
            for (int i = 0; i < rowS.length(); i++) {
                JSONObject row = rowS.getJSONObject(i);
                fileS.add(row);
                // For example, the first row with extension pdf is labelled with the annex text
                // followed by 1.pdf.
                nameS.add(getString(R.string.annex) + (i + 1) + "." + row.getString(getString(R.string.extension)));
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }).start();
    }

    private void open(int position) throws Exception {
        JSONObject row = fileS.get(position);
        String extension = row.getString(getString(R.string.extension));
        // One cache file per position, so opening a row again overwrites its earlier copy.
        File file = new File(getCacheDir(), "annex_" + (position + 1) + "." + extension);
        // The stream closes before the viewer starts, so the viewer gets the complete file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(row.getString(getString(R.string.file_content)), Base64.DEFAULT));
        }
        // getUriForFile throws unless this authority belongs to a declared FileProvider whose
        // paths cover the cache directory.
        Uri uri = FileProvider.getUriForFile(activity, "tw.com.fartrust.FTAPP011.provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // MimeTypeMap keys are lower case, so PDF is looked up as pdf; an unknown extension gives
        // a null type.
        intent.setDataAndType(uri, MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase()));
        // Lets the viewing app read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
