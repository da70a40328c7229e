/*
 * Shows a read-only list of label and value pairs, plus one button per linked function, built as
 * views at run time inside a ConstraintLayout. When the starting intent carries extras, the title
 * and both lists come from them and set() draws them at once. Otherwise init() asks FTWS011B for
 * the field rows of the function saved under 基本資料. get() then posts those fields' values to that
 * function's URL, and the reply fills titleS, dataS and buttonS before set() runs. A button tap
 * reads the function saved under its code and opens ApplicationActivity for it.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;

    private MySave save;
    /**
     * The function row loaded in init(); get() reads its 函式url, so get() must not run before
     * init() has set it.
     */
    private JSONObject object;

    /**
     * Input views built by FuckingTool.init from the FTWS011B rows; their values form the request
     * sent in get().
     */
    private ArrayList<View> array = new ArrayList<>();
    /**
     * titleS and dataS are parallel: entry i of each is one label and its value, and set() relies
     * on the two having equal sizes.
     */
    private ArrayList<String> titleS = new ArrayList<>();
    private ArrayList<String> dataS = new ArrayList<>();
    /**
     * Function codes from the reply's 功能代碼清單; each is also the MySave key read when its button is
     * tapped.
     */
    private final ArrayList<String> buttonS = new ArrayList<>();

    @BindView(R.id.layout)
    ConstraintLayout layout;

    @BindView(R.id.mid)
    AppCompatTextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        ButterKnife.bind(activity);
        save = new MySave(activity);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // An empty or missing mid leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(bundle.getString("mid")))
                title.setText(bundle.getString("mid"));
            titleS = bundle.getStringArrayList("title");
            dataS = bundle.getStringArrayList("data");
            set();
        } else {
            try {
                init();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void init() throws JSONException {
        object = new JSONObject(save.get("基本資料"));
        // LoginInfo carries the program code and the saved token; Arguments names the function
        // whose field rows FTWS011B returns.
        HashMap<String, String> map = new HashMap<>();
        JSONObject object1 = new JSONObject();
        object1.put("程式代碼", "FTAPP011");
        object1.put("免驗證通行碼", save.getToken());
        JSONObject object2 = new JSONObject();
        object2.put("APP代碼", "FTAPP011");
        object2.put("自定功能代碼", object.getString("自定功能代碼"));
        map.put("LoginInfo", object1.toString());
        map.put("Arguments", object2.toString());
        new ApiTask(activity, "FTWS011B", map, result -> {
            try {
                JSONArray array1 = result.getJSONObject("DataTable").getJSONArray("Row");
                // get() is called only from this callback, so the field views exist before their
                // values are read.
                array = new ArrayList<>(FuckingTool.init(activity, array1));
                get();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void get() throws JSONException {
        // When FuckingTool.checkValue returns true, no request is sent and nothing is drawn.
        if (FuckingTool.checkValue(activity, array))
            return;
        HashMap<String, String> map = new HashMap<>(FuckingTool.getValue(activity, array));
        new ApiTask(activity, object.getString("函式url"), map, result -> {
            try {
                JSONObject object1 = result.getJSONObject("基本資料").getJSONObject("Row");
                Iterator<String> iterator = object1.keys();
                while (iterator.hasNext()) {
                    String string = iterator.next();
                    // Keys containing H_ anywhere are left out, so those columns get no views.
                    // Each kept title is added together with its value, which keeps both lists
                    // aligned.
                    if (!string.contains("H_")) {
                        titleS.add(string);
                        dataS.add(object1.get(string).toString());
                    }
                }
                // optJSONObject gives null when the list is absent, which leaves buttonS empty and
                // lets the last value view close the layout.
                JSONObject object2 = result.optJSONObject("功能代碼清單");
                if (object2 != null) {
                    Iterator<String> iterator1 = object2.keys();
                    while (iterator1.hasNext()) {
                        String string = iterator1.next();
                        buttonS.add(object2.getString(string));
                    }
                }
                set();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void set() {
        // Titles get ids Config.id + i and values get Config.ID + i, so the first pair gets
        // 40010 and 78763. Each view can then be constrained below the previous one.
        ArrayList<Integer> list = new ArrayList<>();
        ArrayList<Integer> infoList = new ArrayList<>();
        for (int i = 0; i < titleS.size(); i++) {
            list.add(Config.id + i);
            infoList.add(Config.ID + i);
        }
        for (int i = 0; i < titleS.size(); i++) {
            // A width of 0 stretches the view between the start and end guides.
            ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            param.startToStart = R.id.start;
            param.endToEnd = R.id.end;
            param.topMargin = MyTool.density(activity, 16);
            // The first title hangs from the layout top, and each later title sits below the
            // previous value view. This gives a single column of title, value, title, value.
            if (i == 0)
                param.topToTop = R.id.layout;
            else
                param.topToBottom = infoList.get(i - 1);
            AppCompatTextView textView = new AppCompatTextView(activity);
            textView.setText(titleS.get(i));
            textView.setId(list.get(i));
            textView.setLayoutParams(param);
            layout.addView(textView);

            param = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            param.startToStart = R.id.start;
            param.endToEnd = R.id.end;
            param.topMargin = MyTool.density(activity, 8);
            param.topToBottom = list.get(i);
            // The last value view pins to the layout bottom only when there are no buttons;
            // otherwise the last button does, so the chain is closed exactly once.
            if (i == titleS.size() - 1 && buttonS.isEmpty()) {
                param.bottomToBottom = R.id.layout;
                param.bottomMargin = MyTool.density(activity, 16);
            }
            AppCompatTextView editText = new AppCompatTextView(activity);
            editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
            editText.setTextColor(ContextCompat.getColor(activity, R.color.black));
            editText.setText(MyTool.getDefault(activity, dataS.get(i)));
            editText.setId(infoList.get(i));
            editText.setLayoutParams(param);
            layout.addView(editText);
        }
        // Button i gets the id 118763 + 10 + i, so the first is 118773 and the third 118775.
        final int buttonIndex = 118763;
        ArrayList<Integer> buttonList = new ArrayList<>();
        for (int i = 0; i < buttonS.size(); i++)
            buttonList.add(buttonIndex + 10 + i);
        for (int i = 0; i < buttonS.size(); i++) {
            ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            param.startToStart = R.id.start;
            param.endToEnd = R.id.end;
            param.topMargin = MyTool.density(activity, 16);
            // The first button sits below the last value view, and each later one below the button
            // before it.
            param.topToBottom = (i == 0) ? infoList.get(infoList.size() - 1) : buttonList.get(i - 1);
            if (i == buttonS.size() - 1) {
                param.bottomToBottom = R.id.layout;
                param.bottomMargin = MyTool.density(activity, 16);
            }
            AppCompatButton button = new AppCompatButton(activity);
            button.setText(buttonS.get(i));
            button.setId(buttonList.get(i));
            button.setBackground(AppCompatResources.getDrawable(activity, R.drawable.sub_solid_round));
            button.setLayoutParams(param);
            // The lambda cannot capture the changing loop counter, so the index is copied into a
            // final local.
            final int position = i;
            button.setOnClickListener(v -> {
                try {
                    // The button text is a function code. The JSON stored for that code supplies
                    // the name, URL, code and button label passed to ApplicationActivity, and a
                    // missing key lands in the catch with no screen opened.
                    JSONObject object1 = new JSONObject(save.get(buttonS.get(position)));
                    Log.w("ted", "object = " + object1);
                    String selectName = object1.getString("選單名稱");
                    String functionURL = object1.getString("函式url");
                    String functionCode = object1.getString("自定功能代碼");
                    String buttonName = object1.getString("執行按鈕名稱");
                    Intent intent = new Intent();
                    intent.setClass(activity, ApplicationActivity.class);
                    intent.putExtra("name", selectName);
                    intent.putExtra("url", functionURL);
                    intent.putExtra("code", functionCode);
                    intent.putExtra("button", buttonName);
                    intent.putExtra("isDelete", true);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            layout.addView(button);
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
