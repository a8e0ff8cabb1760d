// Stand-in for androidx.core's NotificationCompat, which no registry reachable here serves. It has
// only the members DailyReminderReceiver calls and hands each on to the framework's
// android.app.Notification.Builder and Notification.BigTextStyle.
package androidx.core.app

import android.app.Notification
import android.app.PendingIntent
import android.content.Context

object NotificationCompat {
    @Suppress("DEPRECATION")
    const val PRIORITY_DEFAULT = Notification.PRIORITY_DEFAULT

    class BigTextStyle {
        internal val style = Notification.BigTextStyle()

        fun bigText(text: CharSequence?): BigTextStyle = apply { style.bigText(text) }
    }

    @Suppress("DEPRECATION")
    class Builder(context: Context, channelId: String) {
        /**
         * The framework constructor that takes a channel id exists only from API 26, while
         * androidx's Builder also works on older Android.
         */
        private val builder = Notification.Builder(context, channelId)

        fun setSmallIcon(icon: Int): Builder = apply { builder.setSmallIcon(icon) }
        fun setContentTitle(title: CharSequence?): Builder = apply { builder.setContentTitle(title) }
        fun setContentText(text: CharSequence?): Builder = apply { builder.setContentText(text) }
        fun setStyle(style: BigTextStyle): Builder = apply { builder.setStyle(style.style) }
        fun setPriority(priority: Int): Builder = apply { builder.setPriority(priority) }
        fun setAutoCancel(autoCancel: Boolean): Builder = apply { builder.setAutoCancel(autoCancel) }
        fun setContentIntent(intent: PendingIntent?): Builder = apply { builder.setContentIntent(intent) }
        fun addAction(icon: Int, title: CharSequence?, intent: PendingIntent?): Builder =
            apply { builder.addAction(icon, title, intent) }

        fun build(): Notification = builder.build()
    }
}
