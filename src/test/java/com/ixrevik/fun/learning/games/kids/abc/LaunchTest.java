/*
 * Launches PreschoolActivities under Robolectric and idles the looper 2100 ms. A task-root
 * instance sets the shared activity, billing client, review manager and cutout mode, and logs an
 * FCM token. An instance that is not the task root stops right after its superclass's onCreate.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;

import com.ixrevik.common.Common;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The app's start, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void clearStatics() {
        // Statics outlive a test in the same JVM, so each test starts from the cleared state.
        App.resetStatics();
    }

    @Test
    public void taskRootLaunchSetsUpTheApp() {
        // Built directly rather than through App, so the checks see exactly 2100 ms of looper time
        // with no extra waiting.
        PreschoolActivities activity = Robolectric.buildActivity(PreschoolActivities.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        assertSame(activity, Common.me);
        assertNotNull(Common.purchasebillingClient);
        assertNotNull(PreschoolActivities.reviewManager);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                activity.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertTrue(ShadowLog.getLogsForTag(PreschoolActivities.TAG).stream()
                .anyMatch(log -> log.msg.matches("FCM registration token: \\w+")));
    }

    @Test
    public void nonRootInstanceStopsAfterSuperOnCreate() {
        ActivityController<PreschoolActivities> controller = Robolectric.buildActivity(PreschoolActivities.class);
        // Set on the shadow before setup, because onCreate runs inside setup.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        // The Cocos2dx context is set, which shows super.onCreate ran, while Common.me and the
        // billing client stay null because the rest of onCreate did not.
        assertSame(controller.get(), Cocos2dxActivity.getContext());
        assertNull(Common.me);
        assertNull(Common.purchasebillingClient);
    }
}
