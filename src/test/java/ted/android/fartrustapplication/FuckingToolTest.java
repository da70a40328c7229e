/*
 * Builds forms from JSON rows through FuckingTool.init on a RegisterActivity, then checks the
 * views it returns, what checkValue reports and what getValue collects. Each row is a JSONObject
 * whose Chinese keys give the control kind, the tag its value is filed under, whether it is
 * required, its preset and its code table. setUp first stores an account, a vendor and a two-entry
 * 車種 table in MySave, because ##-presets and the choice controls read them. In these tests
 * checkValue returns true when a check fails, showing a dialog, and false when the form passes.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The form rules every screen rests on: FuckingTool's controls, checks and values. */
public class FuckingToolTest extends AppTestBase {
    /**
     * A fresh host activity for each test, built by setUp.
     */
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Presets that begin with ## resolve against these saved values: in the first test ##帳號
        // gives dealer01 and ##廠商代碼 gives V001.
        MySave save = new MySave(activity);
        save.setAccount("dealer01");
        save.setVendor("V001");
        // This is the code table that the C and O rows list. Its entries are keyed 1 and 2.
        save.set("車種", "[{\"key\":\"1\",\"value\":\"機車\"},{\"key\":\"2\",\"value\":\"汽車\"}]");
    }

    /**
     * Every row shares an empty hint, input length 20, 不可為零 N and 記住帳號註記 N. Both 參數名稱 and Tag名稱
     * take name. A test changes any other key with put on the result, as the zero test does.
     */
    private static JSONObject row(String control, String name, String tag, String must, String preset, String table,
                                  String type, String attribute) throws Exception {
        return new JSONObject().put("顯示控制項", control).put("控制項屬性", attribute).put("參數名稱", name)
                .put("Tag名稱", name).put("所屬Tag", tag).put("必須輸入", must).put("預設值", preset).put("代碼類別", table)
                .put("型態", type).put("參數提示", "").put("輸入長度", "20").put("不可為零", "N").put("記住帳號註記", "N");
    }

    /**
     * Puts the rows into one JSONArray in the order given, so a test can index the returned views
     * by that order.
     */
    private ArrayList<View> init(JSONObject... rows) throws Exception {
        JSONArray array = new JSONArray();
        for (JSONObject row : rows) array.put(row);
        return FuckingTool.init(activity, array);
    }

    @Test
    public void valuesGoToTheirTagWithDefaultsResolved() throws Exception {
        // Index 7 is the 車種 spinner. The hidden 程式代碼 and 廠商 rows add one view each, and each other
        // row before it adds a label and a control: 1+2+1+2+2 = 8 views, 0 to 7. Selection 2 must
        // give key 2, as asserted below.
        ArrayList<View> views = init(
                row("T", "程式代碼", "L", "N", "FTAPP011", "", "", "H"),
                row("T", "帳號", "A", "N", "##帳號", "", "", ""),
                row("T", "廠商", "A", "N", "##廠商代碼", "", "", "H"),
                row("T", "備註", "X", "N", "", "", "", ""),
                row("C", "車種", "A", "Y", "2", "車種", "", ""),
                row("O", "性別", "A", "N", "1", "車種", "", ""),
                row("PDF", "合約書", "A", "N", "", "", "", ""),
                row("Q", "其他文件", "A", "N", "", "", "IV", ""));
        ((FuckingSpinner) views.get(7)).setSelection(2);
        // getValue returns JSON strings keyed by tag. Rows tagged L go to LoginInfo and rows
        // tagged A go to Arguments. The empty 備註 row, tagged X, lands in neither, since LoginInfo
        // holds only its one entry.
        HashMap<String, String> map = FuckingTool.getValue(activity, views);
        JSONObject loginInfo = new JSONObject(map.get("LoginInfo"));
        JSONObject arguments = new JSONObject(map.get("Arguments"));
        assertEquals("FTAPP011", loginInfo.getString("程式代碼"));
        assertEquals(1, loginInfo.length());
        assertEquals("dealer01", arguments.getString("帳號"));
        assertEquals("V001", arguments.getString("廠商"));
        assertFalse(arguments.has("備註"));
        assertEquals("2", arguments.getString("車種"));
        // the radio's preset is the first table entry's key
        assertEquals("1", arguments.getString("性別"));
        // A PDF row with no file still yields an array holding the string pdf. A Q row of type IV
        // with no file yields an empty array.
        assertEquals("[\"pdf\"]", arguments.getJSONArray("合約書").toString());
        assertEquals(0, arguments.getJSONArray("其他文件").length());
    }

    @Test
    public void requiredTextPassesOnAResolvedDefault() throws Exception {
        // false here means the form passes: the ##帳號 preset has resolved to dealer01, so the
        // required hidden field counts as filled.
        assertFalse(FuckingTool.checkValue(activity, init(row("T", "帳號", "A", "Y", "##帳號", "", "", "H"))));
    }

    @Test
    public void zeroIsRefusedWhereTheRowForbidsIt() throws Exception {
        // The row helper sets 不可為零 to N, so the test switches it to Y afterwards. Index 1 is the
        // edit text that follows the label.
        ArrayList<View> views = init(row("T", "金額", "A", "N", "", "", "N", "").put("不可為零", "Y"));
        ((FuckingEditText) views.get(1)).setText("0");
        // true means refused: 0 fails with the not_zero message naming the row, while 30000
        // passes.
        assertTrue(FuckingTool.checkValue(activity, views));
        assertTrue(dialogText().contains(activity.getString(R.string.not_zero, "金額")));
        ((FuckingEditText) views.get(1)).setText("30000");
        assertFalse(FuckingTool.checkValue(activity, views));
    }

    @Test
    public void requiredChoicesNeedASelection() throws Exception {
        // With no preset the spinner starts unselected, so the required check fails; selection 1
        // satisfies it.
        ArrayList<View> spinner = init(row("C", "車種", "A", "Y", "", "車種", "", ""));
        assertTrue(FuckingTool.checkValue(activity, spinner));
        ((FuckingSpinner) spinner.get(1)).setSelection(1);
        assertFalse(FuckingTool.checkValue(activity, spinner));

        // The radio group sits inside a HorizontalScrollView at index 1. Its child 1 is the second
        // button, so radio positions start at key 1, and getValue gives key 2 for it.
        ArrayList<View> radio = init(row("O", "車種", "A", "Y", "", "車種", "", ""));
        assertTrue(FuckingTool.checkValue(activity, radio));
        ((RadioButton) ((FuckingRadio) ((HorizontalScrollView) radio.get(1)).getChildAt(0)).getChildAt(1)).setChecked(true);
        assertFalse(FuckingTool.checkValue(activity, radio));
        assertEquals("2", new JSONObject(FuckingTool.getValue(activity, radio).get("Arguments")).getString("車種"));
    }

    @Test
    public void requiredPhotosNeedAFile() throws Exception {
        // A required P or Q row of type IH fails when it has no file. For the P row, the dialog
        // names it with not_pic.
        assertTrue(FuckingTool.checkValue(activity, init(row("P", "駕照", "A", "Y", "", "", "IH", ""))));
        assertTrue(dialogText().contains(activity.getString(R.string.not_pic, "駕照")));
        assertTrue(FuckingTool.checkValue(activity, init(row("Q", "證明", "A", "Y", "", "", "IH", ""))));
    }

    @Test
    public void hiddenLabelsButtonsAndPdfRowsAddNoView() throws Exception {
        // Hidden L, B and PDF rows add no view at all, so three of them give an empty list.
        assertEquals(0, init(row("L", "說明", "A", "N", "a", "", "", "H"), row("B", "進件查詢", "A", "N", "", "", "", "H"),
                row("PDF", "合約書", "A", "N", "", "", "", "H")).size());
        // a hidden text row keeps its control but loses its label
        assertEquals(1, init(row("T", "帳號", "A", "N", "", "", "", "H")).size());
    }
}
