/*
 * Builds the change-password form at run time and submits it. get reads the saved 修改密碼 function,
 * asks FTWS011B for its form rows and has FuckingTool.init turn them into views. set stacks those
 * views in the layout and moves the ok button beneath them. ok checks and collects the values with
 * FuckingTool, posts them to the function's url, then restarts at login.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

/**
 * Change-password form. Its fields come from the server, described by the saved "修改密碼"
 * function; a changed password sends the user back to login.
 */
public class PasswordActivity extends AppCompatActivity {
	private final AppCompatActivity activity = this;

	@BindView(R.id.service_phone)
	AppCompatTextView service_phone;
	@BindView(R.id.layout)
	ConstraintLayout layout;
	@BindView(R.id.ok)
	AppCompatButton ok;

	private MySave save;
	/**
	 * The saved 修改密碼 function row; set and ok read its button name and url, so both need get to
	 * have parsed it.
	 */
	private JSONObject object;
	private ArrayList<View> array = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyTool.adjustFontScale(activity);
		setContentView(R.layout.activity_password);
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
		// If 修改密碼 was never saved this reads "", the parse throws and onCreate only logs it,
		// leaving the form empty.
		object = new JSONObject(save.get("修改密碼"));
		HashMap<String, String> datas = new HashMap<>();
		JSONObject object1 = new JSONObject();
		object1.put("程式代碼", "FTAPP011");
		object1.put("免驗證通行碼", save.getToken());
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
			}
		}).start();
	}

	private void set() throws JSONException {
		for (int i = 0; i < array.size(); i++) {
			// Width 0 with start and end constraints stretches each view between the start and end
			// guides.
			ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.startToStart = R.id.start;
			layoutParams.endToEnd = R.id.end;
			layoutParams.topMargin = MyTool.density(activity, 8);
			// Views are chained by id: the first hangs from the layout top and each next one from
			// the one before, so each view needs its own id.
			if (i == 0) layoutParams.topToTop = R.id.layout;
			else layoutParams.topToBottom = array.get(i - 1).getId();
			if (array.get(i) instanceof FuckingEditText) {
				FuckingEditText fuckingEditText = ((FuckingEditText) array.get(i));
				if (fuckingEditText.isEnabled())
					fuckingEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.sub_stroke_round));
				else
					fuckingEditText.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
				// For type P an extra view from FuckingTool.addVisible is added ahead of the field
				// itself.
				if (fuckingEditText.Type().equals("P"))
					layout.addView(FuckingTool.addVisible(activity, fuckingEditText));
			} else if (array.get(i) instanceof AppCompatTextView) {
				// Text views get a top margin of 16 instead of 8.
				layoutParams.topMargin = MyTool.density(activity, 16);
			}
			array.get(i).setLayoutParams(layoutParams);
			layout.addView(array.get(i));
		}
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ok.getLayoutParams();
		// With no views the button keeps its layout's own top constraint.
		if (!array.isEmpty()) layoutParams.topToBottom = array.get(array.size() - 1).getId();
		layoutParams.topMargin = MyTool.density(activity, 16);
		ok.setLayoutParams(layoutParams);
		// An empty 執行按鈕名稱 keeps the button's layout text.
		if (!TextUtils.isEmpty(object.getString("執行按鈕名稱")))
			ok.setText(object.getString("執行按鈕名稱"));
	}

	@OnClick(R.id.ok)
	void ok() {
		// When checkValue returns true nothing is sent.
		if (FuckingTool.checkValue(activity, array)) return;
		try {
			HashMap<String, String> datas = FuckingTool.getValue(activity, array);
			new ApiTask(activity, object.getString("函式url"), datas, jsonObject -> {
				startActivity(new Intent(activity, LoginActivity.class));
				// finishAffinity closes this and the earlier activities of the task, leaving the
				// new login screen.
				finishAffinity();
			}).start();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.back)
	void back() {
		finish();
	}
}
