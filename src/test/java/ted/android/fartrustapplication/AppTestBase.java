package ted.android.fartrustapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.WebService;

/**
 * Runs the app under Robolectric against a fresh web service stand-in per test; AsyncTasks run at
 * once on the calling thread, and the main looper is idled after each step.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected WebService service;

    @Before
    public void startService() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider keeps each authority's roots in a static cache; each test has its own data dir
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        service = WebService.start();
    }

    @After
    public void stopService() {
        idle();
        service.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the activity that from started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** All texts under view, one per line. */
    static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        if (view instanceof TextView) builder.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                builder.append(texts(((ViewGroup) view).getChildAt(i)));
        return builder.toString();
    }

    /** The last alert still on screen (progress dialogs left out), or null. */
    static AlertDialog dialog() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AlertDialog && dialog.isShowing()) found = (AlertDialog) dialog;
        return found;
    }

    static String dialogText() {
        AlertDialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        return texts(dialog.getWindow().getDecorView());
    }

    static void dialogOk() {
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The row view at position, after laying the list out. */
    static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first text view under root that shows text, or null. */
    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The first view of type under root that passes test, or null. */
    static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> test) {
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, test);
                if (found != null) return found;
            }
        return null;
    }

    /** Opens the activity that host started for a result last, checking its class. */
    static <T extends Activity> T startedForResult(Activity host, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(host).peekNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return open(type, started.intent);
    }

    /** Hands the next started activity's request the given result. */
    static void answer(Activity host, int resultCode, Intent data) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        shadowOf(host).receiveResult(started.intent, resultCode, data);
        idle();
    }

    /** Hands the result that a finished activity set back to host. */
    static void answer(Activity host, Activity finished) {
        assertTrue(finished.isFinishing());
        answer(host, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** A small PDF in the cache, shared through the app's FileProvider. */
    static android.net.Uri pdf(android.content.Context context, String name) throws Exception {
        java.io.File file = new java.io.File(context.getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            out.write("%PDF-1.4\n%%EOF\n".getBytes("US-ASCII"));
        }
        return androidx.core.content.FileProvider.getUriForFile(context, "tw.com.fartrust.FTAPP011.provider", file);
    }

    /** A picker's result holding clip. */
    static Intent clip(android.content.ClipData clip) {
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Sends 申請進件 from the menu for applicant; with a PDF the case has a file (審核中), else none (補件中). */
    static void submitCase(IndexActivity index, String applicant, String amount, boolean withFile) throws Exception {
        click(item(index.recyclerView, 0));
        ApplicationActivity form = next(index, ApplicationActivity.class);
        type(form, "申請人姓名", applicant);
        type(form, "身分證字號", "C223456789");
        type(form, "申請金額", amount);
        type(form, "備註", "第一行\n第二行");
        if (withFile) {
            click(find(form.layout, FuckingPdfButton.class, view -> true));
            answer(form, Activity.RESULT_OK, clip(android.content.ClipData.newRawUri("pdf", pdf(form, applicant + ".pdf"))));
        }
        click(withText(form.layout, "送出申請"));
        dialogOk();
    }

    static FuckingEditText field(View root, String name) {
        if (root instanceof FuckingEditText && name.equals(((FuckingEditText) root).Name())) return (FuckingEditText) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                FuckingEditText found = field(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }

    static void type(Activity activity, String name, String text) {
        field(activity.getWindow().getDecorView(), name).setText(text);
    }

    /** Logs in from the launcher and returns the main menu. */
    static IndexActivity login(String account, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, "帳號", account);
        type(login, "密碼", password);
        click(login.login);
        return next(login, IndexActivity.class);
    }
}
