/*
 * A Robolectric test that resolves the app's launcher intent and checks that WelcomeActivity,
 * started with it, goes on to ViewpagerActivity while nobody is logged in.
 */
package com.dalvavo.nfc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestCase {
    @Test
    public void launcherOpensViewpagerWhenLoggedOut() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Confirms that the launcher intent targets WelcomeActivity, so the test starts the screen
        // the launcher would.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals(ViewpagerActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
