/*
 * Changes a logged-in account's password through PasswordActivity and proves the change by logging
 * in again: the old password is then refused and the new one works. Also checks that back finishes
 * the screen without opening another.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Change password. */
public class PasswordActivityTest extends AppTestBase {

    @Test
    public void wrongOldPasswordIsRefusedAndANewOneWorksAtTheNextLogin() {
        IndexActivity index = login("dealer01", "pass1234");
        // First a wrong old password is tried; the service refuses it and the screen stays open
        // for a second try.
        PasswordActivity password = open(PasswordActivity.class, new Intent(index, PasswordActivity.class));
        type(password, "舊密碼", "nope");
        type(password, "新密碼", "newpass1");
        click(password.ok);
        assertTrue(dialogText().contains("舊密碼錯誤"));
        dialogOk();

        type(password, "舊密碼", "pass1234");
        click(password.ok);
        assertTrue(dialogText().contains("密碼已變更"));
        dialogOk();
        // A successful change leads on to LoginActivity.
        next(password, LoginActivity.class);

        LoginActivity login = open(LoginActivity.class, null);
        type(login, "帳號", "dealer01");
        type(login, "密碼", "pass1234");
        click(login.login);
        assertTrue(dialogText().contains("帳號或密碼錯誤"));
        assertNotNull(login("dealer01", "newpass1"));
    }

    @Test
    public void backFinishes() {
        PasswordActivity password = open(PasswordActivity.class, null);
        click(password.findViewById(R.id.back));
        assertTrue(password.isFinishing());
        // Back only finishes; unlike a successful change, it starts no login screen.
        assertTrue(shadowOf(password).getNextStartedActivity() == null);
    }
}
