/*
 * Builds a registration form at runtime. get reads the stored registration config and asks
 * FTWS011B for the rows, and set stacks the resulting views in the layout below a barrier.
 * Pressing register checks the rows, posts their values to the configured URL and returns to
 * LoginActivity once a response arrives. The back view and the back key both return there as well.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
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

public class RegisterActivity extends AppCompatActivity {
	private final AppCompatActivity activity = this;
	private MySave save;

	@BindView(R.id.service_phone)
	AppCompatTextView service_phone;
	@BindView(R.id.layout)
	ConstraintLayout layout;
	@BindView(R.id.register)
	AppCompatButton register;

	/**
	 * object is the registration config read in get and reused by Register for the submit URL.
	 * array holds the form views and stays empty until rows arrive.
	 */
	private JSONObject object;
	private ArrayList<View> array = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyTool.adjustFontScale(activity);
		setContentView(R.layout.activity_register);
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
		object = new JSONObject(save.get("註冊"));

		HashMap<String, String> map = new HashMap<>();

		JSONObject loginInfo = new JSONObject();
		loginInfo.put("程式代碼", "FTAPP011");
		// Unlike QrActivity, a fixed passcode is sent here instead of save.getToken().
		loginInfo.put("免驗證通行碼", "YOUR_PASSCODE");

		JSONObject arg = new JSONObject();
		arg.put("APP代碼", "FTAPP011");
		arg.put("自定功能代碼", object.getString("自定功能代碼"));

		map.put("LoginInfo", loginInfo.toString());
		map.put("Arguments", arg.toString());

		new ApiTask(activity, "FTWS011B", map, (result) -> {

			try {
				JSONArray jsonArray = result.getJSONObject("DataTable").getJSONArray("Row");
				array = new ArrayList<>(FuckingTool.init(activity, jsonArray));
				set();
			}catch (JSONException e){
				e.printStackTrace();
				// A response without DataTable.Row lands here and shows an unknown-error dialog.
				MyTool.showDialog(activity, R.string.unknown_error, true, null);
			}
		}).start();
	}

	private void set(){
		for (int i = 0; i < array.size(); i++){
			// A width of 0 with start and end constraints stretches each row between R.id.start
			// and R.id.end.
			ConstraintLayout.LayoutParams p = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
			p.startToStart = R.id.start;
			p.endToEnd = R.id.end;
			p.topMargin = MyTool.density(activity, 8);
			// Rows chain vertically: the first sits under the barrier and each later one under the
			// previous row's id. They are 8 dp apart, or 16 dp for text views.
			p.topToBottom = i == 0 ? R.id.barrier : array.get(i-1).getId();
			if (array.get(i) instanceof FuckingEditText){
				FuckingEditText editText = (FuckingEditText) array.get(i);
				if (editText.isEnabled()){
					editText.setBackground(ContextCompat.getDrawable(activity ,R.drawable.sub_stroke_round));
				}else{
					editText.setBackground(ContextCompat.getDrawable(activity, R.drawable.disable_back));
				}
				// Fields of type "P" get an extra view from addVisible, added to the layout before
				// the field itself.
				if (editText.Type().equals("P"))
					layout.addView(FuckingTool.addVisible(activity, editText));
			}else if (array.get(i) instanceof AppCompatTextView){
				p.topMargin = MyTool.density(activity, 16);
			}

			array.get(i).setLayoutParams(p);
			layout.addView(array.get(i));
		}

		ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) register.getLayoutParams();
		// Places the register button under the last row; array must hold at least one view here,
		// since index size()-1 is read.
		params.topToBottom = array.get(array.size()-1).getId();
	}


	@OnClick(R.id.register)
	void register(){
		try {
			Register();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void Register() throws JSONException {
		// When checkValue returns true, the submit stops before any request is sent.
		if (FuckingTool.checkValue(activity, array))
			return;

		HashMap<String, String> map = FuckingTool.getValue(activity, array);
		new ApiTask(activity, object.getString("函式url"), map, (result) -> {
			startActivity(new Intent(activity, LoginActivity.class));
			finish();
		}).start();
	}

	@OnClick(R.id.back)
	void back() {
		startActivity(new Intent(activity, LoginActivity.class));
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);

		startActivity(new Intent(activity, LoginActivity.class));
		finish();
		return false;
	}
}
