/*
 * Drives the case screens end to end under Robolectric against the fake service from AppTestBase.
 * Each test logs in, submits cases through submitCase and opens a screen by its position in the
 * index menu. It then checks the views and the data the service holds. The positions used are 1
 * for the submission list, 2 for case query, 3 for news and 5 for an entry that one test appends
 * to the menu. Tests that change service.data() do so before the login or query that reads it.
 * Expected texts are each shown string followed by a newline, as texts returns them.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.junit.Test;

/** Submission list, case query, case detail, attachments, news. */
public class CaseScreensTest extends AppTestBase {

    /**
     * Clicks the menu row at position and returns the screen of the given type that the click
     * started.
     */
    private static <T extends android.app.Activity> T menu(IndexActivity index, int position, Class<T> type) {
        click(item(index.recyclerView, position));
        return next(index, type);
    }

    /** Lays a table row out 10 px wide, narrower than its cells, so that it can scroll. */
    private static void narrow(View row) {
        // Exact specs force the 10 by 50 size whatever the cells ask for. Layout then fixes that
        // width, so the wider content has room to scroll.
        row.measure(View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 10, 50);
    }

    @Test
    public void submissionListShowsTheCasesAndResendsOne() throws Exception {
        IndexActivity index = login("dealer01", "pass1234");
        // The last argument decides the case's state: true leaves it under review and false makes
        // it await documents, as the rows and counts below show.
        submitCase(index, "陳小華", "50000", true);
        AppSearchActivity single = menu(index, 1, AppSearchActivity.class);
        // The list's header has five columns, ending with the submission date.
        assertEquals("案件編號\n申請人姓名\n申請金額\n狀態\n進件日期\n", texts(single.title_view));
        // After one submission the list holds exactly that case.
        assertEquals(1, single.recyclerView.getAdapter().getItemCount());

        submitCase(index, "林大同", "30000", false);
        AppSearchActivity list = menu(index, 1, AppSearchActivity.class);
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        // Case numbers follow submission order, so the second case is C00002, and it shows as
        // awaiting documents.
        assertTrue(texts(item(list.recyclerView, 1)).startsWith("C00002\n林大同\n30000\n補件中\n"));

        // the header and the rows scroll sideways together
        MyScrollView row = item(list.recyclerView, 0).findViewById(R.id.scrollView);
        // All three views must be narrower than their content, or scrollTo would be held at 0.
        narrow(row);
        MyScrollView other = item(list.recyclerView, 1).findViewById(R.id.scrollView);
        narrow(other);
        narrow(list.scrollView);
        // Scrolling a row moves the header with it.
        row.scrollTo(5, 0);
        assertEquals(5, list.scrollView.getScrollX());
        // Scrolling the header moves every row, including one that had not been scrolled before.
        list.scrollView.scrollTo(3, 0);
        assertEquals(3, other.getScrollX());

        // A row click on this list reopens the case in the application form for resending, filled
        // with its stored values.
        click(item(list.recyclerView, 0).findViewById(R.id.layout));
        ApplicationActivity resend = next(list, ApplicationActivity.class);
        assertEquals("進件重傳", resend.mid.getText().toString());
        assertEquals("陳小華", MyTool.getText(field(resend.layout, "申請人姓名")));
        // The changed amount must reach the service's stored fields for C00001, not only the
        // dialog.
        type(resend, "申請金額", "55000");
        click(withText(resend.layout, "重新送出"));
        assertTrue(dialogText().contains("案件 C00001 已更新"));
        assertEquals("55000", service.caseFields("C00001").getString("申請金額"));
    }

    @Test
    public void caseQueryRunsAtOnceFiltersAndSwitchesTabs() throws Exception {
        IndexActivity index = login("dealer01", "pass1234");
        submitCase(index, "陳小華", "50000", true);
        submitCase(index, "林大同", "30000", false);
        SearchActivity search = menu(index, 2, SearchActivity.class);
        // The query screen starts on its results with the term form hidden, and it has already run
        // once over both cases.
        assertEquals(View.VISIBLE, search.group.getVisibility());
        assertEquals(View.GONE, search.scrollView.getVisibility());
        assertEquals(2, search.recyclerView.getAdapter().getItemCount());
        // Its header has an attachment column where the submission list has the date.
        assertEquals("案件編號\n申請人姓名\n申請金額\n狀態\n附件\n", texts(search.resultTitle));
        // each column is as wide as its widest text, the same in the header and every row
        LinearLayout row = item(search.recyclerView, 0).findViewById(R.id.layout);
        // Column widths are set to fit their text: the header and the first row share each width,
        // and no width is under the header text's measured width.
        for (int column = 0; column < 5; column++) {
            android.widget.TextView header = (android.widget.TextView) search.resultTitle.getChildAt(column);
            android.widget.TextView cell = (android.widget.TextView) row.getChildAt(column);
            assertEquals(header.getLayoutParams().width, cell.getLayoutParams().width);
            assertTrue(header.getLayoutParams().width >= Math.round(header.getPaint().measureText(header.getText().toString())));
        }

        // The term toggle shows the form and hides the results. Querying by the name fragment then
        // leaves only the second case.
        click(search.term);
        assertEquals(View.VISIBLE, search.scrollView.getVisibility());
        assertEquals(View.GONE, search.group.getVisibility());
        type(search, "申請人姓名", "林");
        click(withText(search.layout, "查詢"));
        assertEquals(1, search.recyclerView.getAdapter().getItemCount());
        assertTrue(texts(item(search.recyclerView, 0)).startsWith("C00002\n林大同\n"));
        // Pressing term and then result returns to the results group.
        click(search.term);
        click(search.result);
        assertEquals(View.VISIBLE, search.group.getVisibility());
    }

    @Test
    public void caseQueryRowsOpenByRowClickByIdAndTheirButtonCells() throws Exception {
        IndexActivity index = login("dealer01", "pass1234");
        submitCase(index, "陳小華", "50000", true);
        submitCase(index, "林大同", "30000", false);
        SearchActivity search = menu(index, 2, SearchActivity.class);

        // the case awaiting documents carries H_RowClick 補件
        click(item(search.recyclerView, 1).findViewById(R.id.layout));
        ApplicationActivity extra = next(search, ApplicationActivity.class);
        assertEquals("補件", extra.mid.getText().toString());

        // the other opens its detail by its id columns
        click(item(search.recyclerView, 0).findViewById(R.id.layout));
        DetailActivity detail = next(search, DetailActivity.class);
        assertTrue(texts(detail.layout).startsWith("案件編號\nC00001\n"));

        // On a case with files the 附件 cell is a button, and it opens the attachment list holding
        // that case's one file.
        click(withText(item(search.recyclerView, 0), "附件"));
        AnnexActivity annex = next(search, AnnexActivity.class);
        assertEquals(1, annex.recyclerView.getAdapter().getItemCount());
        // a case without files has an empty cell there, not a button
        assertFalse(((LinearLayout) item(search.recyclerView, 1).findViewById(R.id.layout)).getChildAt(4).hasOnClickListeners());

        // with a table-wide RowClick to a case-query screen, a row without its own key opens that one
        JSONArray functions = service.data().getJSONArray("functions");
        // Sets a table-wide RowClick on the case-query function's definition in the service data.
        for (int i = 0; i < functions.length(); i++)
            if ("案件查詢".equals(functions.getJSONObject(i).getString("自定功能代碼"))) functions.getJSONObject(i).put("RowClick", "單一案件");
        // The query runs again so that the changed definition is read.
        click(search.term);
        click(withText(search.layout, "查詢"));
        click(item(search.recyclerView, 0).findViewById(R.id.layout));
        // The row's target is read from the key extra of the started intent.
        assertEquals("單一案件", shadowOf(search).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void aQueryReplyWithoutItsRecordCountSaysSo() throws Exception {
        // 單一案件's reply holds 案件內容 but no RecordCounts
        service.data().getJSONArray("menu").put("單一案件");
        // Sets the first field's default to the case submitted below, so the form can query
        // without any input.
        service.data().getJSONObject("forms").getJSONArray("單一案件").getJSONObject(0).put("預設值", "C00001");
        // Login comes after the menu change, so the index lists the appended entry at position 5.
        IndexActivity index = login("dealer01", "pass1234");
        submitCase(index, "陳小華", "50000", true);
        SearchActivity search = menu(index, 5, SearchActivity.class);
        // With no record count in the reply, the screen shows the generic unknown-error message.
        assertTrue(dialogText().contains(search.getString(R.string.unknown_error)));
    }

    @Test
    public void caseDetailListsItsRowsAndOpensEachFunction() throws Exception {
        IndexActivity index = login("dealer01", "pass1234");
        submitCase(index, "陳小華", "50000", true);
        SearchActivity search = menu(index, 2, SearchActivity.class);
        click(item(search.recyclerView, 0).findViewById(R.id.layout));
        DetailActivity detail = next(search, DetailActivity.class);
        // The remark's two lines show on separate lines, H_ fields are hidden, and the function
        // buttons close the list in their order.
        String shown = texts(detail.layout);
        assertTrue(shown.contains("備註\n第一行\n第二行\n"));
        assertFalse(shown.contains("H_"));
        assertTrue(shown.endsWith("補件\n案件統計\n案件狀態清單\n線上簽約\n附件\n"));

        click(withText(detail.layout, "補件"));
        ApplicationActivity extra = next(detail, ApplicationActivity.class);
        assertEquals("補件", extra.mid.getText().toString());

        // Statistics passes through a SearchActivity that opens InfoActivity and then finishes
        // itself.
        click(withText(detail.layout, "案件統計"));
        SearchActivity statistics = next(detail, SearchActivity.class);
        InfoActivity counts = next(statistics, InfoActivity.class);
        assertTrue(statistics.isFinishing());
        // The counts after one case under review are a total of 1, 1 under review and 0 awaiting
        // documents.
        assertEquals("案件總數\n1\n審核中\n1\n補件中\n0\n", texts(counts.layout));

        click(withText(detail.layout, "案件狀態清單"));
        SearchActivity byStatus = next(detail, SearchActivity.class);
        // The status list hides the term toggle. Each row shows a status with its count and opens
        // the submission list.
        assertEquals(View.GONE, byStatus.term.getVisibility());
        assertTrue(texts(item(byStatus.recyclerView, 0)).startsWith("審核中\n1\n"));
        click(item(byStatus.recyclerView, 0).findViewById(R.id.layout));
        next(byStatus, AppSearchActivity.class);

        click(withText(detail.layout, "線上簽約"));
        ApplicationActivity signing = next(detail, ApplicationActivity.class);
        // Online signing opens a view intent on a URL that carries the case number, then finishes
        // its own form.
        Intent url = shadowOf(signing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("https://sign.example/contract?case=C00001", url.getDataString());
        assertTrue(signing.isFinishing());

        // The button is picked by its Button type and its exact text, rather than through
        // withText.
        click(find(detail.layout, android.widget.Button.class, button -> button.getText().toString().equals("附件")));
        next(detail, AnnexActivity.class);
    }

    @Test
    public void attachmentOpensThroughTheFileProvider() throws Exception {
        IndexActivity index = login("dealer01", "pass1234");
        submitCase(index, "陳小華", "50000", true);
        SearchActivity search = menu(index, 2, SearchActivity.class);
        click(withText(item(search.recyclerView, 0), "附件"));
        AnnexActivity annex = next(search, AnnexActivity.class);
        // The single file is listed by its name.
        assertEquals("附件1.pdf\n", texts(annex.recyclerView));
        click(item(annex.recyclerView, 0));
        // The file opens through a content URI with read permission granted, so the viewer can
        // read it without file access of its own.
        Intent view = shadowOf(annex).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading back through the content resolver yields the file's exact bytes.
        assertEquals("%PDF-1.4\n%%EOF\n", new String(readAll(annex.getContentResolver().openInputStream(view.getData())), "US-ASCII"));
    }

    private static byte[] readAll(java.io.InputStream in) throws Exception {
        // Try-with-resources closes the stream even when reading throws.
        try (java.io.InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    @Test
    public void newsShowsEachItem() {
        IndexActivity index = login("dealer01", "pass1234");
        NewsActivity news = menu(index, 3, NewsActivity.class);
        assertEquals("最新消息", news.mid.getText().toString());
        // Each item shows its title, date and body; line breaks in a body stay as separate lines.
        assertEquals("春節服務時間\n2026/01/20\n春節期間客服暫停服務\n2月2日恢復\n新增線上簽約\n2026/03/01\n案件明細新增線上簽約功能\n",
                texts(news.recyclerView));
    }
}
