// Stand-in for androidx.core (an AAR not on Maven Central): hands on to the context's own permission check.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
