/*
 * Checks InfoActivity in two uses. Opened from the menu's setting button, it shows the logged-in
 * account and offers deletion. Opened with mid, title and data extras, it shows only those pairs.
 * Deletion runs through an ApplicationActivity form, and a later login being refused proves it.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Basic info and the account deletion it lists. */
public class InfoActivityTest extends AppTestBase {

    @Test
    public void showsTheAccountAndDeletesIt() {
        IndexActivity index = login("dealer01", "pass1234");
        click(index.findViewById(R.id.setting));
        InfoActivity info = next(index, InfoActivity.class);
        String shown = texts(info.layout);
        assertTrue(shown.contains("使用者名稱\n王經銷\n"));
        assertTrue(shown.contains("廠商代碼\nV001\n"));
        // No text that carries the H_ prefix may reach the screen.
        assertFalse(shown.contains("H_"));

        click(withText(info.layout, "刪除帳號"));
        ApplicationActivity delete = next(info, ApplicationActivity.class);
        assertTrue(texts(delete.layout).contains("刪除後無法復原\n請輸入密碼確認"));
        type(delete, "密碼", "pass1234");
        click(withText(delete.layout, "確認刪除"));
        assertTrue(dialogText().contains("帳號已刪除"));
        dialogOk();
        next(delete, LoginActivity.class);

        // A new login screen: the deleted account's old password must now be refused.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, "帳號", "dealer01");
        type(login, "密碼", "pass1234");
        click(login.login);
        assertTrue(dialogText().contains("帳號或密碼錯誤"));
    }

    @Test
    public void showsTheGivenPairsWithoutAskingTheService() {
        Intent intent = new Intent().putExtra("mid", "案件統計")
                .putStringArrayListExtra("title", new ArrayList<>(Arrays.asList("案件總數", "審核中")))
                .putStringArrayListExtra("data", new ArrayList<>(Arrays.asList("3", "2")));
        InfoActivity info = open(InfoActivity.class, intent);
        assertEquals("案件統計", info.title.getText().toString());
        // Titles and data pair up by index, and each string is followed by a newline.
        assertEquals("案件總數\n3\n審核中\n2\n", texts(info.layout));
    }
}
