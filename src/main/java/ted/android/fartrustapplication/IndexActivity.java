/*
 * Loads the home menu and routes taps to the function screens. onCreate wires the drawer and menu
 * lists, then starts two requests whose body comes from request(). codeTables stores each code
 * table in MySave, and menuS turns the menu's codes into function rows read back from MySave.
 * functionS and nameS are filled together, so a tapped label's index finds its row, which open
 * turns into extras and a target screen.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main menu. On open it saves the code tables (FTWS017) that spinners and radio groups read,
 * and lists the functions of the menu (FTWS007); a tap opens the function's screen by 畫面版型. The
 * drawer holds 修改密碼 and 登出.
 */
public class IndexActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;
    private MySave save;

    @BindView(R.id.service_phone)
    AppCompatTextView service_phone;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.drawerView)
    RecyclerView drawerView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Kept in step with nameS: row i of functionS is the function shown as label i.
     */
    private final ArrayList<JSONObject> functionS = new ArrayList<>();
    private final ArrayList<String> nameS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_index);
        ButterKnife.bind(activity);
        save = new MySave(activity);
        service_phone.setText(save.getPhone());
        drawerView.setLayoutManager(new LinearLayoutManager(activity));
        drawerView.setAdapter(new TextAdapter(Arrays.asList(getString(R.string.change_password),
                getString(R.string.logout)), position -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            // Position 0 is the change-password entry and any other position logs out, matching
            // the order of the two labels given to the adapter.
            if (position == 0) {
                startActivity(new Intent(activity, PasswordActivity.class));
            } else {
                // Logging out empties the saved token before returning to login, and finish drops
                // this screen from the stack.
                save.setToken("");
                startActivity(new Intent(activity, LoginActivity.class));
                finish();
            }
        }));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TextAdapter(nameS, position -> {
            try {
                // A row missing one of the keys that open reads is skipped with only a stack
                // trace.
                open(functionS.get(position));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
        try {
            codeTables();
            menuS();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both requests carry the same body: the app code and saved token as LoginInfo, the app code
     * alone as Arguments.
     */
    private HashMap<String, String> request() throws JSONException {
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("程式代碼", Config.app);
        loginInfo.put("免驗證通行碼", save.getToken());
        JSONObject arguments = new JSONObject();
        arguments.put("APP代碼", Config.app);
        HashMap<String, String> map = new HashMap<>();
        map.put(Config.LoginInfo, loginInfo.toString());
        map.put(Config.Arguments, arguments.toString());
        return map;
    }

    /**
     * Each table of the reply is saved under its name as a JSON array of {key, value}.
     */
    private void codeTables() throws JSONException {
        new ApiTask(activity, "FTWS017", request(), result -> {
            // Every key of the reply is stored as it stands, so a table saved earlier under the
            // same name is overwritten.
            for (Iterator<String> iterator = result.keys(); iterator.hasNext(); ) {
                String name = iterator.next();
                save.set(name, result.getJSONArray(name).toString());
            }
        }).start();
    }

    /**
     * The menu's codes are keys of the function rows saved at login; "Row" is a single code when
     * the menu has one entry.
     */
    private void menuS() throws JSONException {
        new ApiTask(activity, "FTWS007", request(), result -> {
            JSONObject list = result.getJSONObject("功能代碼清單");
            JSONArray codeS = list.optJSONArray(Config.row);
            // A single code arrives as a string, so it is wrapped into a one-element array for the
            // loop.
            if (codeS == null) codeS = new JSONArray().put(list.getString(Config.row));
            // Clearing first makes a later reply replace the list rather than append to it.
            functionS.clear();
            nameS.clear();
            for (int i = 0; i < codeS.length(); i++) {
                // A code that was never saved reads as "", which JSONObject cannot parse, so the
                // callback throws at that code.
                JSONObject function = new JSONObject(save.get(codeS.getString(i)));
                functionS.add(function);
                nameS.add(function.getString("選單名稱"));
            }
            recyclerView.getAdapter().notifyDataSetChanged();
        }).start();
    }

    private void open(JSONObject function) throws JSONException {
        Intent intent = new Intent();
        intent.putExtra("name", function.getString("選單名稱"));
        intent.putExtra("url", function.getString("函式url"));
        intent.putExtra("code", function.getString("自定功能代碼"));
        intent.putExtra("button", function.getString("執行按鈕名稱"));
        // The layout type picks the screen; every screen gets the same four extras.
        switch (function.getString("畫面版型")) {
            case "標準":
                intent.setClass(activity, ApplicationActivity.class);
                break;
            case "進件查詢":
                intent.setClass(activity, AppSearchActivity.class);
                break;
            case "案件查詢":
                intent.setClass(activity, SearchActivity.class);
                break;
            case "最新消息":
                intent.setClass(activity, NewsActivity.class);
                break;
            case "分期通交易":
                intent.setClass(activity, DealActivity.class);
                break;
            default:
                // An unknown layout type opens nothing.
                return;
        }
        startActivity(intent);
    }

    @OnClick(R.id.menu)
    void menu() {
        // The menu button toggles the drawer on the start edge.
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    @OnClick(R.id.setting)
    void setting() {
        startActivity(new Intent(activity, InfoActivity.class));
    }
}
