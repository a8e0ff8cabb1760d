/*
 * Keeps a once-a-day evening reminder armed. onCreate calls scheduleDailyReminder, which aims a
 * broadcast PendingIntent at DailyReminderReceiver and sets a single wake-up alarm. On Android 13
 * and later, onCreate then asks for the notification permission. Each alarm fires once, so the
 * next day's alarm must come from another call to scheduleDailyReminder.
 */
package com.example.kaskita

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import java.util.Calendar

/**
 * The app's start. It arms the daily reminder and, from Android 13 on, asks for the permission
 * the reminder's notification needs.
 */
class MainActivity : Activity() {
    companion object {
        const val ACTION_DAILY_REMINDER = "com.example.kaskita.ACTION_DAILY_REMINDER"
        private const val REMINDER_HOUR = 20
        /**
         * Together with the receiver class and the action, this code identifies the PendingIntent,
         * so every call gets the same one back and FLAG_UPDATE_CURRENT keeps it at one.
         */
        private const val REMINDER_REQUEST_CODE = 3001

        /**
         * Sets one alarm for the next 20:00 local time, for the evening's bookkeeping. The same
         * PendingIntent is used on every call, so a new call replaces the pending alarm.
         */
        fun scheduleDailyReminder(context: Context) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val reminderIntent = Intent(context, DailyReminderReceiver::class.java).apply {
                action = ACTION_DAILY_REMINDER
            }
            val reminderPendingIntent = PendingIntent.getBroadcast(
                context,
                REMINDER_REQUEST_CODE,
                reminderIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val now = Calendar.getInstance()
            val nextReminder = (now.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, REMINDER_HOUR)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // A time of exactly 20:00:00.000 counts as already passed: at 19:59 the alarm is
                // set for today at 20:00, while at 20:00 or 21:30 it moves to tomorrow at 20:00.
                if (!after(now)) add(Calendar.DAY_OF_YEAR, 1)
            }
            // An inexact alarm needs no exact-alarm permission.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextReminder.timeInMillis, reminderPendingIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scheduleDailyReminder(this)
        // The runtime notification permission exists only from API 33, so older versions skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 1)
        }
    }
}
