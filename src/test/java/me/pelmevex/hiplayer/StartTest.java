package me.pelmevex.hiplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsWithListAndFloatingButtons() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof P);
        EA activity = Robolectric.buildActivity(EA.class).setup().get();
        assertNotNull(activity.findViewById(R.id.play_list_rv));
        assertTrue(activity.findViewById(R.id.float_play_btn).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.float_sleep_btn).hasOnClickListeners());
        assertTrue(activity.findViewById(R.id.float_settings_btn).hasOnClickListeners());
        S.writeString("k", "v");
        assertEquals("v", S.readString("k"));
    }
}
