/*
 * Drives LoginActivity and the screens it leads to against AppTestBase's test service. A test
 * edits the service's data() before opening a screen, for example the current version or a form's
 * rows. Covers the version check on start, login and the session it saves, the required-field
 * check that stops a request, the remembered account, registration, the forgotten password and an
 * empty forgotten-password form.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Start and version check, login, register, forgotten password. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void launcherBuildsTheLoginFormAndAsksNothingOnTheSameVersion() {
        LoginActivity activity = open(LoginActivity.class, null);
        assertNotNull(field(activity.layout, "帳號"));
        // field finds a form control by its row name. The password row's Type() is P.
        assertEquals("P", field(activity.layout, "密碼").Type());
        // The service reports the app's own version here, so no update dialog appears.
        assertNull(dialog());
    }

    @Test
    public void newerServiceVersionPromptsAndOpensTheStorePage() throws Exception {
        // 1.4.0 counts as newer than the app: the dialog names the app, and OK opens the store
        // page for this package and finishes the login screen.
        service.data().put("目前版號", "1.4.0");
        LoginActivity activity = open(LoginActivity.class, null);
        assertTrue(dialogText().contains(activity.getString(R.string.update, activity.getString(R.string.app_name))));
        dialogOk();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void olderServiceVersionPromptsOnlyWhenSyncIsAsked() throws Exception {
        // 1.2.0 is older, so there is no dialog until 同步版本 is Y, which makes an older version
        // prompt as well.
        service.data().put("目前版號", "1.2.0");
        open(LoginActivity.class, null);
        assertNull(dialog());
        service.data().put("同步版本", "Y");
        open(LoginActivity.class, null);
        assertNotNull(dialog());
    }

    @Test
    public void loginSavesTheSessionAndOpensTheMenu() {
        IndexActivity index = login("dealer01", "pass1234");
        MySave save = new MySave(index);
        // The session keeps a non-empty token, the vendor and the account, plus the account name
        // under the key ##帳號名稱.
        assertFalse(save.getToken().isEmpty());
        assertEquals("V001", save.getVendor());
        assertEquals("dealer01", save.getAccount());
        assertEquals("王經銷", save.get("##帳號名稱"));
        // The login reply also fills the menu's service phone.
        assertEquals("0800-000-123", index.service_phone.getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessage() {
        LoginActivity activity = open(LoginActivity.class, null);
        type(activity, "帳號", "dealer01");
        type(activity, "密碼", "wrong");
        click(activity.login);
        assertTrue(dialogText().contains("帳號或密碼錯誤"));
        // A refused login starts nothing and stays on the login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyRequiredFieldSendsNothing() throws Exception {
        LoginActivity activity = open(LoginActivity.class, null);
        type(activity, "帳號", "dealer01");
        // a wrong password would bring the service's message: only the field check may answer
        click(activity.login);
        assertTrue(dialogText().contains(activity.getString(R.string.not_empty, "密碼")));
        assertFalse(dialogText().contains("帳號或密碼錯誤"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rememberedAccountRefillsTheFieldAndAnUntickedBoxForgetsIt() {
        LoginActivity activity = open(LoginActivity.class, null);
        // The box must be ticked before login. The next LoginActivity then opens with the box
        // ticked and the account already filled.
        activity.remember.setChecked(true);
        type(activity, "帳號", "dealer01");
        type(activity, "密碼", "pass1234");
        click(activity.login);
        LoginActivity again = open(LoginActivity.class, null);
        assertTrue(again.remember.isChecked());
        assertEquals("dealer01", MyTool.getText(field(again.layout, "帳號")));

        // Logging in again with the box unticked clears the remembered account for the next open.
        again.remember.setChecked(false);
        type(again, "密碼", "pass1234");
        click(again.login);
        assertEquals("", MyTool.getText(field(open(LoginActivity.class, null).layout, "帳號")));
    }

    @Test
    public void registerRefusesATakenAccountAndCreatesANewOne() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.register));
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, "帳號", "dealer01");
        type(register, "密碼", "secret99");
        type(register, "使用者名稱", "李新");
        type(register, "手機號碼", "0922333444");
        type(register, "廠商代碼", "V002");
        click(register.register);
        // dealer01 already exists, so the first attempt is refused. The other fields stay typed,
        // and only the account is changed for the retry.
        assertTrue(dialogText().contains("帳號 dealer01 已被使用"));
        dialogOk();

        type(register, "帳號", "dealer02");
        click(register.register);
        assertTrue(dialogText().contains("註冊成功"));
        dialogOk();
        next(register, LoginActivity.class);
        // The new account logs in, and its saved vendor is the V002 it registered with.
        assertEquals("V002", new MySave(login("dealer02", "secret99")).getVendor());
    }

    @Test
    public void forgotPasswordChecksTheMobileAndGivesANewPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.forget));
        ForgetActivity forget = next(login, ForgetActivity.class);
        type(forget, "帳號", "dealer01");
        type(forget, "手機號碼", "0900000000");
        click(forget.reset);
        assertTrue(dialogText().contains("帳號與手機號碼不符"));
        dialogOk();

        type(forget, "手機號碼", "0912345678");
        click(forget.reset);
        String message = dialogText();
        // The new password lies between 新密碼為 plus its space (4 + 1 = 5 characters, hence + 5) and
        // the first full-width comma.
        String password = message.substring(message.indexOf("新密碼為 ") + 5, message.indexOf("，"));
        dialogOk();
        next(forget, LoginActivity.class);
        // Logging in with the extracted password must reach the menu.
        assertNotNull(login("dealer01", password));
    }

    @Test
    public void aForgotPasswordFormWithNoRowsStillShowsItsButton() throws Exception {
        // The forgotten-password form gets no rows. The screen must still open with no dialog and
        // show its 重設密碼 button.
        service.data().getJSONObject("forms").put("忘記密碼", new org.json.JSONArray());
        LoginActivity login = open(LoginActivity.class, null);
        click(login.findViewById(R.id.forget));
        ForgetActivity forget = next(login, ForgetActivity.class);
        assertNull(dialog());
        assertEquals("重設密碼", forget.reset.getText().toString());
    }
}
