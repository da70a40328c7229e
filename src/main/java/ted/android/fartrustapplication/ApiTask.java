/*
 * Turns a map of JSON parameter sections into one markup string, sends it as the single "_Xml"
 * argument of a SOAP 1.2 call, and hands the parsed reply to a callback. The constructor may show
 * a blocking progress dialog. doInBackground builds and sends the request off the main thread, and
 * onPostExecute escapes and parses the reply on the main thread. check() then picks between a
 * message dialog, the callback and an error dialog from the reply's Result code. Any failure
 * closes the optional caller-supplied dialog and calls the optional fallback.
 */
package ted.android.fartrustapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

class ApiTask extends AsyncTask<Void, Void, String> {
    /**
     * The task's own blocking dialog. It stays null for the four dialog-free types, so dismiss()
     * checks for null.
     */
    private ProgressDialog dialog;
    private final WeakReference<Context> context;
    private final String type;
    private final HashMap<String, String> hashMap;
    private final callback callback;
    /**
     * A dialog supplied by the caller through setProgress. It is closed only on the failure paths,
     * never after a successful callback.
     */
    private ProgressDialog otherDialog;
    /**
     * Optional failure hook, null-checked before each call. It is not called when a parameter
     * value is null.
     */
    private fallback fallback;

    ApiTask(Context context, String type, HashMap<String, String> hashMap, callback callback) {
        this.context = new WeakReference<>(context);
        this.type = type;
        this.hashMap = hashMap;
        this.callback = callback;

        // The four listed types run silently; every other type shows a non-cancelable dialog at
        // once. Showing a dialog needs the main thread, so the task has to be built there.
        if (!type.equals("FTWS007") && !type.equals("FTWS011") && !type.equals("FTWS011B")
                && !type.equals("FTWS017")) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.setTitle(R.string.uploading);
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.show();
        }
    }

    public void setProgress(ProgressDialog dialog) {
        otherDialog = dialog;
    }

    private void otherDismiss() {
        if (otherDialog != null && otherDialog.isShowing()) {
            otherDialog.dismiss();
        }
    }

    public void setFallback(fallback fallback) {
        this.fallback = fallback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Output shape: a Parameters section holding one section per map key, in HashMap key
        // order, which is not fixed. Each section holds one element per JSON field. For example
        // {"LoginInfo": "{\"a\":\"x&y\"}"} gives Parameters > LoginInfo > a with the text
        // "x&amp;y". Every marker comes from start() and end().
        StringBuilder builder = new StringBuilder();
        builder.append(start("Parameters"));
        for (String main : hashMap.keySet()) {
            try {
                builder.append(start(main));
                String data = hashMap.get(main);

                // A null value ends the task with null before any request and without calling the
                // fallback. onPostExecute treats null like an empty reply and shows the network
                // error.
                if (data == null) return null;

                JSONObject data_object = new JSONObject(data);
                Iterator<String> iterator = data_object.keys();

                while (iterator.hasNext()) {
                    String key = iterator.next();

                    // Only String and JSONArray values are written. Numbers, booleans, nested
                    // objects and JSON nulls produce no element at all.
                    if (data_object.get(key) instanceof String) {
                        String value = data_object.getString(key);
                        builder.append(start(key));
                        /* 不是二進制的deta將資料添加上去 */
                        if (!value.startsWith("H_")) {
                            // A value starting with "H_" still produces its element, but the
                            // element is left empty. Other values are written as escaped text.
                            builder.append(TextUtils.htmlEncode(value));
                        }
                        /* -------結束------- */
                        builder.append(end(key));
                    } else {
                        if (data_object.get(key) instanceof JSONArray) {
                            builder.append(start(key));
                            JSONArray array = data_object.getJSONArray(key);
                            // An empty array becomes an empty element, and continue skips the
                            // closing marker at the end so it is not written twice.
                            if (array.length() == 0) {
                                builder.append(end(key));
                                continue;
                            }

                            /* 獲取到數組的第一個判斷類型 */
                            String order = array.getString(0);
                            // A first element of "pdf" is a type tag: it is removed so it is not
                            // sent. Each remaining string becomes a Row with a file-content
                            // element and the extension "pdf". For example ["pdf","AAA","BBB"]
                            // gives two Rows.
                            if (TextUtils.equals(order, "pdf")) {
                                /* 把第一個刪除不寫入 */
                                array.remove(0);
                                /* 二進制數組 */
                                for (int i = 0; i < array.length(); i++) {
                                    String one = array.getString(i);
                                    builder.append(start("Row"));
                                    builder.append(start(context.get().getString(R.string.file_content)));
                                    builder.append(one);
                                    builder.append(end(context.get().getString(R.string.file_content)));
                                    builder.append(start(context.get().getString(R.string.extension)));
                                    builder.append("pdf");
                                    builder.append(end(context.get().getString(R.string.extension)));
                                    builder.append(end("Row"));
                                }
                                /* -------結束------- */
                            } else {
                                /* 圖片數組 */
                                for (int i = 0; i < array.length(); i++) {
                                    // Any other first element means every entry, the first
                                    // included, is a picture. For example ["X","Y"] gives two Rows
                                    // with one picture element each.
                                    String one = array.getString(i);
                                    builder.append(start("Row"));
                                    builder.append(start(context.get().getString(R.string.pic)));
                                    builder.append(one);
                                    builder.append(end(context.get().getString(R.string.pic)));
                                    builder.append(end("Row"));
                                }
                                /* -------結束------- */
                            }
                            builder.append(end(key));
                        }
                    }
                }

                builder.append(end(main));
            } catch (Exception e) {
                e.printStackTrace();
                otherDismiss();
                if (fallback != null) fallback.onFail();
                return null;
            }
        }
        builder.append(end("Parameters"));

        // The operation name and the SOAPAction are both built from type. The dotNet flag makes
        // ksoap2 use the encoding that .NET web services expect.
        SoapObject object = new SoapObject("http://service.example/", type);
        object.addProperty("_Xml", builder.toString());
        Log.i("app", "url = " + type);
        SoapSerializationEnvelope serialization = new SoapSerializationEnvelope(SoapEnvelope.VER12);
        serialization.dotNet = true;
        serialization.setOutputSoapObject(object);
        // The "service.url" system property points the app at another endpoint, such as a local stand-in.
        HttpTransportSE link = new HttpTransportSE(System.getProperty("service.url", "https://www.service.example/APP/WebService.asmx"));

        try {
            // A transport failure returns "" rather than null. Both values lead to the
            // network-error dialog in onPostExecute.
            link.call("http://service.example/" + type, serialization);
        } catch (Exception e) {
            e.printStackTrace();
            otherDismiss();
            if (fallback != null) fallback.onFail();
            return "";
        }

        try {
            // The reply must be a single primitive. A complex response fails this cast and is
            // handled like a transport error.
            SoapPrimitive primitive = (SoapPrimitive) serialization.getResponse();
            return primitive.toString();
        } catch (Exception e) {
            e.printStackTrace();
            otherDismiss();
            if (fallback != null) fallback.onFail();
            return "";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // Escapes each "&" that does not begin one of the five named entities, so _XML can parse
        // the reply. For example "A&B &amp; C" becomes "A&amp;B &amp; C". A numeric reference such
        // as "&#38;" is escaped as well.
        if (s != null && s.contains("&")) {
            String regex = "&(?!amp;|apos;|gt;|lt;|quot;)";
            s = s.replaceAll(regex, "&amp;");
        }
        // The task's own dialog is closed before any result dialog is shown, on success and on
        // failure.
        dismiss();
        if (TextUtils.isEmpty(s)) {
            MyTool.showDialog(context.get(), R.string.net_error, true, null);
        } else {
            try {
                // Any exception here, from _XML or from check, closes the caller's dialog, calls
                // the fallback and shows the generic error.
                JSONObject data = _XML.toJSONObject(s);
                check(data);
            } catch (Exception e) {
                e.printStackTrace();
                otherDismiss();
                if (fallback != null) fallback.onFail();
                error();
            }
        }
    }

    /**
     * The reply must contain Response with Result and Messages. A missing key throws to
     * onPostExecute's handler.
     */
    private void check(JSONObject data) throws Exception {
        JSONObject object = data.getJSONObject("Response");
        String result = object.getString("Result");
        String messages = object.getString("Messages");
        String message = messages;

        // Messages is itself JSON text. If it contains the array_check string, its Message array
        // is joined with newlines, so ["A","B"] becomes "A\nB\n". Otherwise its Message string is
        // used. An empty Messages leaves message empty.
        if (!TextUtils.isEmpty(messages)) {
            if (messages.contains(context.get().getString(R.string.array_check))) {
                JSONObject sub_object = new JSONObject(messages);
                JSONArray array = sub_object.getJSONArray("Message");
                StringBuilder sub_builder = new StringBuilder();
                for (int i = 0; i < array.length(); i++) {
                    sub_builder.append(array.getString(i));
                    sub_builder.append("\n");
                }
                message = sub_builder.toString();
            } else {
                JSONObject sub_object = new JSONObject(messages);
                message = sub_object.getString("Message");
            }
        }

        switch (result) {
            // Result "0" only shows the message; the callback is not called.
            case "0":
                MyTool.showDialog(context.get(), message, true, null);
                break;
            // Result "1" reads Output as JSON text. An empty Output becomes an empty object, so
            // the callback never receives null.
            case "1":
                String output = object.getString("Output");
                JSONObject value;
                if (TextUtils.isEmpty(output)) {
                    value = new JSONObject();
                } else {
                    value = new JSONObject(output);
                }
                /* 原始訊息為空才直接回傳 */
                if (TextUtils.isEmpty(messages)) {
                    // With no Messages the callback runs at once, and a JSONException from it
                    // reaches onPostExecute's catch. Otherwise it is passed as the dialog's
                    // action, which handles the exception itself because it is outside that try.
                    callback.onComplete(value);
                } else {
                    MyTool.showDialog(context.get(), message, false, () -> {
                        try {
                            callback.onComplete(value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            otherDismiss();
                            if (fallback != null) fallback.onFail();
                        }
                    });
                }
                break;
            // Any other Result value shows the unknown error with no callback and no fallback.
            default:
                error();
                break;
        }
    }

    private void error() {
        MyTool.showDialog(context.get(), R.string.unknown_error, true, null);
    }

    /**
     * Marker text comes from the start and end format resources, with the key as argument. The
     * context must still be alive when they are called.
     */
    private String start(String key) {
        return context.get().getString(R.string.start, key);
    }

    private String end(String key) {
        return context.get().getString(R.string.end, key);
    }

    /**
     * An AsyncTask can be executed only once, so each request needs a new ApiTask.
     */
    void start() {
        execute();
    }

    private void dismiss() {
        // The context is cast to AppCompatActivity, so the task expects an activity. The dialog is
        // dismissed only while that activity is not finishing.
        if (!((AppCompatActivity) context.get()).isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * onComplete may throw JSONException; the caller handles it as described in check().
     */
    interface callback {
        void onComplete(JSONObject object) throws JSONException;
    }

    interface fallback {
        void onFail();
    }
}
