/*
 * Checks the reminder chain end to end under Robolectric: the alarm that scheduleDailyReminder
 * sets, the notification and re-armed alarm its delivery gives, the boot path, the alarm's time,
 * and the launcher start that arms it. All tests read shadows of the application's AlarmManager
 * and NotificationManager. Broadcasts reach receivers only once the main looper is idled.
 */
package com.example.kaskita

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DailyReminderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val alarms = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    private val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * Idling the main looper delivers the queued broadcast, so the receiver has run before the
     * caller asserts.
     */
    private fun broadcast(intent: Intent) {
        context.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Reads the Intent held inside the PendingIntent; a null shortcutAction means the intent must
     * carry no shortcut_action extra.
     */
    private fun assertOpensMainActivity(pendingIntent: PendingIntent, shortcutAction: String?) {
        val intent = shadowOf(pendingIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(shortcutAction, intent.getStringExtra("shortcut_action"))
    }

    @Test
    fun reminderAlarmPostsTheNotificationAndArmsTheNext() {
        MainActivity.scheduleDailyReminder(context)
        alarms.fireAlarm(alarms.peekNextScheduledAlarm())
        // Firing removes the alarm, and nothing is re-armed until the looper runs, so a later
        // non-null alarm can only come from the receiver.
        assertNull(alarms.peekNextScheduledAlarm())
        shadowOf(Looper.getMainLooper()).idle()

        val notification = notifications.getNotification(7701)
        assertEquals("kaskita_reminders_channel", notification.channelId)
        assertEquals("KasKita — Catatan Kas Hari Ini", notification.extras.getString(Notification.EXTRA_TITLE))
        assertOpensMainActivity(notification.contentIntent, null)
        assertEquals(listOf("Catat Sekarang", "Buka Kas"), notification.actions.map { it.title.toString() })
        assertOpensMainActivity(notification.actions[0].actionIntent, "create_tx")
        assertOpensMainActivity(notification.actions[1].actionIntent, null)
        assertNotNull(alarms.peekNextScheduledAlarm())
    }

    @Test
    fun bootArmsTheReminderSilentlyAndOtherActionsDoNothing() {
        // An explicit intent with an unknown action reaches the receiver but must not arm an
        // alarm.
        broadcast(Intent(context, DailyReminderReceiver::class.java).setAction("com.example.kaskita.OTHER"))
        assertNull(alarms.peekNextScheduledAlarm())

        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        assertNotNull(alarms.peekNextScheduledAlarm())
        // Boot only re-arms; no notification is posted.
        assertEquals(0, notifications.size())
    }

    @Test
    fun reminderIsSetOnceForTheNextEightPm() {
        val before = System.currentTimeMillis()
        MainActivity.scheduleDailyReminder(context)
        // A second call must replace the first alarm, not add to it.
        MainActivity.scheduleDailyReminder(context)

        assertEquals(1, alarms.scheduledAlarms.size)
        val alarm = alarms.peekNextScheduledAlarm()!!
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType())
        val at = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(listOf(20, 0, 0, 0), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND).map(at::get))
        // The trigger lies after the moment before scheduling and at most one day later, whatever
        // hour the test runs.
        assertTrue(alarm.triggerAtMs > before && alarm.triggerAtMs <= before + 24 * 60 * 60 * 1000L)
    }

    @Test
    fun launcherStartsMainActivityWhichArmsTheReminder() {
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launchIntent).setup().get()

        assertEquals(MainActivity::class.java.name, launchIntent.component?.className)
        assertNotNull(alarms.peekNextScheduledAlarm())
        // The activity requests exactly the notification permission, which needs the emulated SDK
        // to be 33 or newer.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }
}
