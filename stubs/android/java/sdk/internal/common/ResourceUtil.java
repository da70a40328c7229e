// Stand-in for the recognition SDK's resource helper: resource ids by name, the window setup,
// colours and the error dialog.
package sdk.internal.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

public class ResourceUtil {
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static int parseColor(String color) {
        return Color.parseColor(color);
    }

    public static void showError(Activity activity, int code, String message) {
        new AlertDialog.Builder(activity).setMessage(message + " (" + code + ")")
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
