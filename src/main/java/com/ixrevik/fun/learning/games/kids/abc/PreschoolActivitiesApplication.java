/*
 * Application class adding nothing beyond MultiDexApplication's multidex support.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import androidx.multidex.MultiDexApplication;

public class PreschoolActivitiesApplication extends MultiDexApplication {
}
