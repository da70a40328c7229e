/*
 * Shows a QR code for the content passed in the launching intent, then polls a transaction's
 * status for three minutes. A countdown timer drives the polling: getCheck fetches form rows, and
 * setCheck fills hidden fields from the content JSON and posts them to a configured URL. The
 * returned status decides whether to keep waiting, show a cancellation dialog or open
 * SuccessActivity. When time runs out with status 00, getCancel and setCancel send a cancellation
 * the same way.
 */
package ted.android.fartrustapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrActivity extends AppCompatActivity {
	private final AppCompatActivity activity = this;
	
	private CountDownTimer timer;
	private MySave save;
	
	@BindView(R.id.qrCode)
	AppCompatImageView qrCode;
	@BindView(R.id.time)
	AppCompatTextView time;
	
	/**
	 * Starts as the raw intent extra and is replaced by its JSON form once the QR bitmap is shown;
	 * setCheck and setCancel parse it as JSON.
	 */
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		ButterKnife.bind(activity);
		
		save = new MySave(activity);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
			content = bundle.getString("content");
		
		// post runs after layout, so getMeasuredWidth gives the real size used for the barcode
		// bitmap.
		qrCode.post(() -> new BarcodeTask(content, qrCode.getMeasuredWidth(), (code) -> {
			qrCode.setImageBitmap(code);
			try {
				// If conversion fails, the error is only printed and content keeps its raw value.
				content = _XML.toJSONObject(content).toString();
			}catch (JSONException e){
				e.printStackTrace();
			}
		}).start());

		setTimer();
	}
	
	private void setTimer() {
		timer = new CountDownTimer(180000, 1000){
			@Override
			public void onTick(long l) {
				// For example, l = 125000 shows 2 minutes and 5 seconds.
				time.setText(getString(R.string.time_format, TimeUnit.MILLISECONDS.toMinutes(l) % 60, TimeUnit.MILLISECONDS.toSeconds(l) % 60));
				// This is true when the seconds part is 0, 10, 20, 30, 40 or 50, so the status is
				// polled about every ten seconds.
				if (Long.toString(TimeUnit.MILLISECONDS.toSeconds(l) % 60).endsWith("0")){
					try {
						getCheck(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFinish() {
				time.setText(getString(R.string.time_format, 0, 0));
				try {
					// On the final call isFinish is true, which lets status 00 lead to a
					// cancellation.
					getCheck(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	private void getCheck(boolean isFinish) throws JSONException {
		// The function code and URL come from a JSON config stored by MySave under this key; the
		// stored token goes into LoginInfo.
		JSONObject jsonObject = new JSONObject(save.get("分期通交易狀態查詢"));
		
		JSONObject loginInfo = new JSONObject();
		loginInfo.put("程式代碼", "FTAPP011");
		loginInfo.put("免驗證通行碼", save.getToken());
		
		JSONObject arg = new JSONObject();
		arg.put("APP代碼", "FTAPP011");
		arg.put("自定功能代碼", jsonObject.getString("自定功能代碼"));
		
		HashMap<String, String> map = new HashMap<>();
		map.put("LoginInfo", loginInfo.toString());
		map.put("Arguments", arg.toString());
		
		new ApiTask(activity, "FTWS011B", map, (result) -> {
			try {
				JSONArray jsonArray = result.getJSONObject("DataTable").getJSONArray("Row");
				setCheck(jsonObject, new ArrayList<>(FuckingTool.init(activity, jsonArray)), isFinish);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}).start();
	}
	
	/**
	 * For each FuckingEditText whose value contains the hidden marker, that value is used as a
	 * key. The top-level entries of content are scanned in order, each must be a JSON object, and
	 * the first one holding the key supplies the text.
	 */
	private void setCheck(JSONObject jsonObject, ArrayList<View> row, boolean isFinish) throws JSONException{
		for (int i = 0; i < row.size(); i++){
			if (row.get(i) instanceof FuckingEditText){
				FuckingEditText editText = (FuckingEditText) row.get(i);
				if (editText.Value().contains(getString(R.string.hidden))){
					JSONObject contentObject = new JSONObject(content);
					for (Iterator<String> iterator = contentObject.keys(); iterator.hasNext();){
						String key = iterator.next();
						JSONObject object = contentObject.getJSONObject(key);
						if (object.has(editText.Value())){
							editText.setText(object.getString(editText.Value()));
							break;
						}
					}
				}
			}
		}
		
		// When checkValue returns true, nothing is submitted and this poll ends.
		if (FuckingTool.checkValue(activity, row))
			return;
		
		HashMap<String, String> map = new HashMap<>(FuckingTool.getValue(activity, row));
		
		// Status 01 or 11 stops the timer in either mode. Status 00 matters only on the final
		// call, and during earlier polls it, like any other status, leaves the timer running.
		new ApiTask(activity, jsonObject.getString("函式url"), map, (result) -> {
			String status = result.getString("交易狀態");
			if (isFinish){
				if (TextUtils.equals(status, "00")){
					getCancel();
				}else if (TextUtils.equals(status, "01")){
					timer.cancel();
					MyTool.showDialog(activity, R.string.deal_is_cancel, false, this::finish);
				}else if (TextUtils.equals(status, "11")){
					timer.cancel();
					Intent intent = new Intent(activity, SuccessActivity.class);
					intent.putExtra("hashMap", map);
					// Request code 87 is matched in onActivityResult; the submitted map travels as
					// the extra.
					startActivityForResult(intent, 87);
				}
			}else{
				if (TextUtils.equals(status, "01")) {
					timer.cancel();
					MyTool.showDialog(activity, R.string.deal_is_cancel, false, this::finish);
				}else if (TextUtils.equals(status, "11")){
					timer.cancel();
					Intent intent = new Intent(activity, SuccessActivity.class);
					intent.putExtra("hashMap", map);
					startActivityForResult(intent, 87);
				}
			}
		}).start();
	}
	
	/**
	 * Mirrors getCheck with the stored cancellation config and hands the fetched rows to
	 * setCancel.
	 */
	private void getCancel() throws JSONException {
		JSONObject jsonObject = new JSONObject(save.get("分期通交易取消"));
		
		JSONObject loginInfo = new JSONObject();
		loginInfo.put("程式代碼", "FTAPP011");
		loginInfo.put("免驗證通行碼", save.getToken());
		
		JSONObject arg = new JSONObject();
		arg.put("APP代碼", "FTAPP011");
		arg.put("自定功能代碼", jsonObject.getString("自定功能代碼"));
		
		HashMap<String, String> map = new HashMap<>();
		map.put("LoginInfo", loginInfo.toString());
		map.put("Arguments", arg.toString());
		
		new ApiTask(activity, "FTWS011B", map, (result) -> {
			try {
				JSONArray jsonArray = result.getJSONObject("DataTable").getJSONArray("Row");
				setCancel(jsonObject, new ArrayList<>(FuckingTool.init(activity, jsonArray)));
			}catch (JSONException e){
				e.printStackTrace();
			}
		}).start();
	}
	
	/**
	 * Fills hidden fields exactly as setCheck does, then finishes on any response delivered to the
	 * callback.
	 */
	private void setCancel(JSONObject jsonObject, ArrayList<View> row) throws JSONException{
		for (int i = 0; i < row.size(); i++){
			if (row.get(i) instanceof FuckingEditText){
				FuckingEditText editText = (FuckingEditText) row.get(i);
				if (editText.Value().contains(getString(R.string.hidden))){
					JSONObject contentObject = new JSONObject(content);
					for (Iterator<String> iterator = contentObject.keys(); iterator.hasNext();){
						String key = iterator.next();
						JSONObject object = contentObject.getJSONObject(key);
						if (object.has(editText.Value())){
							editText.setText(object.getString(editText.Value()));
							break;
						}
					}
				}
			}
		}
		
		if (FuckingTool.checkValue(activity, row))
			return;
		
		HashMap<String, String> map = new HashMap<>(FuckingTool.getValue(activity, row));
		
		new ApiTask(activity, jsonObject.getString("函式url"), map, (result) -> finish()).start();
	}
	
	
	@OnClick(R.id.cancel)
	void cancel(){
		try {
			// The timer is stopped first so no new poll starts while the cancellation is in
			// flight.
			timer.cancel();
			getCancel();
		}catch (JSONException e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for request 87 closes this screen; other results leave it open.
		switch (resultCode){
			case RESULT_OK:
				switch (requestCode){
					case 87:
						setResult(RESULT_OK);
						finish();
						break;
				}
				break;
			case RESULT_CANCELED:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The countdown would otherwise keep polling for a screen that is gone.
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so the key never closes this screen.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		
		return false;
	}
}
