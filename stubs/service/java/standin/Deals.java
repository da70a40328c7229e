// Part of the web service stand-in: installment deals (create, instalment calculation, status,
// cancel). A deal waits (00) until it is cancelled (01) or the customer pays (11).
package standin;

import static standin.WebService.text;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps installment deals in the shared map under serials T00001 onward. The instalment method
 * gives the annuity payment at the data file's 月利率, or the amount divided by the terms when the
 * rate is zero. Status and cancel calls see only the caller's own deals.
 */
class Deals {
    static String answer(WebService service, String code, String account, Map<String, Object> args) throws JSONException {
        switch (code) {
            case "分期通交易": {
                long payment = instalment(service, args);
                if (payment < 0) return WebService.refuse("請輸入分期金額與期數");
                String serial = String.format("T%05d", service.deals().size() + 1);
                JSONObject deal = new JSONObject().put("H_交易序號", serial).put("商品名稱", text(args, "商品名稱"))
                        .put("分期金額", text(args, "分期金額")).put("分期期數", text(args, "分期期數"))
                        .put("每期金額", String.valueOf(payment));
                service.deals().put(serial, new JSONObject(deal.toString()).put("交易狀態", "00").put("帳號", account));
                return WebService.ok(new JSONObject().put("交易資料", deal), null);
            }
            case "期付金計算": {
                long payment = instalment(service, args);
                if (payment < 0) return WebService.refuse("請輸入分期金額與期數");
                return WebService.ok(new JSONObject().put("每期金額", String.valueOf(payment)), null);
            }
            default: {
                JSONObject deal = service.deals().get(text(args, "交易序號"));
                if (deal == null || !deal.getString("帳號").equals(account)) return WebService.refuse("查無交易");
                if (code.equals("分期通交易取消") && deal.getString("交易狀態").equals("00")) deal.put("交易狀態", "01");
                return WebService.ok(new JSONObject().put("交易狀態", deal.getString("交易狀態")), null);
            }
        }
    }

    /** The monthly payment that repays the amount over the terms at the data file's monthly rate; -1 when either is missing. */
    static long instalment(WebService service, Map<String, Object> args) throws JSONException {
        double amount, terms;
        try {
            amount = Double.parseDouble(text(args, "分期金額"));
            terms = Double.parseDouble(text(args, "分期期數"));
        } catch (NumberFormatException e) {
            return -1;
        }
        if (amount <= 0 || terms <= 0) return -1;
        double rate = service.data().getDouble("月利率");
        return Math.round(rate == 0 ? amount / terms : amount * rate / (1 - Math.pow(1 + rate, -terms)));
    }
}
