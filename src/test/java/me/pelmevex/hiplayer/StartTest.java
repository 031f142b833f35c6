/*
 * Checks a plain start: the application is a P, EA builds with its list and three floating buttons
 * that have click listeners, it asks for PlayService to start, and S gives back a string written
 * to it.
 */
package me.pelmevex.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
    @Test
    public void startsWithListFloatingButtonsPreferencesAndAsksForService() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof P);
        EA activity = Robolectric.buildActivity(EA.class).setup().get();
        assertNotNull(activity.findViewById(R.id.play_list_rv));
        assertTrue(activity.findViewById(R.id.float_play_btn).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.float_sleep_btn).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.float_settings_btn).hasOnClickListeners());
        // Only the started service's class name is checked, not the intent's action or extras.
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayService.class.getName(), asked.getComponent().getClassName());
        S.writeString("k", "v");
        assertEquals("v", S.readString("k"));
    }
}
