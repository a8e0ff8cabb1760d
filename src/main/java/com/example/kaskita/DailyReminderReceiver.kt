/*
 * Handles two broadcasts: after device boot it only calls MainActivity.scheduleDailyReminder, and
 * on MainActivity.ACTION_DAILY_REMINDER it posts the reminder notification and then calls the same
 * scheduling method. Any other action is ignored. The notification opens MainActivity in two ways:
 * one PendingIntent carries the "create_tx" shortcut extra, and the other is plain.
 */
package com.example.kaskita

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

class DailyReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Returning here means a boot broadcast only reschedules and never shows a notification.
        if (action == Intent.ACTION_BOOT_COMPLETED) {
            MainActivity.scheduleDailyReminder(context)
            return
        }

        if (action == MainActivity.ACTION_DAILY_REMINDER) {
            showReminderNotification(context)
            // Re-schedule the daily reminder
            MainActivity.scheduleDailyReminder(context)
        }
    }

    private fun showReminderNotification(context: Context) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // This id must match the one given to NotificationCompat.Builder below. On API 26+ a
        // notification posted to a channel that was never created is not shown.
        val channelId = "kaskita_reminders_channel"

        // Create channel for Android Oreo (API 26) and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Recreating an existing channel on every reminder is allowed. For an existing id the
            // system keeps the user's settings and only updates texts such as the name and
            // description.
            val channel = NotificationChannel(
                channelId,
                "Pengingat Pembukuan Kas",
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                description = "Pengingat harian untuk mencatat kas malam hari & jatuh tempo"
                enableVibration(true)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // Action 1: Catat Sekarang (Jump directly to Add Transaction)
        val addTxIntent = Intent(context, MainActivity::class.java).apply {
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context has no activity task.
            // CLEAR_TOP removes activities stacked above an existing MainActivity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("shortcut_action", "create_tx")
        }
        // Request codes 2001 and 2002 keep the two PendingIntents apart. Both intents target
        // MainActivity with equal flags, and extras are ignored when the system matches
        // PendingIntents. With one shared code, FLAG_UPDATE_CURRENT would leave a single
        // PendingIntent whose extras come from whichever call ran last.
        val addTxPendingIntent = PendingIntent.getActivity(
            context,
            2001,
            addTxIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Action 2: Buka Kas (also used when the notification itself is tapped)
        val openIntent = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        val openPendingIntent = PendingIntent.getActivity(
            context,
            2002,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The content tap and the "Buka Kas" action share openPendingIntent. setAutoCancel
        // dismisses the notification on a content tap but not when an action button is pressed.
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("KasKita — Catatan Kas Hari Ini")
            .setContentText("Ada pengeluaran atau pemasukan yang belum dicatat hari ini? Yuk catat sekarang agar saldo tetap akurat.")
            .setStyle(NotificationCompat.BigTextStyle().bigText(
                "Ada pengeluaran atau pemasukan yang belum dicatat hari ini? Yuk catat sekarang agar pembukuan dan saldo dompet tetap rapi & transparan."
            ))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setAutoCancel(true)
            .setContentIntent(openPendingIntent)
            .addAction(R.mipmap.ic_launcher, "Catat Sekarang", addTxPendingIntent)
            .addAction(R.mipmap.ic_launcher, "Buka Kas", openPendingIntent)

        // Push the notification with fixed ID 7701 (prevents stacking multiple daily reminders)
        notificationManager.notify(7701, builder.build())
    }
}
