/*
 * Shows a scrollable table of records fetched in two chained requests. The first request fetches a
 * form definition, which FuckingTool turns into views. The values read from those views are then
 * sent to the service named by the "url" extra. The reply's columns and rows are measured so each
 * column gets the width of its widest cell. The header and each row are then drawn, and the header
 * and every bound row scroll sideways together through a shared x/y offset. Tapping a row opens
 * ApplicationActivity with that row's full data, hidden columns included.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppSearchActivity extends AppCompatActivity {
    private final AppCompatActivity activity = this;
    /* 主頁層view */
    @BindView(R.id.mid)
    AppCompatTextView mid;
    @BindView(R.id.service_phone)
    AppCompatTextView service_phone;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.titleView)
    LinearLayout title_view;
    @BindView(R.id.titleScrollView)
    MyScrollView scrollView;
    /* 儲存 */
    private MySave save;
    /**
     * url is the SOAP operation name for the second request; code is the custom function code sent
     * in the first.
     */
    private String url;
    private String code;
    /* 每個需要的view */
    private ArrayList<View> array = new ArrayList<>();
    /* 顯示需要的view */
    private final ArrayList<View> title_view_s = new ArrayList<>();
    /**
     * One list of prebuilt cell views per row, built by setContent before the adapter is set.
     * onBindViewHolder adds the list for its position.
     */
    private final ArrayList<ArrayList<View>> content_view_s = new ArrayList<>();
    /* RecyclerView載入的view */
    private final HashSet<TableAdapter.ViewHolder> view_holder_s = new HashSet<>();
    /* 同步滑動的xy */
    private int x = 0;
    /**
     * Together with x, this holds the last horizontal scroll offset. Rows bound later start at the
     * same offset as the header.
     */
    private int y = 0;
    /* 顯示的標題與內容 */
    private final ArrayList<String> title_s = new ArrayList<>();
    /**
     * Displayed cells per row, in the same column order as title_s.
     */
    private final ArrayList<ArrayList<String>> content_s = new ArrayList<>();
    /* 全部標題與內容 */
    private final ArrayList<String> all_title = new ArrayList<>();
    /**
     * all_title and all_content also keep the hidden columns and are the data passed on a row
     * click.
     */
    private final ArrayList<ArrayList<String>> all_content = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_app_search);
        ButterKnife.bind(activity);

        save = new MySave(activity);

        /* 客服電話 */
        service_phone.setText(save.getPhone());

        // name goes into the top text view. Without extras no request is made and the table stays
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mid.setText(bundle.getString("name"));
            url = bundle.getString("url");
            code = bundle.getString("code");
            try {
                get();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /* 獲取需要得資料 */
    private void get() throws JSONException {
        // The first request sends LoginInfo, holding the program code and the stored token, and
        // Arguments, holding the app code and the custom function code.
        HashMap<String, String> hashMap = new HashMap<>();

        /* 登入訊息 */
        JSONObject login = new JSONObject();
        login.put("程式代碼", "FTAPP011");
        login.put("免驗證通行碼", save.getToken());

        /* 自定義功能代碼 */
        JSONObject gParameter = new JSONObject();
        gParameter.put("APP代碼", "FTAPP011");
        gParameter.put("自定功能代碼", code);

        hashMap.put("LoginInfo", login.toString());
        hashMap.put("Arguments", gParameter.toString());

        // FTWS011B is one of ApiTask's dialog-free types. On success the DataTable's Row array
        // becomes views stored in array, and set() chains the second request.
        new ApiTask(activity, "FTWS011B", hashMap, object -> {
            try {
                JSONArray row =
                        object.getJSONObject("DataTable").getJSONArray("Row");

                /* 動態產生需要的view */
                array = new ArrayList<>(FuckingTool.init(activity, row));
                set();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /* 獲取value資料和API */
    private void set() throws JSONException {
        // The values read from those generated views become the parameter map for the service
        // named by url.
        final HashMap<String, String> hashMap = FuckingTool.getValue(activity, array);

        new ApiTask(activity, url, hashMap, object -> {
            // All four lists are cleared before parsing, so a reply replaces the previous data
            // rather than adding to it.
            title_s.clear();
            content_s.clear();
            all_title.clear();
            all_content.clear();
            try {
                JSONObject send = object.getJSONObject("送件清單");
                JSONObject col = send.getJSONObject("Col");
                Iterator<String> iterator = col.keys();

                while (iterator.hasNext()) {
                    String title = iterator.next();
                    all_title.add(title);
                    // Col's key order sets the column order. A title containing the hidden string
                    // is kept only in all_title.
                    if (!title.contains(getString(R.string.hidden))) {
                        title_s.add(title);
                    }
                }

                // More than one record means Row is an array; otherwise Row is one object. For
                // example RecordCounts 3 reads three rows, and 1 reads a single object. A missing
                // Row gives no rows, and a missing RecordCounts throws to the catch.
                if (object.getInt("RecordCounts") > 1) {
                    JSONArray array = send.optJSONArray("Row");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            ArrayList<String> content_one = new ArrayList<>();
                            ArrayList<String> all_one = new ArrayList<>();
                            JSONObject one = array.getJSONObject(i);
                            Iterator<String> iterator_content = col.keys();
                            while (iterator_content.hasNext()) {
                                String title = iterator_content.next();
                                // A row without one of the Col keys throws here. The enter string
                                // is turned into a newline so setTable can measure each line on
                                // its own.
                                String content = one.get(title).toString();
                                /* 換行符號 */
                                if (content.contains(getString(R.string.enter))) {
                                    content =
                                            content.replace(getString(R.string.enter), "\n");
                                }
                                all_one.add(content);
                                /* 不顯示隱藏的標題 */
                                if (!title.contains(getString(R.string.hidden))) {
                                    content_one.add(content);
                                }
                            }
                            content_s.add(content_one);
                            all_content.add(all_one);
                        }
                    }
                } else {
                    ArrayList<String> content_one = new ArrayList<>();
                    ArrayList<String> all_one = new ArrayList<>();
                    JSONObject one = send.optJSONObject("Row");
                    if (one != null) {
                        // A single row is read in Col key order too, so each cell lines up with its
                        // title.
                        Iterator<String> iterator_content = col.keys();
                        while (iterator_content.hasNext()) {
                            String title = iterator_content.next();
                            String content = one.get(title).toString();
                            /* 換行符號 */
                            if (content.contains(getString(R.string.enter))) {
                                content =
                                        content.replace(getString(R.string.enter), "\n");
                            }
                            all_one.add(content);
                            /* 不顯示隱藏的標題 */
                            if (!title.contains(getString(R.string.hidden))) {
                                content_one.add(content);
                            }
                        }
                        content_s.add(content_one);
                        all_content.add(all_one);
                    }
                }
                /* 設定顯示view */
                setTable();
            } catch (JSONException e) {
                e.printStackTrace();
                // The lists were cleared first, so the table is redrawn from what was read, and
                // the failure is told.
                setTable();
                MyTool.showDialog(activity, R.string.unknown_error, true, null);
            }
        }).start();
    }

    /* 設定顯示view */
    private void setTable() {
        // width[0] holds the title widths and width[i + 1] holds the cell widths of row i.
        ArrayList<ArrayList<Float>> width = new ArrayList<>();
        ArrayList<Float> width_child = new ArrayList<>();

        /* 計算標題最大寬度 */
        for (int i = 0; i < title_s.size(); i++) {
            AppCompatTextView textView = new AppCompatTextView(activity);
            textView.setText(title_s.get(i));
            width_child.add(textView.getPaint().measureText(title_s.get(i)));
        }
        width.add(width_child);
        /* -------結束------- */

        /* 每一列最大寬度 */
        width_child = new ArrayList<>();
        for (int i = 0; i < content_s.size(); i++) {
            for (int j = 0; j < content_s.get(i).size(); j++) {
                AppCompatTextView textView = new AppCompatTextView(activity);
                /* 以內容顯示的字體大小計算寬度 */
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                /* 如果字串裡面有換行符號要再判斷 */
                if (content_s.get(i).get(j).contains("\n")) {
                    // For a multi-line cell the first line adds column j's entry, and each later
                    // line replaces it only if wider. For example "ab\nabcdef" gives the width of
                    // "abcdef".
                    String[] detail = content_s.get(i).get(j).split("\n");
                    for (int k = 0; k < detail.length; k++) {
                        /* 如果是第一次的寬度計算直接添加 */
                        textView.setText(detail[k]);
                        Paint paint = textView.getPaint();
                        if (k == 0) {
                            width_child.add(paint.measureText(detail[k]));
                        } else {
                            if (paint.measureText(detail[k]) > width_child.get(j)) {
                                width_child.set(j, paint.measureText(detail[k]));
                            }
                        }
                    }
                } else {
                    /* 沒有換行符號直接當作只有一行計算寬度直接添加 */
                    textView.setText(content_s.get(i).get(j));
                    width_child.add(textView.getPaint().measureText(content_s.get(i).get(j)));
                }
            }
            width.add(width_child);
            width_child = new ArrayList<>();
        }
        /* -------結束------- */

        /* 获取每一列的最大宽度 */
        ArrayList<Float> all_width = new ArrayList<>();
        // Row 0, the titles, seeds each column, and later rows raise it. For example titles [40,
        // 60] with rows [50, 30] and [45, 70] give [50, 70]. Titles are measured at the default
        // size and cells at 14sp.
        for (int i = 0; i < width.size(); i++) {
            for (int j = 0; j < width.get(i).size(); j++) {
                if (i == 0) {
                    all_width.add(width.get(i).get(j));
                } else {
                    if (width.get(i).get(j) > all_width.get(j)) {
                        all_width.set(j, width.get(i).get(j));
                    }
                }
            }
        }
        /* -------結束------- */

        /* 顯示view */
        setTitle(all_width);
        setContent(all_width);
        /* -------結束------- */
    }

    /* 直接顯示table標題 */
    private void setTitle(final ArrayList<Float> width) {
        /* 將容器清空 */
        title_view.removeAllViews();
        // Margin is 8dp. The first column gets the full margin at its start, the last at its end,
        // and inner edges get half, so neighbouring columns are a full margin apart. For three
        // columns that is 8|4, 4|4, 4|8.
        int margin = MyTool.density(activity, 8);

        for (int i = 0; i < title_s.size(); i++) {
            int start;
            if (i == 0) {
                start = margin;
            } else {
                start = margin / 2;
            }
            int end;
            if (i == title_s.size() - 1) {
                end = margin;
            } else {
                end = margin / 2;
            }
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(Math.round(width.get(i)), LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(start, 0, end, 0);
            layoutParams.gravity = Gravity.CENTER;
            AppCompatTextView view = new AppCompatTextView(activity);
            view.setText(title_s.get(i));
            view.setTextColor(ContextCompat.getColor(activity, R.color.black));
            view.setPadding(0, margin, 0, margin);
            view.setGravity(Gravity.CENTER);
            view.setLayoutParams(layoutParams);
            title_view_s.add(view);
        }
        /* 將生成view添加進容器裡面 */
        for (View view : title_view_s) {
            title_view.addView(view);
        }
        /* -------結束------- */

        /* 加入重新滑動監聽 */
        scrollView.setListener((x, y, oldX, oldY) -> {
            AppSearchActivity.this.x = x;
            AppSearchActivity.this.y = y;
            /* 同個頁面其他view */
            for (TableAdapter.ViewHolder holder : view_holder_s) {
                holder.scrollView.scrollTo(x, y);
            }
        });
        /* -------結束------- */
    }

    /* 直接顯示table內容 */
    private void setContent(final ArrayList<Float> width) {
        // Cells use the same widths and margins as setTitle, so each cell lines up under its
        // title.
        int margin = MyTool.density(activity, 8);
        ArrayList<View> one = new ArrayList<>();

        /* 動態產生view */
        for (int i = 0; i < content_s.size(); i++) {
            for (int j = 0; j < content_s.get(i).size(); j++) {
                int start;
                if (j == 0) {
                    start = margin;
                } else {
                    start = margin / 2;
                }
                int end;
                if (j == content_s.get(i).size() - 1) {
                    end = margin;
                } else {
                    end = margin / 2;
                }
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(Math.round(width.get(j)), LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(start, 0, end, 0);
                layoutParams.gravity = Gravity.CENTER;
                AppCompatTextView view = new AppCompatTextView(activity);
                view.setText(content_s.get(i).get(j));
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setTextColor(ContextCompat.getColor(activity, R.color.black));
                view.setPadding(0, margin / 2, 0, margin / 2);
                view.setGravity(Gravity.CENTER);
                view.setLayoutParams(layoutParams);
                one.add(view);
            }
            content_view_s.add(one);
            one = new ArrayList<>();
        }
        /* -------結束------- */

        /* 產生adapter將資料與View綁定 */
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        /* 快取數量設為全部view的數量 */
        recyclerView.setItemViewCacheSize(title_view_s.size() + content_view_s.size());
        recyclerView.setAdapter(new TableAdapter());
        /* -------結束------- */
    }

    /* 關閉page */
    @OnClick(R.id.back)
    void back() {
        finish();
    }

    class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {
        @Override
        public int getItemCount() {
            // One item per displayed row.
            return content_s.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(activity).inflate(R.layout.item_table,
                    parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            /* 紀錄生成的View給直接滑動 */
            view_holder_s.add(holder);
            /* -------結束------- */

            /* 將動態產生的view加入container裡面 */
            for (View view : content_view_s.get(position)) {
                // The holder is recorded in a set, so each holder is listed once for scroll sync.
                // Odd positions (1, 3, …) then get the sub background, and a posted scrollTo
                // aligns the row to the stored offset after layout.
                holder.layout.addView(view);
            }
            /* -------結束------- */

            /* 為了好分辨奇數行顏色不一樣 */
            if (position % 2 == 1) {
                /* 設定顏色 */
                holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sub));
            }
            /* -------結束------- */

            /* 呼叫滑動 */
            holder.scrollView.post(() -> holder.scrollView.scrollTo(x, y));
            /* -------結束------- */

            /* 加入重新滑動監聽 */
            holder.scrollView.setListener((x, y, oldX, oldY) -> {
                /* 更新記錄的xy */
                AppSearchActivity.this.x = x;
                // The offset is stored before syncing, so rows bound later scroll to it.
                AppSearchActivity.this.y = y;
                /* 主單頁面 */
                scrollView.scrollTo(x, y);
                /* 同個頁面其他view */
                for (ViewHolder other : view_holder_s) {
                    // The loop includes the holder that started the scroll.
                    other.scrollView.scrollTo(x, y);
                }
                /* -------結束------- */
            });
            /* -------結束------- */
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.scrollView)
            MyScrollView scrollView;
            /* 變數列 */
            @BindView(R.id.layout)
            LinearLayout layout;

            /**
             * ButterKnife binds scrollView and layout, and routes layout clicks to click().
             */
            ViewHolder(View itemView) {
                super(itemView);
                /* 綁定所有變數 */
                ButterKnife.bind(this, itemView);
            }

            /* 點選進入下一個頁面 */
            @OnClick(R.id.layout)
            void click() {
                // With no rows there is nothing to open.
                if (all_content.size() == 0) return;
                /* 參數 */
                Intent intent = new Intent(activity, ApplicationActivity.class);
                // The row is picked by its binding position and carries every column, so its
                // indexes match all_title.
                intent.putExtra("title", all_title);
                intent.putExtra("data", all_content.get(getBindingAdapterPosition()));
                /* 進件需要的參數 */
                try {
                    // The resend settings are stored as JSON under this key. If they fail to
                    // parse, the error is logged and the page still opens without those extras.
                    JSONObject object = new JSONObject(save.get("進件重傳"));
                    intent.putExtra("name", object.getString("選單名稱"));
                    intent.putExtra("url", object.getString("函式url"));
                    intent.putExtra("code", object.getString("自定功能代碼"));
                    intent.putExtra("button", object.getString("執行按鈕名稱"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /* -------結束------- */
                /* 進行下一步 */
                startActivity(intent);
                /* -------結束------- */
            }
            /* -------結束------- */
        }
    }
}
