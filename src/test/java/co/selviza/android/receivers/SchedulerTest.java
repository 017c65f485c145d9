/*
 * Checks that setting up MainActivity schedules a repeating RTC_WAKEUP alarm that broadcasts to
 * SchedulerEventReceiver, and that firing that alarm starts SchedulerEventService only once the
 * "splash" preference is "3".
 */
package co.selviza.android.receivers;

import static co.selviza.android.TestHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import co.selviza.android.HttpClientFriendlyRunner;
import co.selviza.android.activities.MainActivity;
import co.selviza.android.services.SchedulerEventService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(HttpClientFriendlyRunner.class)
public class SchedulerTest {

    @Before
    public void setUpHost() {
        setUp();
    }

    /**
     * Each call removes one entry from Robolectric's queue of started services and gives null once
     * the queue is empty, so the loop below can drain it.
     */
    private static Intent nextStartedService() {
        return shadowOf(app()).getNextStartedService();
    }

    @Test
    public void mainActivityAlarmStartsTheSchedulerServiceOnceSetUp() throws Exception {
        // Read before the activity is built, so however long setup takes, the trigger time must
        // still be at least 20000 ms after this moment.
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(20000, alarm.interval);
        assertTrue(alarm.triggerAtTime >= before + 20000);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(SchedulerEventReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Drained so that the null check after the first send sees only services started by the
        // alarm.
        while (nextStartedService() != null) {
            // what MainActivity itself started is not under test here
        }

        // Before the first start is finished the alarm does nothing.
        alarm.operation.send();
        idle();
        assertNull(nextStartedService());

        // With "splash" at "3", the same pending broadcast now starts the service.
        pref("splash", "3");
        alarm.operation.send();
        idle();
        assertEquals(SchedulerEventService.class.getName(), nextStartedService().getComponent().getClassName());
    }
}
