/*
 * Runs the login screen, whose input fields are described by the server rather than the layout.
 * onCreate() starts two request chains. check() compares the installed version with the server's
 * and may prompt an update. init() saves every function row from FTWS011, then get() fetches the
 * field rows of the function saved under 登入, and set() adds them to the layout. Login() sends the
 * field values to that function's URL, stores the returned token, vendor, account and contact
 * details, keeps or clears remembered fields, and opens IndexActivity.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;

    private MySave save;
    /**
     * The row read in get(); Login() posts to its 函式url.
     */
    private JSONObject object;

    /**
     * Field views built from the FTWS011B rows; set() lays them out, and Login() reads and
     * remembers their values.
     */
    private ArrayList<View> array = new ArrayList<>();

    @BindView(R.id.service_phone)
    AppCompatTextView service_phone;

    @BindView(R.id.layout)
    ConstraintLayout layout;

    @BindView(R.id.remember)
    AppCompatCheckBox remember;

    @BindView(R.id.login)
    AppCompatButton login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(activity);
        save = new MySave(activity);
        // The width is read in a posted task because a view reports a width of 0 before its first
        // layout.
        login.post(() -> save.setWidth(login.getWidth()));
        service_phone.setText(save.getPhone());
        try {
            // check() and init() each start their own request and neither waits for the other. A
            // JSONException while building check()'s request skips init().
            check();
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void check() throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        JSONObject object1 = new JSONObject();
        object1.put("程式代碼", "FTAPP011");
        object1.put("免驗證通行碼", "PASS_CODE_PLACEHOLDER");
        JSONObject object2 = new JSONObject();
        object2.put("APP代碼", "FTAPP011");
        object2.put("作業平台", "A");
        map.put("LoginInfo", object1.toString());
        map.put("Arguments", object2.toString());
        new ApiTask(activity, "FTWS021", map, result -> {
            try {
                JSONObject object = result.getJSONObject("APP版本檢查").getJSONObject("Row");
                String localString = object.getString("目前版號");
                String updateString = object.getString("同步版本");
                // Versions compare part by part as integers, a missing part counting as 0, so
                // "1.10.0" is newer than "1.9.5"; local and update end on the first parts that
                // differ. A non-numeric part throws and is swallowed by the catch below, so no
                // prompt appears.
                String[] localParts = MyTool.versionName(activity).split("\\."), updateParts = localString.split("\\.");
                // Example: installed 2.0 against server 2.0.1 compares 2 with 2 and 0 with 0, then
                // the missing third part counts as 0 against 1. So local < update and the prompt
                // appears.
                int local = 0, update = 0;
                for (int i = 0; i < Math.max(localParts.length, updateParts.length) && local == update; i++) {
                    local = i < localParts.length ? Integer.parseInt(localParts[i]) : 0;
                    update = i < updateParts.length ? Integer.parseInt(updateParts[i]) : 0;
                }
                // An older install always prompts, a newer one prompts only when 同步版本 is Y, and
                // equal versions never prompt.
                if (local < update || (local > update) && TextUtils.equals(updateString, "Y")) {
                    // Accepting opens the store page for this package and closes the login screen.
                    MyTool.showDialog(activity, getString(R.string.update, getString(R.string.app_name)), false, () -> {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                        startActivity(intent);
                        finish();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void init() throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        JSONObject object1 = new JSONObject();
        object1.put("程式代碼", "FTAPP011");
        object1.put("免驗證通行碼", "PASS_CODE_PLACEHOLDER");
        JSONObject object2 = new JSONObject();
        object2.put("APP代碼", "FTAPP011");
        map.put("LoginInfo", object1.toString());
        map.put("Arguments", object2.toString());
        new ApiTask(activity, "FTWS011", map, result -> {
            try {
                JSONArray array = result.getJSONObject("DataTable").getJSONArray("Row");
                // Every row is saved twice, under its function code and under its URL, so it can
                // be found by either. get() is called only after the loop, since it reads the row
                // saved under 登入.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    save.set(object.getString("自定功能代碼"), object.toString());
                    save.set(object.getString("函式url"), object.toString());
                }
                get();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void get() throws JSONException {
        object = new JSONObject(save.get("登入"));
        HashMap<String, String> map = new HashMap<>();
        JSONObject object1 = new JSONObject();
        object1.put("程式代碼", "FTAPP011");
        object1.put("免驗證通行碼", "PASS_CODE_PLACEHOLDER");
        JSONObject object2 = new JSONObject();
        object2.put("APP代碼", "FTAPP011");
        object2.put("自定功能代碼", object.getString("自定功能代碼"));
        map.put("LoginInfo", object1.toString());
        map.put("Arguments", object2.toString());
        new ApiTask(activity, "FTWS011B", map, result -> {
            try {
                JSONArray array1 = result.getJSONObject("DataTable").getJSONArray("Row");
                // FuckingTool.init turns the rows into views, and set() places them only after
                // this list has been replaced.
                array = new ArrayList<>(FuckingTool.init(activity, array1));
                set();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void set() {
        remember.setChecked(save.getRemember());
        for (int i = 0; i < array.size(); i++) {
            ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            param.startToStart = R.id.start;
            param.endToEnd = R.id.end;
            param.topMargin = MyTool.density(activity, 8);
            // Each view is chained below the previous one by its id, so the generated views need
            // distinct ids.
            if (i == 0)
                param.topToTop = R.id.layout;
            else
                param.topToBottom = array.get(i - 1).getId();
            if (array.get(i) instanceof FuckingEditText) {
                FuckingEditText text = (FuckingEditText) array.get(i);
                if (text.isEnabled())
                    text.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_stroke_round));
                else
                    text.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
                // Fields marked for saving are prefilled from the ##-prefixed key that Login()
                // writes.
                if (text.Save())
                    text.setText(save.get("##" + text.Name()));
                // For type P, an extra view from FuckingTool.addVisible is added directly, without
                // layout params set here.
                if (text.Type().equals("P"))
                    layout.addView(FuckingTool.addVisible(activity, text));
            } else if (array.get(i) instanceof AppCompatTextView) {
                // Plain text views get a top margin of 16 instead of 8, which sets them further
                // apart from the field above.
                param.topMargin = MyTool.density(activity, 16);
            }
            array.get(i).setLayoutParams(param);
            layout.addView(array.get(i));
        }
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) remember.getLayoutParams();
        // The remember checkbox is moved below the last generated view, if there is one.
        if (!array.isEmpty()) param.topToBottom = array.get(array.size() - 1).getId();
    }

    @OnClick(R.id.forget)
    void forget() {
        startActivity(new Intent(activity, ForgetActivity.class));
        finish();
    }

    @OnClick(R.id.login)
    void login() {
        try {
            Login();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void Login() throws JSONException {
        if (FuckingTool.checkValue(activity, array))
            return;
        // When FuckingTool.checkValue returns true, the login stops before any request is sent.
        HashMap<String, String> map = FuckingTool.getValue(activity, array);
        new ApiTask(activity, object.getString("函式url"), map, result -> {
            try {
                save.setPhone(result.getString("客服電話"));
                JSONObject object1 = result.getJSONObject("LoginInfo");
                save.setToken(object1.getString("免驗證通行碼"));
                save.setVendor(object1.getString("廠商代碼"));
                save.setAccount(object1.getString("帳號"));
                // These two are stored under ## keys as well, so a saved field with that name is
                // prefilled by set() next time.
                save.set("##帳號名稱", object1.getString("使用者名稱"));
                save.set("##手機號碼", object1.getString("手機號碼"));
                // The checkbox is read when the reply arrives, not when the button was tapped.
                if (remember.isChecked()) {
                    for (View view : array) {
                        if (view instanceof FuckingEditText) {
                            FuckingEditText text = (FuckingEditText) view;
                            if (text.Save())
                                save.set("##" + text.Name(), MyTool.getText(text));
                        }
                    }
                } else {
                    // Without remember, each saved field's stored value is overwritten with an
                    // empty string, so set() later fills in blanks.
                    for (View view : array) {
                        if (view instanceof FuckingEditText) {
                            FuckingEditText text = (FuckingEditText) view;
                            if (text.Save())
                                save.set("##" + text.Name(), "");
                        }
                    }
                }
                // The login screen finishes after opening IndexActivity, so back does not return
                // to it.
                startActivity(new Intent(activity, IndexActivity.class));
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @OnCheckedChanged(R.id.remember)
    void remember(boolean isChecked) {
        // The choice is stored at once, and set() restores it the next time the form is built.
        save.setRemember(isChecked);
    }

    @OnClick(R.id.register)
    void register() {
        startActivity(new Intent(activity, RegisterActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes this activity together with the ones below it in the task, instead of
            // returning to an earlier screen.
            finishAffinity();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
