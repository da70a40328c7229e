package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** J1 start and version check, J2 login. */
public class LoginActivityTest extends AppTestBase {

    @Test
    public void launcherBindsItsViewsAndBuildsTheLoginFormFromTheService() {
        LoginActivity activity = open(LoginActivity.class, null);
        assertNotNull(activity.layout);
        assertNotNull(activity.remember);
        assertNotNull(field(activity.layout, "帳號"));
        assertNotNull(field(activity.layout, "密碼"));
        // same version: no update prompt
        assertNull(dialog());
    }
}
