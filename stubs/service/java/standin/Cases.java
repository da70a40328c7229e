// Part of the web service stand-in: cases (submit, resubmit, extra documents, the submission
// list, the case query, a case's detail and files, statistics and the signing URL). A case with no
// file waits for documents (補件中); one with files is under review (審核中).
package standin;

import static standin.WebService.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers case requests for one signed-in account. Each call first narrows the shared case list to
 * that account's cases and picks the one whose number matches 案件編號, then switches on the function
 * code. A new case is numbered from the list size, so the first is C00001. New cases,
 * resubmissions and extra documents all pass through store, which turns picture-like base64 text
 * and file rows into files and keeps other non-empty text as fields. Listings build Col headers
 * and Row values through col and row; an H_ name takes the value of the name after the prefix. A
 * case's status depends only on whether it holds files, so the counts and the status filter follow
 * uploads.
 */
class Cases {
    static final String[] LIST = {"案件編號", "申請人姓名", "申請金額", "狀態", "進件日期", "H_案件編號", "H_申請人姓名", "H_申請金額"};
    static final String[] QUERY = {"案件編號", "申請人姓名", "申請金額", "狀態", "H_案件編號", "H_RowClick", "btn_附件"};
    static final String[] DETAIL = {"案件編號", "申請人姓名", "申請金額", "狀態", "進件日期", "備註", "附件", "H_案件編號"};
    static final String[] STATUS = {"審核中", "補件中"};

    static String answer(WebService service, JSONObject function, String code, String account, Map<String, Object> args) throws JSONException {
        List<WebService.Case> mine = new ArrayList<>();
        for (WebService.Case one : service.cases()) if (one.account.equals(account)) mine.add(one);
        WebService.Case found = null;
        for (WebService.Case one : mine) if (one.number.equals(text(args, "案件編號"))) found = one;
        switch (code) {
            case "申請進件": {
                WebService.Case one = new WebService.Case();
                one.number = String.format("C%05d", service.cases().size() + 1);
                one.account = account;
                one.date = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                store(one, args);
                service.cases().add(one);
                return WebService.ok(new JSONObject().put("案件編號", one.number), "已收到進件，案件編號 " + one.number);
            }
            case "進件重傳":
            case "補件":
                if (found == null) return WebService.refuse("查無案件");
                store(found, args);
                return WebService.ok(new JSONObject().put("案件編號", found.number), "案件 " + found.number + " 已更新");
            case "進件查詢": {
                List<Object> rows = new ArrayList<>();
                for (WebService.Case one : mine) rows.add(row(one, LIST, function));
                return WebService.ok(new JSONObject().put("RecordCounts", String.valueOf(rows.size()))
                        .put("送件清單", new JSONObject().put("Col", col(LIST)).put("Row", WebService.rows(rows))), null);
            }
            case "案件查詢": {
                List<Object> rows = new ArrayList<>();
                for (WebService.Case one : mine) {
                    if (!one.fields.optString("申請人姓名").contains(text(args, "申請人姓名"))) continue;
                    if (!text(args, "狀態").isEmpty() && !one.status().equals(text(args, "狀態"))) continue;
                    rows.add(row(one, QUERY, function));
                }
                JSONObject output = new JSONObject().put("RecordCounts", String.valueOf(rows.size()))
                        .put("案件清單", new JSONObject().put("Col", col(QUERY)).put("Row", WebService.rows(rows)));
                if (function.has("RowClick")) output.put("RowClick", function.getString("RowClick"));
                return WebService.ok(output, null);
            }
            case "單一案件":
                if (found == null) return WebService.refuse("查無案件");
                return WebService.ok(new JSONObject()
                        .put("案件內容", new JSONObject().put("Col", col(DETAIL)).put("Row", row(found, DETAIL, function)))
                        .put("功能代碼清單", new JSONObject().put("Row",
                                WebService.rows(WebService.list(service.data().getJSONArray("caseFunctions"))))), null);
            case "附件": {
                if (found == null) return WebService.refuse("查無案件");
                List<Object> rows = new ArrayList<>();
                for (String[] file : found.files) rows.add(new JSONObject().put("檔案內容", file[0]).put("副檔名", file[1]));
                return WebService.ok(new JSONObject().put("DataTable", new JSONObject().put("Row", WebService.rows(rows))), null);
            }
            case "案件統計": {
                JSONObject col = new JSONObject().put("案件總數", "案件總數");
                JSONObject row = new JSONObject().put("案件總數", String.valueOf(mine.size()));
                for (String status : STATUS) {
                    col.put(status, status);
                    row.put(status, String.valueOf(count(mine, status)));
                }
                return WebService.ok(new JSONObject().put("RecordCounts", "1")
                        .put("案件清單", new JSONObject().put("Col", col).put("Row", row)), null);
            }
            case "案件狀態清單": {
                List<Object> rows = new ArrayList<>();
                for (String status : STATUS) rows.add(new JSONObject().put("狀態", status).put("件數", String.valueOf(count(mine, status))));
                JSONObject output = new JSONObject().put("RecordCounts", String.valueOf(rows.size()))
                        .put("案件清單", new JSONObject().put("Col", col(new String[]{"狀態", "件數"})).put("Row", WebService.rows(rows)));
                if (function.has("RowClick")) output.put("RowClick", function.getString("RowClick"));
                return WebService.ok(output, null);
            }
            case "線上簽約":
                if (found == null) return WebService.refuse("查無案件");
                return WebService.ok(new JSONObject().put("進件URL", String.format(function.getString("url"), found.number)), null);
            default:
                return WebService.refuse("不支援的功能 " + code);
        }
    }

    /** Keeps the text fields and adds each non-empty file (pictures as jpg, file rows with their extension). */
    @SuppressWarnings("unchecked")
    private static void store(WebService.Case one, Map<String, Object> args) throws JSONException {
        for (Map.Entry<String, Object> entry : args.entrySet()) {
            if (entry.getValue() instanceof String) {
                String value = (String) entry.getValue();
                // a single photo comes as its base64 text
                String picture = picture(value);
                if (picture != null) one.files.add(new String[]{value, picture});
                else if (!entry.getKey().equals("案件編號") && !value.isEmpty()) one.fields.put(entry.getKey(), value);
                continue;
            }
            for (Map<String, Object> file : (List<Map<String, Object>>) entry.getValue()) {
                String content = text(file, file.containsKey("檔案內容") ? "檔案內容" : "圖片");
                if (!content.isEmpty()) one.files.add(new String[]{content, file.containsKey("副檔名") ? text(file, "副檔名") : "jpg"});
            }
        }
    }

    /** "jpg" or "png" when text is the base64 of such a picture, else null. */
    private static String picture(String text) {
        if (text.length() < 100 || !text.matches("[A-Za-z0-9+/=\\s]+")) return null;
        byte[] bytes = WebService.decode(text);
        if (bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8) return "jpg";
        if (bytes.length > 2 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P') return "png";
        return null;
    }

    private static int count(List<WebService.Case> cases, String status) {
        int count = 0;
        for (WebService.Case one : cases) if (one.status().equals(status)) count++;
        return count;
    }

    private static JSONObject col(String[] names) throws JSONException {
        JSONObject col = new JSONObject();
        for (String name : names) col.put(name, name);
        return col;
    }

    private static JSONObject row(WebService.Case one, String[] names, JSONObject function) throws JSONException {
        JSONObject row = new JSONObject();
        for (String name : names) {
            String field = name.startsWith("H_") ? name.substring(2) : name;
            String value;
            switch (field) {
                case "案件編號": value = one.number; break;
                case "狀態": value = one.status(); break;
                case "進件日期": value = one.date; break;
                case "附件": value = one.files.isEmpty() ? "N" : "Y"; break;
                case "btn_附件": value = one.files.isEmpty() ? "" : "附件"; break;
                case "RowClick": value = function.has("H_RowClick") ? function.getJSONObject("H_RowClick").optString(one.status()) : ""; break;
                default: value = one.fields.optString(field).replace("\n", "[換行]");
            }
            row.put(name, value);
        }
        return row;
    }
}
