/*
 * Builds the success text from a string resource and adds one line per key of the JSON object held
 * under Config.Arguments in the intent's hashMap extra, then shows it in the bound text view.
 */
package ted.android.fartrustapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows that the installment deal was paid, with the transaction's arguments. OK returns
 * RESULT_OK, which closes the QR and deal screens too.
 */
public class SuccessActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;

    @BindView(R.id.text)
    AppCompatTextView text;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);
        // Binding has to follow setContentView, because the views are looked up in the window's
        // content.
        ButterKnife.bind(activity);
        StringBuilder builder = new StringBuilder(getString(R.string.success));
        // If the extra is missing, or it has no Config.Arguments entry, only the success string is
        // shown.
        HashMap<String, String> hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");
        if (hashMap != null && hashMap.get(Config.Arguments) != null) {
            try {
                JSONObject arguments = new JSONObject(hashMap.get(Config.Arguments));
                for (Iterator<String> iterator = arguments.keys(); iterator.hasNext(); ) {
                    String key = iterator.next();
                    // Each pair becomes a line of the form key：value with a full-width colon, so
                    // the arguments {"金額":"100"} add the line 金額：100.
                    builder.append('\n').append(key).append("：").append(arguments.getString(key));
                }
            } catch (JSONException e) {
                // Bad JSON is only logged, and the screen still shows whatever lines were built
                // before the error.
                e.printStackTrace();
            }
        }
        text.setText(builder);
    }

    @OnClick(R.id.ok)
    void ok() {
        setResult(RESULT_OK);
        finish();
    }
}
