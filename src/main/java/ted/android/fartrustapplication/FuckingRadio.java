/*
 * A horizontal radio group whose buttons come from a map of label to option key, either parsed
 * from saved JSON or passed in directly. Both paths call init, which adds one button per label in
 * map order and checks the button whose key equals Preset. Preset must therefore be set before the
 * map.
 */
package ted.android.fartrustapplication;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FuckingRadio extends RadioGroup {
	private final Context context;
	// Must Y
	private boolean must;
	private String name;
	private String tag;
	private String preset;
	// Button label -> option key
	private LinkedHashMap<String, String> hashMap;
	
	FuckingRadio(Context context) {
		super(context);
		this.context = context;
	}
	
	void Must(String must) {this.must = must.equals("Y");}
	
	void Must(boolean must) {this.must = must;}
	
	boolean Must() {return must;}
	
	void Tag(String tag) {this.tag = tag;}
	
	String Tag() {
		switch (tag) {
			case "L":
				return "LoginInfo";
			case "A":
				return "Arguments";
			default:
				return "";
		}
	}
	
	void Name(String name) {this.name = name;}
	
	String Name() {return name;}
	
	void Preset(String preset) {this.preset = preset;}
	
	String Preset() {return preset;}
	
	/**
	 * An empty page name returns early and leaves the previous map in place. Each JSON entry's
	 * value becomes a label and its key the option; a repeated label keeps its first position but
	 * takes the later key. On a parse error the stack trace is printed and no buttons are added.
	 */
	void HashMap(String savePage) {
		if (TextUtils.isEmpty(savePage))
			return;
		hashMap = new LinkedHashMap<>();
		try {
			JSONArray jsonArray = new JSONArray(new MySave(context).get(savePage));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				hashMap.put(json.getString("value"), json.getString("key"));
			}
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	void HashMap(LinkedHashMap<String, String> hashMap) {
		this.hashMap = hashMap;
		init();
	}
	
	LinkedHashMap<String, String> HashMap() {return hashMap;}
	
	private void init() {
		setOrientation(HORIZONTAL);
		for (String string : hashMap.keySet()) {
			AppCompatRadioButton appCompatRadioButton = new AppCompatRadioButton(context);
			appCompatRadioButton.setText(string);
			addView(appCompatRadioButton);
		}
		if (!TextUtils.isEmpty(Preset())) {
			// Child index i matches the i-th key only if the group had no children before init.
			// For example, keys 1 and 0 with preset 0 check the second button.
			ArrayList<String> strings = new ArrayList<>(hashMap.values());
			for (int i = 0; i < strings.size(); i++) {
				if (TextUtils.equals(Preset(), strings.get(i))) {
					((RadioButton) getChildAt(i)).setChecked(true);
					break;
				}
			}
		}
	}
}
