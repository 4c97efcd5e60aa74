// Stand-in for androidx.multidex (an AAR not on Maven Central): one dex file needs no extra loading.
package androidx.multidex;

import android.app.Application;

/**
 * Adds nothing to Application, unlike androidx's, which installs the secondary dex files on
 * attach.
 */
public class MultiDexApplication extends Application {
}
