package android.support.v4.a;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * Stand-in for the support library's permission helpers under their shrunk names: hands on to the
 * framework's permission check and request.
 */
public class a {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
