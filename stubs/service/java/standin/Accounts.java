// Part of the web service stand-in: accounts and sessions (login, register, forgotten and changed
// passwords, basic info, account deletion).
package standin;

import static standin.WebService.text;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles account requests against the service's shared maps. Login checks the stored password and
 * maps a fresh UUID token to the account in the sessions map, and later requests present that
 * token to be identified. Register gathers every problem before refusing. A forgotten password is
 * replaced by eight characters of a UUID. Deleting an account also drops every token of that
 * account.
 */
class Accounts {
    static String login(WebService service, Map<String, Object> args) throws JSONException {
        JSONObject account = service.accounts().get(text(args, "帳號"));
        if (account == null || !account.getString("密碼").equals(text(args, "密碼")))
            return WebService.refuse("帳號或密碼錯誤");
        String token = WebService.newToken();
        service.sessions().put(token, account.getString("帳號"));
        JSONObject loginInfo = new JSONObject().put("免驗證通行碼", token).put("廠商代碼", account.getString("廠商代碼"))
                .put("帳號", account.getString("帳號")).put("使用者名稱", account.getString("使用者名稱"))
                .put("手機號碼", account.getString("手機號碼"));
        return WebService.ok(new JSONObject().put("客服電話", service.data().getString("客服電話")).put("LoginInfo", loginInfo), null);
    }

    static String register(WebService service, Map<String, Object> args) throws JSONException {
        String name = text(args, "帳號");
        List<String> problems = new ArrayList<>();
        if (service.accounts().containsKey(name)) problems.add("帳號 " + name + " 已被使用");
        if (text(args, "密碼").length() < 6) problems.add("密碼至少 6 碼");
        if (!text(args, "手機號碼").matches("09\\d{8}")) problems.add("手機號碼格式錯誤");
        if (!problems.isEmpty()) return WebService.refuse(problems);
        JSONObject account = new JSONObject();
        for (String key : new String[]{"帳號", "密碼", "使用者名稱", "手機號碼", "廠商代碼"}) account.put(key, text(args, key));
        service.accounts().put(name, account);
        return WebService.ok(new JSONObject(), "註冊成功，請登入");
    }

    static String forgot(WebService service, Map<String, Object> args) throws JSONException {
        JSONObject account = service.accounts().get(text(args, "帳號"));
        if (account == null || !account.getString("手機號碼").equals(text(args, "手機號碼")))
            return WebService.refuse("帳號與手機號碼不符");
        String password = WebService.newToken().substring(0, 8);
        account.put("密碼", password);
        return WebService.ok(new JSONObject(), "新密碼為 " + password + "，請登入後修改");
    }

    static String changePassword(WebService service, String name, Map<String, Object> args) throws JSONException {
        JSONObject account = service.accounts().get(name);
        if (!account.getString("密碼").equals(text(args, "舊密碼"))) return WebService.refuse("舊密碼錯誤");
        account.put("密碼", text(args, "新密碼"));
        return WebService.ok(new JSONObject(), "密碼已變更，請重新登入");
    }

    static String info(WebService service, String name) throws JSONException {
        JSONObject account = service.accounts().get(name);
        JSONObject row = new JSONObject().put("帳號", name).put("使用者名稱", account.getString("使用者名稱"))
                .put("手機號碼", account.getString("手機號碼")).put("廠商代碼", account.getString("廠商代碼"))
                .put("H_帳號", name);
        return WebService.ok(new JSONObject().put("基本資料", new JSONObject().put("Row", row))
                .put("功能代碼清單", new JSONObject().put("Row",
                        WebService.rows(WebService.list(service.data().getJSONArray("infoFunctions"))))), null);
    }

    static String delete(WebService service, String name, Map<String, Object> args) throws JSONException {
        if (!service.accounts().get(name).getString("密碼").equals(text(args, "密碼"))) return WebService.refuse("密碼錯誤");
        service.accounts().remove(name);
        service.sessions().values().removeIf(name::equals);
        return WebService.ok(new JSONObject(), "帳號已刪除");
    }
}
