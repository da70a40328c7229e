/*
 * Lists the news of one function. onCreate sets the title from the name extra and passes the url
 * extra to get, whose reply fills newS, the list given to the adapter, with one string per item.
 */
package ted.android.fartrustapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news of the function named by the "url" extra: one row per item, its title, date and text.
 */
public class NewsActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;

    @BindView(R.id.mid)
    AppCompatTextView mid;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final ArrayList<String> newS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_news);
        ButterKnife.bind(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TextAdapter(newS, null));
        Bundle bundle = getIntent().getExtras();
        // Without extras the title stays unset and nothing is requested.
        if (bundle == null) return;
        mid.setText(bundle.getString("name"));
        try {
            get(bundle.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arguments carries only the app code and no function code; url alone names the service.
     */
    private void get(String url) throws JSONException {
        JSONObject loginInfo = new JSONObject();
        loginInfo.put("程式代碼", Config.app);
        loginInfo.put("免驗證通行碼", new MySave(activity).getToken());
        JSONObject arguments = new JSONObject();
        arguments.put("APP代碼", Config.app);
        HashMap<String, String> map = new HashMap<>();
        map.put(Config.LoginInfo, loginInfo.toString());
        map.put(Config.Arguments, arguments.toString());
        new ApiTask(activity, url, map, result -> {
            JSONObject news = result.getJSONObject("最新消息");
            JSONArray rowS = news.optJSONArray(Config.row);
            // One item arrives as a single object rather than an array and is wrapped so the loop
            // handles both shapes.
            if (rowS == null) rowS = new JSONArray().put(news.getJSONObject(Config.row));
            for (int i = 0; i < rowS.length(); i++) {
                JSONObject row = rowS.getJSONObject(i);
                // Title, date and text go on three lines, and each enter marker inside them
                // becomes a line break too; a text holding one marker shows on two lines.
                newS.add((row.getString("標題") + "\n" + row.getString("日期") + "\n" + row.getString("內容"))
                        .replace(getString(R.string.enter), "\n"));
            }
            // Refreshing once after the loop shows all items together.
            recyclerView.getAdapter().notifyDataSetChanged();
        }).start();
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
