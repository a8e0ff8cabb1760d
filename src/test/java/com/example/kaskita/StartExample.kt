/*
 * Runs the app as the launcher would and prints what results: the opened activity and its title,
 * the time of the armed daily reminder, and the ledger name and balance a new widget shows after
 * sample data is stored. It asserts nothing beyond the non-null lookups, which throw if the launch
 * intent, alarm or views are missing.
 */
package com.example.kaskita

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** The README's start example, not a test: opens the app as the launcher does and prints what stands. */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, launchIntent).setup().get()
        println("Opened ${activity.javaClass.simpleName} (${activity.title})")
        val alarm = shadowOf(context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).peekNextScheduledAlarm()!!
        println("Daily reminder armed for ${Date(alarm.triggerAtMs)}")

        val widgets = shadowOf(AppWidgetManager.getInstance(context))
        val widgetId = widgets.createWidget(KasKitaWidgetProvider::class.java, R.layout.widget_kaskita)
        // The data is stored after the widget exists, so the widget is redrawn with these values.
        KasKitaWidgetProvider.updateWidgetData(context, "Kas Toko", "Rp 150.000")
        val widget = widgets.getViewFor(widgetId)
        val shown = listOf(R.id.tvWidgetLedgerName, R.id.tvWidgetBalance).map { widget.findViewById<TextView>(it)!!.text }
        println("Widget shows: ${shown.joinToString(" | ")}")
    }
}
