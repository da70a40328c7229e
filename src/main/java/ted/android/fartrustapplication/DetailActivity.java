/*
 * Shows one case as label/value text rows followed by action buttons, all built at run time inside
 * a ConstraintLayout. onCreate reads the title/data lists and a key from the intent, then init()
 * loads a stored menu config from MySave and calls FTWS011B. The response's DataTable.Row goes to
 * FuckingTool.init, and get() then sends the case request. That response fills the shared lists,
 * and set() lays the views out in one vertical chain. Each button looks up its own stored config
 * by its label and starts the activity chosen by that config's 畫面版型.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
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

public class DetailActivity extends AppCompatActivity {

	private final AppCompatActivity activity = this;

	@BindView(R.id.layout)
	ConstraintLayout layout;
	@BindView(R.id.mid)
	AppCompatTextView mid;

	/**
	 * Stored menu config parsed in init(). Its 自定功能代碼 goes into the FTWS011B arguments, and its
	 * 函式url is the case endpoint when key is set.
	 */
	private JSONObject object;
	private MySave save;
	/**
	 * Taken from the intent extras. When it is null or empty, the "單一案件" config and the FTWS010B
	 * endpoint are used instead, and mid keeps its layout text.
	 */
	private String key;
	/**
	 * allTitle and allData stay index-aligned. get() clears both and refills them from the fetched
	 * case, hidden columns included, so the buttons forward the new pairs.
	 */
	private ArrayList<String> allTitle = new ArrayList<>();
	private ArrayList<String> allData = new ArrayList<>();
	/**
	 * Views returned by FuckingTool.init. They are replaced on each FTWS011B response and then
	 * read by checkValue/getValue in get().
	 */
	private ArrayList<View> array = new ArrayList<>();
	/**
	 * Button labels in display order: the 功能代碼清單 entries first, then annex entries. Each label
	 * doubles as the MySave key read when that button is clicked.
	 */
	private final ArrayList<String> buttonS = new ArrayList<>();
	/**
	 * Visible column names and values, index-aligned. set() renders titleS.size() rows and reads
	 * dataS.get(i) for each, so dataS must be at least as long.
	 */
	private final ArrayList<String> titleS = new ArrayList<>();
	private final ArrayList<String> dataS = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyTool.adjustFontScale(activity);
		setContentView(R.layout.activity_detail);
		ButterKnife.bind(activity);
		save = new MySave(activity);
		Bundle bundle = getIntent().getExtras();
		// With no extras, or with either list missing, init() never runs and the screen keeps only
		// its static layout.
		if (bundle == null) return;
		try {
			allTitle = bundle.getStringArrayList("title");
			allData = bundle.getStringArrayList("data");
			key = bundle.getString("key");
			if (allTitle == null || allData == null) return;
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void init() throws JSONException {
		// A saved string that is not valid JSON throws JSONException here, which onCreate catches
		// and prints, so no request is made.
		object = new JSONObject(save.get(TextUtils.isEmpty(key) ? "單一案件" : key));
		if (!TextUtils.isEmpty(key)) mid.setText(object.getString("選單名稱"));
		HashMap<String, String> datas = new HashMap<>();
		JSONObject object1 = new JSONObject();
		object1.put("程式代碼", "FTAPP011");
		object1.put("免驗證通行碼", save.getToken());
		JSONObject object2 = new JSONObject();
		object2.put("APP代碼", "FTAPP011");
		object2.put("自定功能代碼", object.getString("自定功能代碼"));
		datas.put("LoginInfo", object1.toString());
		datas.put("Arguments", object2.toString());
		// The callback receives the parsed response. If DataTable.Row is missing or is not an
		// array, the exception is printed and get() never runs.
		new ApiTask(activity, "FTWS011B", datas, jsonObject -> {
			try {
				JSONArray array = jsonObject.getJSONObject("DataTable").getJSONArray("Row");
				this.array = new ArrayList<>(FuckingTool.init(activity, array));
				this.get();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}).start();
	}

	/**
	 * Substitutes placeholders before sending. A field value containing R.string.hidden that
	 * equals allTitle[i] is replaced by allData[i]. For example, with allTitle = [A, B] and
	 * allData = [x, y], a value B becomes y. Only the first match counts.
	 */
	private void get() throws JSONException {
		// When checkValue returns true, get() returns before building or sending anything.
		if (FuckingTool.checkValue(activity, array)) return;
		// Each entry's value is JSON object text. It is parsed, its placeholders are replaced, and
		// it is written back under the same key at the end of the loop.
		HashMap<String, String> datas = new HashMap<>(FuckingTool.getValue(activity, array));
		for (String key : datas.keySet()) {
			String data = datas.get(key);
			// A null value ends get() entirely, so no request is sent for any key.
			if (data == null) return;
			JSONObject object = new JSONObject(data);
			if (data.length() == 0) return;
			Iterator<String> iterator = object.keys();
			while (iterator.hasNext()) {
				String key_ = iterator.next();
				String value = object.getString(key_);
				if (value.contains(getString(R.string.hidden))) {
					for (int i = 0; i < allTitle.size(); i++) {
						if (value.equals(allTitle.get(i))) {
							object.put(key_, allData.get(i));
							break;
						}
					}
				}
			}
			datas.put(key, object.toString());
		}
		allTitle.clear();
		allData.clear();
		// The loop's local key and object are out of scope here, so these names refer to the
		// fields: the intent key and the stored config.
		new ApiTask(activity, TextUtils.isEmpty(key) ? "FTWS010B" : object.getString("函式url"), datas, jsonObject -> {
			try {
				// 功能代碼清單 is optional. Its Row may be an array, where ["A","B"] adds two buttons,
				// or a single value, where "A" adds one.
				JSONObject object1 = jsonObject.optJSONObject("功能代碼清單");
				if (object1 != null) {
					JSONArray array = object1.optJSONArray("Row");
					if (array != null)
						for (int i = 0; i < array.length(); i++)
							buttonS.add(array.getString(i));
					else buttonS.add(object1.getString("Row"));
				}
				// A missing 案件內容 or Col throws, and the exception is printed, so set() is not
				// reached and no rows appear.
				JSONObject object2 = jsonObject.getJSONObject("案件內容");
				JSONObject object3 = object2.getJSONObject("Col");
				// Two passes over the "Col" keys in the same order keep allTitle/allData and
				// titleS/dataS aligned. The second pass throws JSONException if a "Col" key is
				// missing from "Row".
				Iterator<String> iterator = object3.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					allTitle.add(key);
					if (!key.contains(getString(R.string.hidden))) titleS.add(key);
				}
				JSONObject object4 = object2.getJSONObject("Row");
				iterator = object3.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// toString() turns numbers and booleans into text, so every stored value is a
					// String.
					String value = object4.get(key).toString();
					allData.add(value);
					if (!key.contains(getString(R.string.hidden))) dataS.add(value);
					// Each column whose name holds the annex string and whose value is exactly "Y"
					// adds one annex button. Two such columns give two buttons.
					if (key.contains(getString(R.string.annex)) && TextUtils.equals(value, "Y"))
						buttonS.add(getString(R.string.annex));
				}
				set();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}).start();
	}

	private void set() {
		// Both id lists are built before any view exists, so row i can anchor to the value view of
		// row i-1. Row 2's title, for example, goes below id Config.ID + 1.
		ArrayList<Integer> titleIdS = new ArrayList<>(), valueIdS = new ArrayList<>();
		for (int i = 0; i < titleS.size(); i++) {
			titleIdS.add(Config.id + i);
			valueIdS.add(Config.ID + i);
		}
		for (int i = 0; i < titleS.size(); i++) {
			ConstraintLayout.LayoutParams layoutParams1 = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams1.startToStart = R.id.start;
			layoutParams1.endToEnd = R.id.end;
			layoutParams1.topMargin = MyTool.density(activity, 4);
			if (i == 0) layoutParams1.topToTop = R.id.layout;
			else layoutParams1.topToBottom = valueIdS.get(i - 1);
			AppCompatTextView textView1 = new AppCompatTextView(activity);
			textView1.setText(titleS.get(i));
			textView1.setId(titleIdS.get(i));
			textView1.setLayoutParams(layoutParams1);
			layout.addView(textView1);

			ConstraintLayout.LayoutParams layoutParams2 = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams2.startToStart = R.id.start;
			layoutParams2.endToEnd = R.id.end;
			layoutParams2.topMargin = MyTool.density(activity, 4);
			layoutParams2.topToBottom = titleIdS.get(i);
			// Only when there are no buttons does the last value view pin to the parent's bottom.
			// Otherwise the last button takes that role.
			if (buttonS.size() == 0 && i == titleS.size() - 1) {
				layoutParams2.bottomToBottom = R.id.layout;
				layoutParams2.bottomMargin = MyTool.density(activity, 4);
			}
			AppCompatTextView textView2 = new AppCompatTextView(activity);
			String str = dataS.get(i);
			// The enter marker in stored values is turned into real line breaks for display.
			if (str.contains(getString(R.string.enter)))
				str = str.replace(getString(R.string.enter), "\n");
			textView2.setText(str);
			textView2.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
			textView2.setTextColor(ContextCompat.getColor(activity, R.color.black));
			textView2.setId(valueIdS.get(i));
			textView2.setLayoutParams(layoutParams2);
			// Adds -4dp of extra line spacing with a multiplier of 1, which tightens multi-line
			// values.
			textView2.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -4, getResources().getDisplayMetrics()), 1);
			// Sets only the top and bottom padding to 4dp and keeps the existing left and right
			// padding.
			textView2.setPadding(textView2.getPaddingLeft(), MyTool.density(activity, 4)
					, textView2.getPaddingRight(), MyTool.density(activity, 4));
			textView2.setTextIsSelectable(true);
			layout.addView(textView2);
		}

		ArrayList<Integer> buttonIdS = new ArrayList<>();
		// Button ids count up from a fixed base, so button i can anchor below button i-1.
		for (int i = 0; i < buttonS.size(); i++) buttonIdS.add(118773 + i);
		for (int i = 0; i < buttonS.size(); i++) {
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.startToStart = R.id.start;
			layoutParams.endToEnd = R.id.end;
			layoutParams.topMargin = MyTool.density(activity, 4);
			// The first button sits below the last value view. This needs at least one title row,
			// because valueIdS.get(-1) would throw.
			layoutParams.topToBottom = i == 0 ? valueIdS.get(valueIdS.size() - 1) : buttonIdS.get(i - 1);
			if (i == buttonS.size() - 1) {
				layoutParams.bottomToBottom = R.id.layout;
				layoutParams.bottomMargin = MyTool.density(activity, 4);
			}
			AppCompatButton button = new AppCompatButton(activity);
			button.setText(buttonS.get(i));
			button.setId(buttonIdS.get(i));
			button.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_solid_round));
			button.setLayoutParams(layoutParams);
			// The loop index is copied into a final local so the click lambda can read it.
			final int index = i;
			button.setOnClickListener(view -> {
				try {
					// The clicked label is the MySave key. If any of the four fields read next is
					// missing, getString throws, the exception is printed, and nothing is
					// launched.
					JSONObject object = new JSONObject(save.get(buttonS.get(index)));
					String name = object.getString("選單名稱"), url = object.getString("函式url"), code = object.getString("自定功能代碼"), buttonName = object.getString("執行按鈕名稱");
					if (TextUtils.equals(url, "FTWS022")) { // 附件檔
						Intent intent = new Intent(activity, AnnexActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("code", code);
						// These are the full lists, hidden columns included, as refilled by get().
						intent.putExtra("title", allTitle);
						intent.putExtra("data", allData);
						startActivity(intent);
						return;
					}
					Intent intent = new Intent();
					// A 畫面版型 value that matches no case falls through, and the click does nothing.
					switch (object.getString("畫面版型")) {
						case "標準":
							intent.setClass(activity, ApplicationActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("url", url);
							intent.putExtra("code", code);
							intent.putExtra("button", buttonName);
							intent.putExtra("title", allTitle);
							intent.putExtra("data", allData);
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
							intent.setClass(activity, SearchActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("url", url);
							intent.putExtra("code", code);
							intent.putExtra("button", buttonName);
							startActivity(intent);
							break;
						case "最新消息":
							intent.setClass(activity, NewsActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("url", url);
							startActivity(intent);
							break;
						// This case and 清單資料檢視 both open SearchActivity with isVisible false. They
						// differ only in isAuto: true here, false there.
						case "單筆資料檢視":
							intent.setClass(activity, SearchActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("url", url);
							intent.putExtra("code", code);
							intent.putExtra("button", buttonName);
							intent.putExtra("isVisible", false);
							intent.putExtra("isAuto", true);
							startActivity(intent);
							break;
						case "清單資料檢視":
							intent.setClass(activity, SearchActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("url", url);
							intent.putExtra("code", code);
							intent.putExtra("button", buttonName);
							intent.putExtra("isVisible", false);
							intent.putExtra("isAuto", false);
							startActivity(intent);
							break;
						// Sends the same extras as 標準 plus auto = true.
						case "開啟URL":
							intent.setClass(activity, ApplicationActivity.class);
							intent.putExtra("name", name);
							intent.putExtra("url", url);
							intent.putExtra("code", code);
							intent.putExtra("button", buttonName);
							intent.putExtra("title", allTitle);
							intent.putExtra("data", allData);
							intent.putExtra("auto", true);
							startActivity(intent);
							break;
					}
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
