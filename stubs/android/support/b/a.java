package android.support.b;

import android.content.Context;

/**
 * Stand-in for the support library's multidex installer under its shrunk name. The runtimes here
 * load every dex file themselves, so there is nothing to install.
 */
public class a {

    public static void a(Context context) {
    }
}
