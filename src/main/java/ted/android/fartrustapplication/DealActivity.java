/*
 * Builds a form at runtime from rows returned by the web service. It then computes an estimate
 * from a second form and submits the first. onCreate reads the name, url and code extras, and
 * get() requests FTWS011B. The reply's DataTable Row array becomes views through FuckingTool.init,
 * which are stored in array and laid out by set(). The count button loads a saved definition into
 * object, fetches its form, copies the user's entries into it by Name, and shows the reply in
 * count. Confirm validates array, posts it to url, and opens QrActivity. An OK result from that
 * request closes this screen.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealActivity extends AppCompatActivity {
    @BindView(R.id.mid)
    AppCompatTextView mid;

    @BindView(R.id.layout)
    ConstraintLayout layout;

    @BindView(R.id.countText)
    AppCompatTextView count;

    @BindView(R.id.text)
    AppCompatTextView text;

    private final AppCompatActivity activity = this;

    /**
     * 需取得的項目
     */
    private JSONObject object;

    /**
     * 要求 api 的網址
     */
    private String url;

    private String code;

    private MySave save;

    /**
     * The list starts empty, so send() before the first reply validates and sends no fields.
     */
    private ArrayList<View> array = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal);
        ButterKnife.bind(activity);
        save = new MySave(activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mid.setText(bundle.getString("name"));
            url = bundle.getString("url");
            code = bundle.getString("code");
        }
        try {
            get(code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the app code and the saved token as LoginInfo, and the app and function codes as
     * Arguments. Both are JSON strings in a string map.
     */
    private void get(String code) throws JSONException {
        JSONObject login = new JSONObject();
        login.put("程式代碼", Config.app);
        login.put("免驗證通行碼", save.getToken());

        JSONObject json = new JSONObject();
        json.put("APP代碼", Config.app);
        json.put("自定功能代碼", code);

        HashMap<String, String> map = new HashMap<>();
        map.put(Config.LoginInfo, login.toString());
        map.put(Config.Arguments, json.toString());
        new ApiTask(activity, "FTWS011B", map, object -> {
            try {
                JSONArray array = object.getJSONObject("DataTable").getJSONArray(Config.row);
                // The field is replaced, so later set, setCount and send calls all work on these
                // views.
                this.array = new ArrayList<>(FuckingTool.init(activity, array));
                set();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Chains the views vertically. The first is placed below R.id.barrier and each later one below
     * its predecessor's id, so every view needs a distinct id to anchor the next.
     */
    private void set() {
        for (int i = 0; i < array.size(); i++) {
            // A zero width with start and end constraints stretches each view between R.id.start
            // and R.id.end.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(
                    0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.startToStart = R.id.start;
            layoutParams.endToEnd = R.id.end;
            layoutParams.topMargin = MyTool.density(activity, 8);
            layoutParams.topToBottom = i == 0 ? R.id.barrier : array.get(i - 1).getId();

            // FuckingEditText is tested before AppCompatTextView, so edit texts get a background
            // and keep the 8 margin while plain text views get 16.
            if (array.get(i) instanceof FuckingEditText) {
                FuckingEditText editText = (FuckingEditText) array.get(i);
                if (editText.isEnabled()) {
                    editText.setBackgroundResource(R.drawable.sub_stroke_round);
                } else {
                    editText.setBackgroundResource(R.drawable.disable_back);
                }
            } else if (array.get(i) instanceof AppCompatTextView) {
                layoutParams.topMargin = MyTool.density(activity, 16);
            } else if (array.get(i) instanceof FuckingSpinner) {
                FuckingSpinner spinner = (FuckingSpinner) array.get(i);
                // Selects the entry whose value equals Preset, counting positions in the map's
                // iteration order. For example, with entries a→X and b→Y and a Preset of Y, the
                // selection is 1.
                LinkedHashMap<String, String> map = new LinkedHashMap<>(spinner.HashMap());
                int j = 0;
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    if (value == null) {
                        return;
                    }
                    if (value.equals(spinner.Preset())) {
                        spinner.setSelection(j);
                        break;
                    }
                    j++;
                }

                // The pin is added to the layout before the spinner itself.
                View pin = FuckingTool.addPin(activity, spinner);
                layout.addView(pin);
            }
            array.get(i).setLayoutParams(layoutParams);
            layout.addView(array.get(i));
        }
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) text.getLayoutParams();
        // Moves text below the last added view so it follows the generated form, or below the
        // barrier when the form has no rows.
        params.topToBottom = array.isEmpty() ? R.id.barrier : array.get(array.size() - 1).getId();
        text.setLayoutParams(params);
    }

    @OnClick(R.id.countButton)
    void button() {
        try {
            getCount();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved 期付金計算 entry must parse as JSON and hold 自定功能代碼. Otherwise a JSONException ends the
     * call inside button() before any request.
     */
    private void getCount() throws JSONException {
        object = new JSONObject(save.get("期付金計算"));
        JSONObject login = new JSONObject();
        login.put("程式代碼", Config.app);
        login.put("免驗證通行碼", save.getToken());

        JSONObject json = new JSONObject();
        json.put("APP代碼", Config.app);
        json.put("自定功能代碼", object.getString("自定功能代碼"));

        HashMap<String, String> map = new HashMap<>();
        map.put(Config.LoginInfo, login.toString());
        map.put(Config.Arguments, json.toString());
        new ApiTask(activity, "FTWS011B", map, object -> {
            try {
                JSONArray array = object.getJSONObject("DataTable").getJSONArray(Config.row);
                ArrayList<View> list = new ArrayList<>(FuckingTool.init(activity, array));
                setCount(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Copies the main form's state into the count form by matching Name. An edit text named X
     * receives the text of the main edit text named X. Spinners and radios take over Must, Tag,
     * Name, Preset, options and selection.
     */
    private void setCount(ArrayList<View> list) throws JSONException {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FuckingEditText) {
                FuckingEditText editText = (FuckingEditText) list.get(i);
                for (int j = 0; j < array.size(); j++) {
                    if (!(array.get(j) instanceof FuckingEditText)) {
                        continue;
                    }

                    FuckingEditText text = (FuckingEditText) array.get(j);
                    if (TextUtils.equals(editText.Name(), text.Name())) {
                        editText.setText(MyTool.getText(text));
                    }
                }
            } else if (list.get(i) instanceof FuckingSpinner) {
                FuckingSpinner spinner = (FuckingSpinner) list.get(i);
                for (int j = 0; j < array.size(); j++) {
                    if (!(array.get(j) instanceof FuckingSpinner)) {
                        continue;
                    }

                    FuckingSpinner s = (FuckingSpinner) array.get(j);
                    if (TextUtils.equals(spinner.Name(), s.Name())) {
                        spinner.Must(s.Must());
                        spinner.Tag(TextUtils.equals(s.Tag(), Config.Arguments) ? "A" : "L");
                        spinner.Name(s.Name());
                        spinner.Preset(s.Preset());
                        spinner.HashMap(s.HashMap());
                        spinner.setSelection(s.getSelectedItemPosition());
                    }
                }
            } else if (list.get(i) instanceof HorizontalScrollView) {
                HorizontalScrollView view = (HorizontalScrollView) list.get(i);
                // The radio group is expected as the first child of each HorizontalScrollView in
                // both lists.
                FuckingRadio radio = (FuckingRadio) view.getChildAt(0);
                for (int j = 0; j < array.size(); j++) {
                    if (!(array.get(j) instanceof HorizontalScrollView)) {
                        continue;
                    }

                    FuckingRadio r = (FuckingRadio) ((HorizontalScrollView) array.get(j)).getChildAt(0);
                    if (TextUtils.equals(radio.Name(), r.Name())) {
                        radio.Must(r.Must());
                        radio.Tag(TextUtils.equals(r.Tag(), Config.Arguments) ? "A" : "L");
                        radio.Name(r.Name());
                        radio.Preset(r.Preset());
                        radio.HashMap(r.HashMap());
                        // Checks the button at the same index k in the count form, which assumes
                        // both groups list their buttons in the same order.
                        for (int k = 0; k < r.getChildCount(); k++) {
                            if (((RadioButton) r.getChildAt(k)).isChecked()) {
                                ((RadioButton) radio.getChildAt(k)).setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // A true result from checkValue stops here without sending.
        if (FuckingTool.checkValue(activity, list)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(FuckingTool.getValue(activity, list));
        // Here object is still the saved definition field, while inside the lambda the name refers
        // to the reply.
        new ApiTask(activity, object.getString("函式url"), map, object -> {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = object.keys();
            // Values are joined in key order with no separator, so {"a":"1","b":"2"} shows as
            // "12".
            while (iterator.hasNext()) {
                builder.append(object.get(iterator.next()));
            }
            count.setText(builder);
        }).start();
    }

    @OnClick(R.id.confirm)
    void confirm() {
        try {
            send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates and posts the main form to the url from the extras, then shows the reply converted
     * to XML as a QR code.
     */
    private void send() throws JSONException {
        if (FuckingTool.checkValue(activity, array)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>(FuckingTool.getValue(activity, array));
        new ApiTask(activity, url, map, object -> {
            Intent intent = new Intent(activity, QrActivity.class);
            intent.putExtra("content", MyTool.jsonToXml(activity, object));
            // Request code 87 is matched in onActivityResult so a successful QR screen also closes
            // this one.
            startActivityForResult(intent, 87);
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled QR screen leaves the form open for another attempt.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 87:
                finish();
                break;
        }
    }

    /**
     * Cancel, like back, discards the form without sending anything.
     */
    @OnClick(R.id.cancel)
    void cancel() {
        finish();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
