/*
 * Builds a form at run time from server-defined fields, using the stored "忘記密碼" config. onCreate
 * shows the stored phone and calls get(), which posts to FTWS011B. get() turns the response rows
 * into views with FuckingTool.init and hands them to set(), which stacks them above the reset
 * button. reset() checks the fields, sends their values to the config's 函式url, and returns to
 * LoginActivity whatever the response holds. The back view and the hardware back key also open
 * LoginActivity and finish this screen.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends AppCompatActivity {

	private final AppCompatActivity activity = this;

	@BindView(R.id.service_phone)
	AppCompatTextView service_phone;
	@BindView(R.id.layout)
	ConstraintLayout layout;
	@BindView(R.id.reset)
	AppCompatButton reset;

	private JSONObject object;
	private MySave save;
	private ArrayList<View> array = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyTool.adjustFontScale(activity);
		setContentView(R.layout.activity_forget);
		ButterKnife.bind(activity);
		save = new MySave(activity);
		service_phone.setText(save.getPhone());
		try {
			get();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void get() throws JSONException {
		object = new JSONObject(save.get("忘記密碼"));
		HashMap<String, String> datas = new HashMap<>();
		JSONObject object1 = new JSONObject();
		object1.put("程式代碼", "FTAPP011");
		object1.put("免驗證通行碼", "YOUR_PASS_CODE");
		JSONObject object2 = new JSONObject();
		object2.put("APP代碼", "FTAPP011");
		object2.put("自定功能代碼", object.getString("自定功能代碼"));
		datas.put("LoginInfo", object1.toString());
		datas.put("Arguments", object2.toString());
		new ApiTask(activity, "FTWS011B", datas, jsonObject -> {
			try {
				JSONArray array = jsonObject.getJSONObject("DataTable").getJSONArray("Row");
				this.array = new ArrayList<>(FuckingTool.init(activity, array));
				this.set();
			} catch (JSONException e) {
				e.printStackTrace();
				// This catch also covers JSONExceptions thrown inside set(), because set() runs
				// within this try. Either kind of failure shows the unknown_error dialog.
				MyTool.showDialog(activity, R.string.unknown_error, true, null);
			}
		}).start();
	}

	private void set() throws JSONException {
		for (int i = 0; i < array.size(); i++) {
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.startToStart = R.id.start;
			layoutParams.endToEnd = R.id.end;
			layoutParams.topMargin = MyTool.density(activity, 8);
			// The chain follows each view's own id, so every view from FuckingTool.init needs a
			// distinct id for the layout to stack.
			if (i == 0) layoutParams.topToTop = R.id.layout;
			else layoutParams.topToBottom = array.get(i - 1).getId();
			if (array.get(i) instanceof FuckingEditText) {
				FuckingEditText fuckingEditText = ((FuckingEditText) array.get(i));
				if (fuckingEditText.isEnabled())
					fuckingEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_stroke_round));
				else
					fuckingEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
				// For type "P", the extra view from FuckingTool.addVisible is added to the layout
				// before the field itself, with no layout params set here.
				if (fuckingEditText.Type().equals("P"))
					layout.addView(FuckingTool.addVisible(activity, fuckingEditText));
			} else if (array.get(i) instanceof AppCompatTextView) {
				// Text views get a 16dp gap above them instead of the 8dp used for other views.
				layoutParams.topMargin = MyTool.density(activity, 16);
			}
			array.get(i).setLayoutParams(layoutParams);
			layout.addView(array.get(i));
		}
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) reset.getLayoutParams();
		// The button goes below the last field; with no fields it keeps its place at the top.
		if (!array.isEmpty()) layoutParams.topToBottom = array.get(array.size() - 1).getId();
		layoutParams.topMargin = MyTool.density(activity, 16);
		reset.setLayoutParams(layoutParams);
		// The button label changes only when 執行按鈕名稱 is non-empty. A missing key throws, and
		// get()'s catch handles it.
		if (!TextUtils.isEmpty(object.getString("執行按鈕名稱")))
			reset.setText(object.getString("執行按鈕名稱"));
	}

	@OnClick(R.id.reset)
	void reset() {
		// When checkValue returns true, the request is not sent.
		if (FuckingTool.checkValue(activity, array)) return;
		try {
			HashMap<String, String> datas = FuckingTool.getValue(activity, array);
			// The callback ignores the response content and always moves on to LoginActivity.
			new ApiTask(activity, object.getString("函式url"), datas, jsonObject -> {
				startActivity(new Intent(activity, LoginActivity.class));
				finish();
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.back)
	void back() {
		startActivity(new Intent(activity, LoginActivity.class));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(activity, LoginActivity.class));
			finish();
			// Back goes to LoginActivity and returns false. Every other key gets the default
			// handling.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
