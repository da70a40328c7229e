/*
 * Logs in through AppTestBase's login helper and drives IndexActivity: the menu list, the screen
 * each menu entry opens, and the side drawer with its password and logout entries. Each test
 * starts from a fresh login as dealer01, whose reply also leaves the 車種 code table in MySave.
 */
package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Test;

/** The main menu. */
public class IndexActivityTest extends AppTestBase {

    @Test
    public void menuListsTheFunctionsAndSavesTheCodeTables() throws Exception {
        IndexActivity index = login("dealer01", "pass1234");
        // The login reply's 車種 table has three entries.
        assertEquals(3, new JSONArray(new MySave(index).get("車種")).length());
        // texts puts a newline after each shown string, so this checks both the five entries and
        // their order.
        assertEquals("申請進件\n進件查詢\n案件查詢\n最新消息\n分期通交易\n", texts(index.recyclerView));
    }

    @Test
    public void eachMenuEntryOpensItsScreenByLayout() {
        IndexActivity index = login("dealer01", "pass1234");
        // screens follows the menu order, so entry i must open screens[i]. The opened screen must
        // also show that entry's own text, trimmed of its trailing newline.
        Class<?>[] screens = {ApplicationActivity.class, AppSearchActivity.class, SearchActivity.class,
                NewsActivity.class, DealActivity.class};
        for (int i = 0; i < screens.length; i++) {
            click(item(index.recyclerView, i));
            Activity opened = next(index, screens[i].asSubclass(Activity.class));
            assertTrue(texts(opened.getWindow().getDecorView()).contains(texts(item(index.recyclerView, i)).trim()));
        }
    }

    @Test
    public void drawerOpensClosesAndLeadsToPasswordAndLogout() {
        IndexActivity index = login("dealer01", "pass1234");
        click(index.findViewById(R.id.menu));
        settle(index.drawerLayout);
        assertTrue(index.drawerLayout.isDrawerOpen(GravityCompat.START));
        click(index.findViewById(R.id.menu));
        settle(index.drawerLayout);
        assertFalse(index.drawerLayout.isDrawerOpen(GravityCompat.START));

        // Drawer entry 0 opens PasswordActivity. Entry 1 logs out: the menu finishes,
        // LoginActivity opens and the saved token becomes empty.
        click(item(index.drawerView, 0));
        next(index, PasswordActivity.class);
        click(item(index.drawerView, 1));
        next(index, LoginActivity.class);
        assertTrue(index.isFinishing());
        assertEquals("", new MySave(index).getToken());
    }

    /** Runs the drawer's slide: it moves as it is drawn, frame by frame. */
    private static void settle(DrawerLayout drawer) {
        // Drawing into a bitmap the drawer's size is what advances the slide; idling the looper
        // alone would leave the drawer where it was.
        Canvas canvas = new Canvas(Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms give the slide about 960 ms to finish.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.getRootView().draw(canvas);
        }
    }
}
