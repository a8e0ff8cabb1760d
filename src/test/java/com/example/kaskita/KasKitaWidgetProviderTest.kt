/*
 * Drives KasKitaWidgetProvider through Robolectric's AppWidgetManager shadow. Each test creates
 * one widget, stores values with updateWidgetData, and reads the rendered view back after clicks
 * and broadcasts. Clicks fire the RemoteViews' PendingIntents, so the main looper is idled after
 * each one to let the provider's broadcast run before assertions.
 */
package com.example.kaskita

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KasKitaWidgetProviderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(context))
    /**
     * Creating the widget makes the shadow run the provider's update and inflate the layout before
     * any data is stored.
     */
    private val widgetId = widgets.createWidget(KasKitaWidgetProvider::class.java, R.layout.widget_kaskita)

    /**
     * The view is fetched anew on every call, so each check sees the widget as it was last
     * redrawn.
     */
    private fun <T : View> view(id: Int): T = widgets.getViewFor(widgetId).findViewById<T>(id)!!
    private fun text(id: Int) = view<TextView>(id).text.toString()
    /**
     * Gives the drawable resource the eye button currently shows.
     */
    private fun eyeIcon() = shadowOf(view<ImageView>(R.id.btnWidgetToggleBalance).drawable).createdFromResId

    private fun click(id: Int) {
        view<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun broadcast(intent: Intent) {
        // Setting the component makes the custom actions reach the provider as explicit
        // broadcasts.
        context.sendBroadcast(intent.setComponent(ComponentName(context, KasKitaWidgetProvider::class.java)))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun showsDefaultsThenTheStoredLedgerAndBalance() {
        assertEquals("Buku Kas Utama", text(R.id.tvWidgetLedgerName))
        assertEquals("Rp --", text(R.id.tvWidgetBalance))

        KasKitaWidgetProvider.updateWidgetData(context, "Kas Toko", "Rp 150.000")
        assertEquals("Kas Toko", text(R.id.tvWidgetLedgerName))
        assertEquals("Rp 150.000", text(R.id.tvWidgetBalance))

        // A null ledger name keeps the stored one, while the balance is replaced.
        KasKitaWidgetProvider.updateWidgetData(context, null, "Rp 90.000")
        assertEquals("Kas Toko", text(R.id.tvWidgetLedgerName))
        assertEquals("Rp 90.000", text(R.id.tvWidgetBalance))
    }

    @Test
    fun eyeButtonMasksAndUnmasksTheBalanceButNeverThePlaceholder() {
        click(R.id.btnWidgetToggleBalance)
        // With no balance stored, masking leaves the placeholder as it is and only the icon
        // changes; the next click unmasks again.
        assertEquals("Rp --", text(R.id.tvWidgetBalance))
        assertEquals(R.drawable.ic_widget_eye_off, eyeIcon())
        click(R.id.btnWidgetToggleBalance)

        KasKitaWidgetProvider.updateWidgetData(context, "Kas Toko", "Rp 150.000")
        assertEquals(R.drawable.ic_widget_eye, eyeIcon())
        // Broadcasting the toggle action directly acts like the button click.
        broadcast(Intent(KasKitaWidgetProvider.ACTION_TOGGLE_BALANCE_VISIBILITY))
        assertEquals("Rp •••••••", text(R.id.tvWidgetBalance))
        assertEquals(R.drawable.ic_widget_eye_off, eyeIcon())

        click(R.id.btnWidgetToggleBalance)
        assertEquals("Rp 150.000", text(R.id.tvWidgetBalance))
        assertEquals(R.drawable.ic_widget_eye, eyeIcon())
    }

    @Test
    fun refreshAndSystemUpdateRedrawFromTheStoredValues() {
        KasKitaWidgetProvider.updateWidgetData(context, "Kas Toko", "Rp 150.000")

        // Overwriting the shown text proves that the refresh redraws from stored values rather
        // than from the view.
        view<TextView>(R.id.tvWidgetBalance).text = "stale"
        broadcast(Intent(KasKitaWidgetProvider.ACTION_WIDGET_REFRESH))
        assertEquals("Rp 150.000", text(R.id.tvWidgetBalance))

        view<TextView>(R.id.tvWidgetLedgerName).text = "stale"
        // The system update carries the widget ids, as the framework sends it.
        broadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        assertEquals("Kas Toko", text(R.id.tvWidgetLedgerName))
    }

    @Test
    fun buttonsOpenMainActivityEachWithItsOwnShortcut() {
        val routes = mapOf(
            R.id.btnWidgetCreateTx to "create_tx",
            R.id.btnWidgetScanReceipt to "scan_receipt",
            R.id.btnWidgetAiChat to "ai_chat",
            R.id.widgetBalanceSection to null,
            R.id.widgetRoot to null
        )
        for ((button, shortcutAction) in routes) {
            click(button)
            val started = shadowOf(context).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component?.className)
            assertEquals(shortcutAction, started.getStringExtra("shortcut_action"))
        }
        // nextStartedActivity consumes each start, so null here means no click started a second
        // activity.
        assertNull(shadowOf(context).nextStartedActivity)
    }
}
