/*
 * Shows a query form whose fields are described by the server, sends the query, and draws the
 * reply as a table that scrolls sideways. onCreate reads the extras and calls get, which fetches
 * the field description and turns it into views with FuckingTool.init. set chains those views down
 * a ConstraintLayout, adds a submit button and runs send once. send posts the form values to the
 * url extra and parses the columns and rows into parallel lists; setTable then sizes each column
 * from measured text widths, and setTitle and setContent build the header and the row views that
 * TableAdapter shows. The header and every row share the x/y offsets so they scroll together, and
 * tapping a row or a button cell opens another screen chosen from a JSON menu entry looked up in
 * MySave.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {
    /**
     * Holds this activity as the context for lambdas and inner classes, where a bare this would
     * mean the lambda's or inner class's own object.
     */
    private final AppCompatActivity activity = this;
    private MySave save;
    /**
     * Resolved once in onCreate; main with white text marks the selected tab, and sub with gray
     * text marks the other tab when term and result swap.
     */
    private int main, sub, gray;

    @BindView(R.id.term) AppCompatTextView term;          //條件
    @BindView(R.id.result) AppCompatTextView result;      //結果
    @BindView(R.id.mid) AppCompatTextView mid;            //標題
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.layout) ConstraintLayout layout;       //條件
    @BindView(R.id.group) Group group;                    //結果
    @BindView(R.id.groupTop) Group groupTop;
    @BindView(R.id.resultTitleView) MyScrollView resultTitleView;   //標題
    @BindView(R.id.resultTitle) LinearLayout resultTitle;           //標題
    @BindView(R.id.resultRecyclerView) RecyclerView recyclerView;   //內容
    @BindView(R.id.service_phone) AppCompatTextView service_phone;  //客服電話

    /**
     * url is the endpoint that send posts the form to; button is the label text of the submit
     * button created in set.
     */
    private String url, button;         //網址與按鈕名稱
    /**
     * Set true when every form row has 控制項屬性 equal to "H", and the top group is then hidden; an
     * empty Row array also gives true, since 0 equals 0.
     */
    private boolean allH;               //是否全為H
    /**
     * Last scroll offset from the header or any row; a newly bound row scrolls to it, so recycled
     * rows line up with the rest.
     */
    private int x = 0, y = 0;
    /**
     * titleViewS holds the header cells built in setTitle; contentViewS holds one list of cell
     * views per row, indexed by adapter position.
     */
    private final ArrayList<View> titleViewS = new ArrayList<>();   //標題view
    private final ArrayList<ArrayList<View>> contentViewS = new ArrayList<>();          //內容view
    /**
     * Every holder bound since the last send, so that one scroll can be copied to all rows; send
     * clears it before a new query.
     */
    private final HashSet<TableAdapter.ViewHolder> holderS = new HashSet<>();
    /**
     * Visible columns only, meaning keys that do not contain the R.string.hidden marker; these
     * drive the table's widths and cells.
     */
    private final ArrayList<String> titleS = new ArrayList<>();     //非隱藏標題
    private final ArrayList<ArrayList<String>> contentS = new ArrayList<>();            //非隱藏內容
    /**
     * Every column in the reply, hidden ones included, in response order; these whole lists are
     * passed on to the next screens.
     */
    private final ArrayList<String> allTitle = new ArrayList<>();   //全標題
    private final ArrayList<ArrayList<String>> allContent = new ArrayList<>();          //全內容
    /**
     * Form views made by FuckingTool.init; their order sets the vertical chain in set, and the
     * same list goes to checkValue and getValue.
     */
    private ArrayList<View> array = new ArrayList<>();              //元件集合
    /**
     * Parallel lists from the "title" and "data" extras, where valueS.get(t) fills the field whose
     * Value equals keyS.get(t); either can be null when the extra is absent.
     */
    private ArrayList<String> keyS = new ArrayList<>(), valueS = new ArrayList<>();     //帶入的標題與值
    /**
     * When true, setContent opens InfoActivity with the first row and closes this screen without
     * waiting for user input.
     */
    private boolean isAuto = false;             //是否為直接執行
    /**
     * One menu key per row, read from H_RowClick; optString gives an empty string when the field
     * is absent, which click treats as no key.
     */
    private final ArrayList<String> clickS = new ArrayList<>();
    /**
     * Column keys containing "btn_", parallel to buttonIndexS; the cell label shows the key with
     * that prefix removed.
     */
    private final ArrayList<String> buttonKeyS = new ArrayList<>();
    /**
     * Reply-wide menu key from RowClick; click uses it when a row has no key of its own.
     */
    private String rowClick;

    /**
     * For each btn_ column, the number of visible columns counted before it; setContent compares
     * this with a cell's column index.
     */
    private final ArrayList<Integer> buttonIndexS = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyTool.adjustFontScale(activity);
        setContentView(R.layout.activity_search);
        // Must follow setContentView so that the @BindView ids are found in the layout that was
        // just inflated.
        ButterKnife.bind(activity);
        save = new MySave(activity);

        main = ContextCompat.getColor(activity, R.color.main);
        sub = ContextCompat.getColor(activity, R.color.sub);
        gray = ContextCompat.getColor(activity, R.color.gray);
        service_phone.setText(save.getPhone());

        // With no extras, nothing is requested, and the screen shows only the phone number with an
        // empty form.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String name = bundle.getString("name");
            mid.setText(name);
            url = bundle.getString("url");
            button = bundle.getString("button");
            isAuto = bundle.getBoolean("isAuto", false);
            // These replace the empty defaults; getStringArrayList returns null for a missing key,
            // and set checks for that before prefilling.
            keyS = bundle.getStringArrayList("title");
            valueS = bundle.getStringArrayList("data");
            // The code extra selects which form to fetch; a JSONException here can only come from
            // building the request objects.
            try {
                get(bundle.getString("code"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends two JSON strings, LoginInfo with the program code and token and Arguments with the
     * program code and the form code, to "FTWS011B". The reply's DataTable.Row array describes the
     * form fields.
     */
    private void get(String code) throws JSONException {
        HashMap<String, String> map = new HashMap<>();

        JSONObject object = new JSONObject();
        object.put("程式代碼", "FTAPP011");
        object.put("免驗證通行碼", save.getToken());
        JSONObject object2 = new JSONObject();
        object2.put("APP代碼", "FTAPP011");
        object2.put("自定功能代碼", code);

        map.put("LoginInfo", object.toString());
        map.put("Arguments", object2.toString());

        new ApiTask(activity, "FTWS011B", map, response -> {
            int count = 0;
            try {
                // This local array (the JSON rows) shadows the field; the next line replaces the
                // field with the views made from these rows.
                JSONArray array = response.getJSONObject("DataTable").getJSONArray("Row");
                this.array = new ArrayList<>(FuckingTool.init(activity, array));
                for (int i = 0; i < array.length(); i++) {
                    // getString throws when a row has no 控制項屬性, which skips the rest of the
                    // callback, so set never runs and no form or button appears.
                    if (TextUtils.equals(array.getJSONObject(i).getString("控制項屬性"), "H")) {
                        count++;
                    }
                }
                // For example, 3 rows that all have "H" give count 3, allH true, and a hidden top
                // group; 2 of 3 leave the group visible.
                allH = count == array.length();
                groupTop.setVisibility(allH ? View.GONE : View.VISIBLE);
                set();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Lays the form views out top to bottom inside layout, styles them by type and prefills them.
     * It then appends the submit button and calls send once, so results appear without a tap.
     */
    private void set() {
        for (int i = 0; i < array.size(); i++) {
            // A MATCH_CONSTRAINT width with both the start and end constraints set makes each view
            // span the space between the R.id.start and R.id.end references.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.startToStart = R.id.start;
            params.endToEnd = R.id.end;
            params.topMargin = MyTool.density(activity, 8);
            // The first view hangs under R.id.barrier and each later one under the view before it,
            // so the chain depends on every view's own id.
            params.topToBottom = i == 0 ? R.id.barrier : array.get(i - 1).getId();

            // Enabled fields get the rounded outline; disabled ones get the disabled background.
            if (array.get(i) instanceof FuckingEditText) {
                FuckingEditText editText = ((FuckingEditText) array.get(i));
                if (editText.isEnabled())
                    editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_stroke_round));
                else
                    editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));

                // For Type "P", the view returned by FuckingTool.addVisible is added to layout
                // before the field itself.
                if (editText.Type().equals("P")) {
                    layout.addView(FuckingTool.addVisible(activity, editText));
                }
                // Prefills only fields whose Value contains the hidden marker, using the first key
                // equal to Value; for example, keyS ["A","B"] and valueS ["1","2"] with Value "B"
                // set the text to "2".
                if(editText.Value().contains(getString(R.string.hidden)) && keyS != null && valueS != null){
                    for(int t = 0 ; t < keyS.size() ; t++){
                        if(editText.Value().equals(keyS.get(t))){
                            editText.setText(valueS.get(t));
                            break;
                        }
                    }
                }
            } else if (array.get(i) instanceof FuckingSpinner) {
                FuckingSpinner fuckingSpinner = ((FuckingSpinner) array.get(i));
                // Copies the map and walks its keys in insertion order to find the entry whose
                // value equals Preset; a match on the third entry calls setSelection(2), and no
                // match leaves the selection unchanged.
                LinkedHashMap<String, String> hashMap = new LinkedHashMap<>(fuckingSpinner.HashMap());
                int index = 0;
                for (String s : hashMap.keySet()) {
                    String value = hashMap.get(s);
                    if (value == null) return;
                    if (value.equals(fuckingSpinner.Preset())) {
                        fuckingSpinner.setSelection(index);
                        break;
                    }
                    index++;
                }
                layout.addView(FuckingTool.addPin(activity, fuckingSpinner));
            } else if (array.get(i) instanceof AppCompatTextView) {
                // Label text views get a wider 16dp gap above them, while other views keep the 8dp
                // gap set above.
                params.topMargin = MyTool.density(activity, 16);
            }

            // The params are applied after the type branches so that the label margin override
            // takes effect.
            array.get(i).setLayoutParams(params);
            layout.addView(array.get(i));
        }
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.startToStart = R.id.start;
        params.endToEnd = R.id.end;
        // The button is pinned below the last form view (the barrier when the form has no rows) and
        // to the bottom of the layout, so the scroll content ends at the button.
        params.topToBottom = array.isEmpty() ? R.id.barrier : array.get(array.size() - 1).getId();
        params.bottomToBottom = layout.getId();
        params.topMargin = MyTool.density(activity, 16);
        params.bottomMargin = MyTool.density(activity, 16);

        // This local button shadows the field; the field supplies only its label text.
        AppCompatButton button = new AppCompatButton(activity);
        button.setText(this.button);
        button.setLayoutParams(params);
        button.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.sub_solid_round));
        // Each tap runs a fresh query with the form's current values; send clears the old table
        // state first.
        button.setOnClickListener(v -> {
            try {
                send();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        layout.addView(button);

        try {
            send();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the form, resets all table state, posts the form values to url, and fills titles,
     * rows and menu keys from the reply before calling setTable.
     */
    private void send() throws JSONException {
        // When checkValue returns true, the query stops here and the table and lists from the last
        // query stay untouched.
        if (FuckingTool.checkValue(activity, array)) return;

        // Cleared before the request so that a new query never adds rows, cells or holders to the
        // ones from the previous query.
        titleS.clear();
        contentS.clear();
        allTitle.clear();
        allContent.clear();
        titleViewS.clear();
        contentViewS.clear();
        holderS.clear();
        clickS.clear();
        buttonIndexS.clear();
        buttonKeyS.clear();
        // Reset so that a RowClick from an earlier reply is not used when this reply has none.
        rowClick = "";

        final HashMap<String, String> map = FuckingTool.getValue(activity, array);
        new ApiTask(activity, url, map, response -> {
            try {
                rowClick = response.optString("RowClick");
                // The table comes from "案件清單" if present, else from "案件內容"; only the second form
                // collects H_RowClick keys here, and its Row may be one object or an array.
                JSONObject caseObject = response.optJSONObject("案件清單");

                if (caseObject == null) {
                    caseObject = response.getJSONObject("案件內容");

                    JSONArray clickSArray = caseObject.optJSONArray("Row");
                    if (clickSArray == null) {
                        JSONObject clickObject = caseObject.optJSONObject("Row");
                        if(clickObject != null) clickS.add(clickObject.optString("H_RowClick"));
                    } else {
                        for (int i = 0; i < clickSArray.length(); i++) {
                            JSONObject object = clickSArray.getJSONObject(i);
                            clickS.add(object.optString("H_RowClick"));
                        }
                    }
                }

                // Col's key order sets the column order: every key goes to allTitle, and only keys
                // without the hidden marker go to titleS and advance col.
                JSONObject colObject = caseObject.getJSONObject("Col");
                int col = 0;
                Iterator<String> keys = colObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    allTitle.add(key);
                    // The btn_ check runs before col is incremented, so a visible button column
                    // records its own visible position; for example, Col keys "No","btn_Edit" give
                    // buttonIndexS [1].
                    if(key.contains("btn_")){
                        buttonIndexS.add(col);
                        buttonKeyS.add(key);
                    }
                    if (!key.contains(getString(R.string.hidden))) {
                        titleS.add(key);
                        col++;
                    }
                }

                // A RecordCounts of "1" means Row is a single object, and any other value means
                // Row is an array; a missing RecordCounts throws and ends parsing.
                if (!response.getString("RecordCounts").equals("1")) {
                    JSONArray rowArray = caseObject.getJSONArray("Row");
                    for (int i = 0; i < rowArray.length(); i++) {
                        JSONObject rowObject = rowArray.getJSONObject(i);

                        // Adds one key per row, empty when H_RowClick is absent, so click can
                        // index clickS by adapter position.
                        clickS.add(rowObject.optString("H_RowClick"));
                        ArrayList<String> array = new ArrayList<>();
                        ArrayList<String> allArray = new ArrayList<>();
                        Iterator<String> rowKey = rowObject.keys();
                        while (rowKey.hasNext()) {
                            String key = rowKey.next();
                            // Every value is turned into text, and the R.string.enter marker
                            // becomes a newline; setTable then measures each line of the cell
                            // separately.
                            String value = rowObject.get(key).toString();
                            if (value.contains(getString(R.string.enter))) {
                                value = value.replace(getString(R.string.enter), "\n");
                            }

                            // allArray keeps every field, and array keeps only the visible ones;
                            // cells line up with titleS only if the row's keys come in the same
                            // order as Col's keys.
                            allArray.add(value);

                            if (!key.contains(getString(R.string.hidden))) {
                                array.add(value);
                            }
                        }
                        contentS.add(array);
                        allContent.add(allArray);
                    }
                } else {
                    // A single record is parsed the same way as one array row, which gives a table
                    // with exactly one row.
                    JSONObject rowObject = caseObject.getJSONObject("Row");

                    clickS.add(rowObject.optString("H_RowClick"));
                    ArrayList<String> array = new ArrayList<>();
                    ArrayList<String> allArray = new ArrayList<>();
                    Iterator<String> rowKey = rowObject.keys();
                    while (rowKey.hasNext()) {
                        String key = rowKey.next();
                        String value = rowObject.get(key).toString();
                        if (value.contains(getString(R.string.enter))) {
                            value = value.replace(getString(R.string.enter), "\n");
                        }

                        allArray.add(value);

                        if (!key.contains(getString(R.string.hidden))) {
                            array.add(value);
                        }
                    }
                    contentS.add(array);
                    allContent.add(allArray);
                }

                setTable();
            } catch (JSONException e) {
                e.printStackTrace();
                // The lists were cleared before the request, so the table is redrawn from what was
                // read, and the failure is told.
                setTable();
                MyTool.showDialog(activity, R.string.unknown_error, true, null);
            }
        }).start();
    }

    /**
     * Works out each visible column's width as the widest text in that column, header included. A
     * cell with several lines counts its widest line: header 40px, cell 30px and cell "ab\ncdef"
     * with lines of 20px and 50px give a column of 50px.
     */
    private void setTable() {
        //測量標題
        ArrayList<ArrayList<Float>> tableS = new ArrayList<>();
        ArrayList<Float> tableRowS = new ArrayList<>();
        for (int i = 0; i < titleS.size(); i++) {
            // Headers are measured at the default text size and cells at 14sp, the same sizes
            // setTitle and setContent use, so the widths fit the text that is drawn.
            AppCompatTextView textView = new AppCompatTextView(activity);
            textView.setText(titleS.get(i));
            tableRowS.add(textView.getPaint().measureText(titleS.get(i)));
        }
        tableS.add(tableRowS);
        tableRowS = new ArrayList<>();

        //測量內容
        for (int i = 0; i < contentS.size(); i++) {
            for (int j = 0; j < contentS.get(i).size(); j++) {
                AppCompatTextView textView = new AppCompatTextView(activity);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                if (contentS.get(i).get(j).contains("\n")) {
                    String[] s = contentS.get(i).get(j).split("\n");
                    for (int k = 0; k < s.length; k++) {
                        textView.setText(s[k]);
                        TextPaint textPaint = textView.getPaint();
                        // The first line of a cell adds that cell's entry at index j, and later
                        // lines only widen it, so each cell keeps exactly one entry and j stays
                        // aligned.
                        if (k == 0) {
                            tableRowS.add(textPaint.measureText(s[k]));
                        } else {
                            if (textPaint.measureText(s[k]) > tableRowS.get(j)) {
                                tableRowS.set(j, textPaint.measureText(s[k]));
                            }
                        }
                    }
                } else {
                    textView.setText(contentS.get(i).get(j));
                    tableRowS.add(textView.getPaint().measureText(contentS.get(i).get(j)));
                }
            }
            tableS.add(tableRowS);
            tableRowS = new ArrayList<>();
        }

        //決定每格空間
        ArrayList<Float> maxS = new ArrayList<>();
        // Row 0 of tableS holds the header widths and seeds maxS; each later row can only widen a
        // column.
        for (int i = 0; i < tableS.size(); i++) {
            for (int j = 0; j < tableS.get(i).size(); j++) {
                if (i == 0) {
                    maxS.add(tableS.get(i).get(j));
                } else {
                    if (tableS.get(i).get(j) > maxS.get(j))
                        maxS.set(j, tableS.get(i).get(j));
                }
            }
        }

        setTitle(maxS);
        setContent(maxS);
        // Selects the result tab and shows the table group, the same end state that result()
        // produces.
        result.setBackgroundColor(main);
        result.setTextColor(Color.WHITE);
        term.setBackgroundColor(sub);
        term.setTextColor(gray);

        scrollView.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the header row with each cell sized to its column width. It then ties the header's
     * horizontal scroll to every bound row.
     */
    private void setTitle(ArrayList<Float> maxS) {
        resultTitle.removeAllViews();
        int padding = MyTool.density(activity, 8);
        for (int i = 0; i < titleS.size(); i++) {
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(Math.round(maxS.get(i)), LinearLayout.LayoutParams.WRAP_CONTENT);
            // The outer edges get 8dp and the inner gaps 4dp on each side; with three columns the
            // margins are (8,4), (4,4) and (4,8), the same as in setContent, so the columns line
            // up.
            textViewParams.setMargins(i == 0 ? padding : padding / 2, 0, i == titleS.size() - 1 ? padding : padding / 2, 0);
            textViewParams.gravity = Gravity.CENTER;

            AppCompatTextView textView = new AppCompatTextView(activity);
            // Button columns show their key without the "btn_" prefix.
            textView.setText(titleS.get(i).replace("btn_", ""));
            textView.setTextColor(ContextCompat.getColor(activity, R.color.black));
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(textViewParams);

            titleViewS.add(textView);
        }

        for (View view : titleViewS) {
            resultTitle.addView(view);
        }

        //row title滑動
        resultTitleView.setListener((scrollX, scrollY, oldX, oldY) -> {
            x = scrollX;
            y = scrollY;
            for (TableAdapter.ViewHolder viewHolder : holderS) {
                viewHolder.scrollView.scrollTo(scrollX, scrollY);
            }
        });
    }

    /**
     * Builds every row's cell views up front with the column widths from maxS; the adapter only
     * attaches these views. It then installs the adapter and, when isAuto is set, skips straight
     * to InfoActivity.
     */
    private void setContent(ArrayList<Float> maxS) {
        int padding = MyTool.density(activity, 8);

        ArrayList<View> colViewS = new ArrayList<>();
        for (int row = 0; row < contentS.size(); row++) {
            for (int col = 0; col < contentS.get(row).size(); col++) {
                LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(Math.round(maxS.get(col)), LinearLayout.LayoutParams.WRAP_CONTENT);
                textViewParams.setMargins(col == 0 ? padding : padding / 2, 0, col == contentS.get(row).size() - 1 ? padding : padding / 2, 0);
                textViewParams.gravity = Gravity.CENTER;

                AppCompatTextView textView = new AppCompatTextView(activity);
                textView.setText(contentS.get(row).get(col));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.setTextColor(ContextCompat.getColor(activity, R.color.black));
                textView.setPadding(0, padding / 2, 0, padding / 2);
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(textViewParams);

                // A cell in a btn_ column with a non-empty value becomes a gray button labelled
                // with the column name. Its value is the MySave key of a JSON entry whose 函式url
                // and 自定功能代碼 go to AnnexActivity, along with all titles and that row's full
                // values.
                for(int i = 0 ; i < buttonIndexS.size() ; i++){
                    if(buttonIndexS.get(i) == col && !TextUtils.isEmpty(contentS.get(row).get(col))){
                        textView.setBackgroundResource(R.drawable.gray_solid_round4);
                        textView.setText(buttonKeyS.get(i).replace("btn_",""));
                        // Final copies of the loop counters so the click lambda captures this
                        // cell's row and column.
                        int finalRow = row;
                        int finalCol = col;
                        textView.setOnClickListener(v -> {
                            try {
                                JSONObject object = new JSONObject(save.get(contentS.get(finalRow).get(finalCol)));
                                String url = object.getString("函式url");
                                String code = object.getString("自定功能代碼");
                                Intent intent = new Intent(activity, AnnexActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("code", code);
                                intent.putExtra("title", allTitle);
                                intent.putExtra("data", allContent.get(finalRow));
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }
                colViewS.add(textView);
            }

            // Row lists are added in contentS order, so contentViewS.get(position) in the adapter
            // is the row at that position.
            contentViewS.add(colViewS);
            colViewS = new ArrayList<>();
        }

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // Keeps enough holders cached that rows are rebound less often; binding adds the prebuilt
        // cell views, and an Android view can sit in only one parent at a time.
        recyclerView.setItemViewCacheSize(titleViewS.size() + contentViewS.size());
        recyclerView.setAdapter(new TableAdapter());

        // The visible titles and the first row go to InfoActivity, and this screen closes; this
        // needs at least one row in contentS.
        if (isAuto) {
            Intent intent = new Intent(activity, InfoActivity.class);
            intent.putExtra("title", titleS);
            intent.putExtra("data", contentS.get(0));
            intent.putExtra("mid", mid.getText().toString());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Shows one item per result row. Binding attaches that row's prebuilt cells, shades odd rows,
     * and links the row's horizontal scroll to the header and all other rows.
     */
    class TableAdapter extends RecyclerView.Adapter<TableAdapter.ViewHolder> {

        @Override
        public TableAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_table, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TableAdapter.ViewHolder holder, int position) {
            // Recorded so that header and row scrolls reach this holder; entries are removed only
            // when send clears the set.
            holderS.add(holder);
            for (View view : contentViewS.get(position)) {
                holder.layout.addView(view);
            }

            //顏色
            if (position % 2 == 1) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sub));
            }

            // Posted so the shared offset is applied once the row is laid out, which lines a newly
            // shown row up with the others.
            holder.scrollView.post(() -> holder.scrollView.scrollTo(x, y));
            // A scroll in any row stores the offset and moves the header and every bound row to
            // it.
            holder.scrollView.setListener((scrollX, scrollY, oldX, oldY) -> {
                x = scrollX;
                y = scrollY;
                //上行
                resultTitleView.scrollTo(scrollX, scrollY);
                //下行
                for (TableAdapter.ViewHolder viewHolder : holderS) {
                    viewHolder.scrollView.scrollTo(scrollX, scrollY);
                }
            });
        }

        @Override
        public int getItemCount() {
            // One item per parsed row; the header is drawn outside the RecyclerView.
            return contentS.size();
        }

        /**
         * Holds one table row: a horizontal scroll view around a linear layout that receives that
         * row's cell views.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.scrollView) MyScrollView scrollView; //行布局
            @BindView(R.id.layout) LinearLayout layout;         //行結果

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            /**
             * Picks the screen to open for a tapped row. The row's own H_RowClick key comes first,
             * then the reply's RowClick, and last a plain DetailActivity for the row; a key is
             * read from MySave as JSON, and its 畫面版型 value selects the target, while an unlisted
             * value opens nothing.
             */
            @OnClick(R.id.layout)
            void click() {
                // Returns when no rows were parsed, which can happen when the reply failed and
                // setTable drew an empty table.
                if(allContent.size() == 0) return;
                // The binding position indexes clickS and allContent, which both gain one entry
                // per parsed row in the same order.
                if (!clickS.isEmpty() && !TextUtils.isEmpty(clickS.get(getBindingAdapterPosition()))) {
                    try {
                        JSONObject object = new JSONObject(save.get(clickS.get(getBindingAdapterPosition())));
                        String name = object.getString("選單名稱");
                        String url = object.getString("函式url");
                        String code = object.getString("自定功能代碼");
                        String button = object.getString("執行按鈕名稱");
                        Intent intent = new Intent();

                        // "標準" and "開啟URL" open ApplicationActivity with all titles and the row's
                        // values, the second adding auto=true; the two 資料檢視 types open
                        // DetailActivity with isAuto false or true and the row key; "最新消息" and
                        // "進件查詢" need only name, url and code.
                        switch (object.getString("畫面版型")) {
                            case "標準":
                                intent.setClass(activity, ApplicationActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                intent.putExtra("code", code);
                                intent.putExtra("button", button);
                                intent.putExtra("title", allTitle);
                                intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                                startActivity(intent);
                                break;
                            case "清單資料檢視":
                                intent.setClass(activity, DetailActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                intent.putExtra("code", code);
                                intent.putExtra("button", button);
                                intent.putExtra("isVisible", false);
                                intent.putExtra("isAuto", false);
                                intent.putExtra("key",clickS.get(getBindingAdapterPosition()));
                                startActivity(intent);
                                break;
                            case "單筆資料檢視":
                                intent.setClass(activity, DetailActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                intent.putExtra("code", code);
                                intent.putExtra("button", button);
                                intent.putExtra("isVisible", false);
                                intent.putExtra("isAuto", true);
                                intent.putExtra("key",clickS.get(getBindingAdapterPosition()));
                                startActivity(intent);
                                break;
                            case "開啟URL":
                                intent.setClass(activity, ApplicationActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                intent.putExtra("code", code);
                                intent.putExtra("button", button);
                                intent.putExtra("title", allTitle);
                                intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                                intent.putExtra("auto", true);
                                startActivity(intent);
                                break;
                            case "最新消息":
                                intent.setClass(activity, NewsActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                startActivity(intent);
                                break;
                            case "進件查詢":
                                intent.setClass(activity, AppSearchActivity.class);
                                intent.putExtra("name", name);
                                intent.putExtra("url", url);
                                intent.putExtra("code", code);
                                startActivity(intent);
                                break;
                            // Only this type starts a bare DetailActivity, carrying the titles,
                            // the row's values and the row key, without name, url or button.
                            case "案件查詢":
                                Intent intent1 = new Intent(activity, DetailActivity.class);
                                intent1.putExtra("title",allTitle);
                                intent1.putExtra("data",allContent.get(getBindingAdapterPosition()));
                                intent1.putExtra("key",clickS.get(getBindingAdapterPosition()));
                                startActivity(intent1);
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Uses the reply-wide RowClick entry. Unlike the row-key branch, the two 資料檢視
                    // cases here also pass the titles and the row's values.
                    if(!TextUtils.isEmpty(rowClick)) {
                        try {
                            JSONObject object = new JSONObject(save.get(rowClick));
                            String name = object.getString("選單名稱");
                            String url = object.getString("函式url");
                            String code = object.getString("自定功能代碼");
                            String button = object.getString("執行按鈕名稱");
                            Intent intent = new Intent();

                            switch (object.getString("畫面版型")) {
                                case "標準":
                                    intent.setClass(activity, ApplicationActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("url", url);
                                    intent.putExtra("code", code);
                                    intent.putExtra("button", button);
                                    intent.putExtra("title", allTitle);
                                    intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                                    startActivity(intent);
                                    break;
                                case "清單資料檢視":
                                    intent.setClass(activity, DetailActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("url", url);
                                    intent.putExtra("code", code);
                                    intent.putExtra("button", button);
                                    intent.putExtra("isVisible", false);
                                    intent.putExtra("isAuto", false);
                                    intent.putExtra("title", allTitle);
                                    intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                                    intent.putExtra("key",rowClick);
                                    startActivity(intent);
                                    break;
                                case "單筆資料檢視":
                                    intent.setClass(activity, DetailActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("url", url);
                                    intent.putExtra("code", code);
                                    intent.putExtra("button", button);
                                    intent.putExtra("isVisible", false);
                                    intent.putExtra("isAuto", true);
                                    intent.putExtra("title", allTitle);
                                    intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                                    intent.putExtra("key",rowClick);
                                    startActivity(intent);
                                    break;
                                case "開啟URL":
                                    intent.setClass(activity, ApplicationActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("url", url);
                                    intent.putExtra("code", code);
                                    intent.putExtra("button", button);
                                    intent.putExtra("title", allTitle);
                                    intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                                    intent.putExtra("auto", true);
                                    startActivity(intent);
                                    break;
                                case "最新消息":
                                    intent.setClass(activity, NewsActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                    break;
                                case "進件查詢":
                                    intent.setClass(activity, AppSearchActivity.class);
                                    intent.putExtra("name", name);
                                    intent.putExtra("url", url);
                                    intent.putExtra("code", code);
                                    startActivity(intent);
                                    break;
                                case "案件查詢":
                                    Intent intent1 = new Intent(activity, DetailActivity.class);
                                    intent1.putExtra("title",allTitle);
                                    intent1.putExtra("data",allContent.get(getBindingAdapterPosition()));
                                    intent1.putExtra("key",rowClick);
                                    startActivity(intent1);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Checks the values in columns whose titles contain these three texts;
                        // isEmpty keeps only the last match in allTitle order, so titles [經銷商ID,
                        // 案件編號] with values ["", "A1"] give false and the row opens.
                        boolean isEmpty = false;
                        for (int i = 0; i < allTitle.size(); i++) {
                            String title = allTitle.get(i);
                            if (title.contains("經銷商ID")) {
                                isEmpty = TextUtils.isEmpty(allContent.get(getBindingAdapterPosition()).get(i));
                            } else if (title.contains("公司別")) {
                                isEmpty = TextUtils.isEmpty(allContent.get(getBindingAdapterPosition()).get(i));
                            } else if (title.contains("案件編號")) {
                                isEmpty = TextUtils.isEmpty(allContent.get(getBindingAdapterPosition()).get(i));
                            }
                        }

                        if(isEmpty) return;

                        // Opens DetailActivity with every title and this row's full values, hidden
                        // columns included.
                        Intent intent = new Intent(activity, DetailActivity.class);
                        intent.putExtra("title", allTitle);
                        intent.putExtra("data", allContent.get(getBindingAdapterPosition()));
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Selects the form tab: swaps the tab colors and shows the form scroll view in place of the
     * table group.
     */
    @OnClick(R.id.term)
    void term() {
        term.setBackgroundColor(main);
        term.setTextColor(Color.WHITE);
        result.setBackgroundColor(sub);
        result.setTextColor(gray);

        scrollView.setVisibility(View.VISIBLE);
        group.setVisibility(View.GONE);
    }

    /**
     * Selects the result tab: the same colors and visibility that setTable sets after a query.
     */
    @OnClick(R.id.result)
    void result() {
        result.setBackgroundColor(main);
        result.setTextColor(Color.WHITE);
        term.setBackgroundColor(sub);
        term.setTextColor(gray);

        scrollView.setVisibility(View.GONE);
        group.setVisibility(View.VISIBLE);
    }

    /**
     * Closes this screen.
     */
    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
