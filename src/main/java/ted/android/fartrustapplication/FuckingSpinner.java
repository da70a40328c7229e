/*
 * Provides a dialog-mode Spinner for a form field whose options are read from a JSON array saved
 * under a page key through MySave. The field also carries a required flag, a section tag, a name
 * and a preset value. HashMap(String) builds an ordered map from each entry's "value" to its "key"
 * and then shows the map's keys as items. HashMap(LinkedHashMap) only stores a map.
 */
package ted.android.fartrustapplication;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FuckingSpinner extends Spinner {

    private final Context context;
    private String tag, name, preset;
    private boolean must;
    /**
     * Insertion-ordered map from shown label to code; its keys, in order, become the spinner
     * items.
     */
    private LinkedHashMap<String, String> hashMap;

    FuckingSpinner(Context context) {
        super(context, MODE_DIALOG);
        this.context = context;
    }

    void Must(String must) {
        this.must = must.equals("Y");
    }

    void Must(boolean must) {
        this.must = must;
    }

    boolean Must() {
        return must;
    }

    void Tag(String tag) {
        this.tag = tag;
    }

    String Tag() {
        // "L" gives LoginInfo, "A" gives Arguments, any other code an empty string; a null tag
        // throws.
        switch (tag) {
            default:
                return "";
            case "L":
                return "LoginInfo";
            case "A":
                return "Arguments";
        }
    }

    void Name(String name) {
        this.name = name;
    }

    String Name() {
        return name;
    }

    void Preset(String preset) {
        this.preset = preset;
    }

    String Preset() {
        return preset;
    }

    void HashMap(String savePage) {
        // A null or empty page key leaves both the map and the adapter unchanged.
        if (TextUtils.isEmpty(savePage)) {
            return;
        }
        hashMap = new LinkedHashMap<>();
        // A blank entry goes in first so the first item is empty: entries A then B display as
        // blank, A, B.
        hashMap.put("", "");
        try {
            JSONArray jsonArray = new JSONArray(new MySave(context).get(savePage));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A repeated "value" keeps its first position but takes the later "key", because
                // re-putting into a LinkedHashMap keeps the original insertion order.
                hashMap.put(jsonObject.getString("value"), jsonObject.getString("key"));
            }
            // init runs only if the whole array parses; on JSONException the map keeps the entries
            // read so far and no new adapter is set.
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    void HashMap(LinkedHashMap<String, String> linkedHashMap) {
        // Stores the map without calling init, so the displayed items stay as they were.
        this.hashMap = linkedHashMap;
    }

    LinkedHashMap<String, String> HashMap() {
        return hashMap;
    }

    private void init() {
        ArrayList<String> arrayList = new ArrayList<>(hashMap.keySet());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, arrayList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
