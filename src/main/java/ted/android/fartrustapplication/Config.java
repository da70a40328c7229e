/*
 * Holds the constants shared by the screens: the service namespace and endpoint, the app code, and
 * the keys used to build requests and read replies. DealActivity sends app under two request keys
 * and uses LoginInfo and Arguments as map keys.
 */
package ted.android.fartrustapplication;

class Config {
    static final String name_space = "http://company.example/";

    static final String domain =
            "https://www.company.example/APP_FT/FTWebService.asmx";

    static final String app = "FTAPP011";

    static final int id = 40010;

    static final int ID = 78763;

    static final String GooglePlay =
            "https://play.google.com/store/apps/details?id=";

    /**
     * 參數組成
     */
    static final String LoginInfo = "LoginInfo";
    /**
     * DealActivity also compares a view's Tag with this value and shortens a match to "A" and
     * anything else to "L".
     */
    static final String Arguments = "Arguments";
    static final String param = "Parameters";
    static final String identity = "1";
    static final String pdf = "pdf";

    /**
     * 回傳內容
     */
    static final String response = "Response";
    static final String message = "Messages";
    static final String output = "Output";
    static final String result = "Result";
    static final String row = "Row";

    static final String https = "https://";
    static final String http = "http://";

    static final String btn = "btn_";
    static final String hidden = "H_";
}
