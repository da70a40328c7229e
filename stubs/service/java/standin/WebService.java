// Stand-in for the finance company's SOAP web service, which can't be had. It speaks the app's
// wire format (SOAP 1.2 POST; the method's _Xml holds <Parameters> with LoginInfo and Arguments;
// the result is <Response> with Result, Messages and Output), keeps accounts, sessions, cases,
// files and transactions while it runs, and reads its functions, forms, code tables and news
// from stubs/service/data.json. Every reply is computed from the request and that state.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebService {
    static final String NAMESPACE = "http://service.example/";

    private final JSONObject data;
    private final HttpServer server;
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final List<Case> cases = new ArrayList<>();
    private final Map<String, JSONObject> deals = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> functionByUrl = new LinkedHashMap<>();
    private final Map<String, JSONObject> functionByCode = new LinkedHashMap<>();

    /** One submitted case: its number, owner, status, fields and files (file_content + extension). */
    static class Case {
        String number, account, date;
        final JSONObject fields = new JSONObject();
        final List<String[]> files = new ArrayList<>();

        String status() {
            return files.isEmpty() ? "補件中" : "審核中";
        }
    }

    private WebService(JSONObject data) throws IOException, JSONException {
        this.data = data;
        JSONArray accountS = data.getJSONArray("accounts");
        for (int i = 0; i < accountS.length(); i++) {
            JSONObject account = new JSONObject(accountS.getJSONObject(i).toString());
            accounts.put(account.getString("帳號"), account);
        }
        JSONArray functionS = data.getJSONArray("functions");
        for (int i = 0; i < functionS.length(); i++) {
            JSONObject function = functionS.getJSONObject(i);
            functionByUrl.put(function.getString("函式url"), function);
            functionByCode.put(function.getString("自定功能代碼"), function);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts the stand-in on 127.0.0.1 on a free port with the data file named by the
     * "service.data" property (default stubs/service/data.json), and points the app at it through
     * the "service.url" property.
     */
    public static WebService start() throws IOException, JSONException {
        String file = System.getProperty("service.data", "stubs/service/data.json");
        WebService service = new WebService(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        service.server.start();
        System.setProperty("service.url", "http://127.0.0.1:" + service.server.getAddress().getPort() + "/WebService.asmx");
        return service;
    }

    public void stop() {
        server.stop(0);
    }

    /** A stored case's fields with its status, or null; what reached the service, for checks. */
    public JSONObject caseFields(String number) throws JSONException {
        for (Case one : cases)
            if (one.number.equals(number)) return new JSONObject(one.fields.toString()).put("狀態", one.status());
        return null;
    }

    /** How many files a stored case holds. */
    public int caseFiles(String number) {
        for (Case one : cases) if (one.number.equals(number)) return one.files.size();
        return -1;
    }

    /** The customer's payment, which happens outside the app: the transaction becomes paid (11). */
    public void pay(String serial) throws JSONException {
        deals.get(serial).put("交易狀態", "11");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = "Unknown";
        String reply;
        int status = 200;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
            Element call = child(body, null);
            method = call.getLocalName();
            Element parameters = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                    child(call, "_Xml").getTextContent().getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element loginInfo = child(parameters, "LoginInfo");
            Element arguments = child(parameters, "Arguments");
            reply = answer(method, values(loginInfo), values(arguments));
        } catch (Exception e) {
            status = 500;
            reply = null;
            e.printStackTrace();
        }
        String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body>"
                + (reply == null ? "<soap:Fault><soap:Reason><soap:Text>Server error</soap:Text></soap:Reason></soap:Fault>"
                : "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + escape(reply)
                + "</" + method + "Result></" + method + "Response>")
                + "</soap:Body></soap:Envelope>";
        byte[] bytes = envelope.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Element child(Element parent, String name) {
        if (parent == null) return null;
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
            if (node instanceof Element && (name == null || name.equals(node.getLocalName() == null ? node.getNodeName() : node.getLocalName())))
                return (Element) node;
        return null;
    }

    /** An element's children as a map: text for plain values, a list of rows for file arrays. */
    private static Map<String, Object> values(Element element) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (element == null) return map;
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof Element)) continue;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Node row = node.getFirstChild(); row != null; row = row.getNextSibling())
                if (row instanceof Element) rows.add(values((Element) row));
            map.put(node.getNodeName(), rows.isEmpty() ? node.getTextContent() : rows);
        }
        return map;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request value as text; "" when it is missing or a list of file rows. */
    static String text(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : "";
    }

    /** A Result 1 reply with the given output and, when message is not null, a message. */
    static String ok(JSONObject output, String message) throws JSONException {
        return response("1", message == null ? "" : new JSONObject().put("Message", message).toString(), output.toString());
    }

    static String refuse(String message) throws JSONException {
        return response("0", new JSONObject().put("Message", message).toString(), "");
    }

    /** A Result 0 reply; several messages go as an array. */
    static String refuse(List<String> messages) throws JSONException {
        if (messages.size() == 1) return refuse(messages.get(0));
        return response("0", new JSONObject().put("Message", new JSONArray(messages)).toString(), "");
    }

    static String response(String result, String messages, String output) {
        return "<Response><Result>" + result + "</Result><Messages>" + escape(messages) + "</Messages><Output>"
                + escape(output) + "</Output></Response>";
    }

    /** Rows as .NET writes them: one row alone is an object, any other count an array. */
    static Object rows(List<?> rows) {
        return rows.size() == 1 ? rows.get(0) : new JSONArray(rows);
    }

    String answer(String method, Map<String, Object> login, Map<String, Object> args) throws JSONException {
        switch (method) {
            case "FTWS021":
                return ok(new JSONObject().put("APP版本檢查", new JSONObject().put("Row", new JSONObject()
                        .put("目前版號", data.getString("目前版號")).put("同步版本", data.getString("同步版本")))), null);
            case "FTWS011":
                return ok(new JSONObject().put("DataTable", new JSONObject().put("Row", data.getJSONArray("functions"))), null);
            case "FTWS011B":
                return form(text(args, "自定功能代碼"));
        }
        JSONObject function = functionByUrl.get(method);
        String code = function == null ? method : function.getString("自定功能代碼");
        switch (code) {
            case "登入":
                return Accounts.login(this, args);
            case "註冊":
                return Accounts.register(this, args);
            case "忘記密碼":
                return Accounts.forgot(this, args);
            case "FTWS038":
                return IdCard.read(args);
        }
        String account = sessions.get(text(login, "免驗證通行碼"));
        if (account == null || !accounts.containsKey(account)) return refuse("登入逾時，請重新登入");
        switch (code) {
            case "FTWS007":
                return ok(new JSONObject().put("功能代碼清單", new JSONObject().put("Row", rows(list(data.getJSONArray("menu"))))), null);
            case "FTWS017":
                return ok(data.getJSONObject("codeTables"), null);
            case "修改密碼":
                return Accounts.changePassword(this, account, args);
            case "基本資料":
                return Accounts.info(this, account);
            case "刪除帳號":
                return Accounts.delete(this, account, args);
            case "最新消息":
                return ok(new JSONObject().put("最新消息", new JSONObject().put("Row", rows(list(data.getJSONArray("news"))))), null);
            case "分期通交易":
            case "期付金計算":
            case "分期通交易狀態查詢":
            case "分期通交易取消":
                return Deals.answer(this, code, account, args);
            default:
                return Cases.answer(this, function, code, account, args);
        }
    }

    static List<Object> list(JSONArray array) throws JSONException {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) list.add(array.get(i));
        return list;
    }

    /** The form of a function, every row completed with each key the app reads. */
    private String form(String code) throws JSONException {
        JSONArray rowS = data.getJSONObject("forms").optJSONArray(code);
        if (rowS == null) return refuse("查無功能代碼 " + code);
        JSONArray form = new JSONArray();
        for (int i = 0; i < rowS.length(); i++) {
            JSONObject row = rowS.getJSONObject(i);
            String name = row.optString("Tag名稱", "");
            JSONObject full = new JSONObject().put("顯示控制項", "T").put("控制項屬性", "").put("參數名稱", name)
                    .put("Tag名稱", name).put("所屬Tag", "A").put("必須輸入", "N").put("預設值", "").put("代碼類別", "")
                    .put("型態", "").put("參數提示", "").put("輸入長度", "0").put("不可為零", "N").put("記住帳號註記", "N");
            for (java.util.Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                full.put(key, row.get(key));
            }
            form.put(full);
        }
        return ok(new JSONObject().put("DataTable", new JSONObject().put("Row", form)), null);
    }

    public JSONObject data() {return data;}

    Map<String, JSONObject> accounts() {return accounts;}

    Map<String, String> sessions() {return sessions;}

    List<Case> cases() {return cases;}

    Map<String, JSONObject> deals() {return deals;}

    JSONObject function(String code) {return functionByCode.get(code);}

    static String newToken() {
        return UUID.randomUUID().toString();
    }

    static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
