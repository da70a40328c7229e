/*
 * Fills a form from the file and result extras and returns it to the caller. onCreate shows the
 * photo and adds a label and an edit for each key of the result JSON, keeping key and edit at the
 * same index in keyS and textS. confirm walks those lists to rebuild the JSON from the edits.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows an ID card's photo and the fields read from it, each in an editable text. Confirm returns
 * the photo's path as "file" and the fields, as edited, as the JSON "result".
 */
public class ResultActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;

    @BindView(R.id.imageView)
    AppCompatImageView imageView;
    @BindView(R.id.layout)
    LinearLayout layout;

    private String file;
    private final ArrayList<String> keyS = new ArrayList<>();
    /**
     * Parallel to keyS: textS.get(i) edits the value of keyS.get(i).
     */
    private final ArrayList<AppCompatEditText> textS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        ButterKnife.bind(activity);
        file = getIntent().getStringExtra("file");
        // decodeFile gives null for a file it cannot read as an image, which leaves the view
        // empty.
        if (file != null) imageView.setImageBitmap(BitmapFactory.decodeFile(file));
        try {
            JSONObject result = new JSONObject(getIntent().getStringExtra("result"));
            // Rows follow the key order of the parsed result.
            for (Iterator<String> iterator = result.keys(); iterator.hasNext(); ) {
                String key = iterator.next();
                AppCompatTextView name = new AppCompatTextView(activity);
                name.setText(key);
                AppCompatEditText text = new AppCompatEditText(activity);
                text.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_stroke_round));
                text.setText(result.getString(key));
                layout.addView(name);
                layout.addView(text);
                keyS.add(key);
                textS.add(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.confirm)
    void confirm() {
        JSONObject result = new JSONObject();
        try {
            // Each edit's text goes back under its original key; keys cannot be added or renamed
            // here.
            for (int i = 0; i < keyS.size(); i++) result.put(keyS.get(i), MyTool.getText(textS.get(i)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // file is returned unchanged, and is null if the extra was absent.
        setResult(RESULT_OK, new Intent().putExtra("file", file).putExtra("result", result.toString()));
        finish();
    }

    @OnClick(R.id.back)
    void back() {
        // Cancelling returns no data.
        setResult(RESULT_CANCELED);
        finish();
    }
}
