/*
 * Renders a home-screen widget from values kept in a private SharedPreferences file. The app
 * pushes the ledger name and balance text through updateWidgetData, which stores them and redraws
 * every placed instance. Each redraw reads the stored values and masks the balance when the hidden
 * flag is set. It also wires taps to open MainActivity, some with a "shortcut_action" extra, or to
 * send the toggle broadcast back to this provider. onReceive flips the hidden flag or just
 * redraws, onUpdate redraws the ids the system passes in, and the preferences are the only state
 * these paths share.
 */
package com.example.kaskita

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.RemoteViews

class KasKitaWidgetProvider : AppWidgetProvider() {
    companion object {
        const val ACTION_TOGGLE_BALANCE_VISIBILITY = "com.example.kaskita.ACTION_TOGGLE_BALANCE_VISIBILITY"
        const val ACTION_WIDGET_REFRESH = "com.example.kaskita.ACTION_WIDGET_REFRESH"

        private const val PREFS_NAME = "kaskita_widget_prefs"
        private const val KEY_LEDGER_NAME = "key_ledger_name"
        private const val KEY_BALANCE_TEXT = "key_balance_text"
        private const val KEY_BALANCE_HIDDEN = "key_balance_hidden"
        private const val TAG = "KasKitaWidget"

        /**
         * A null argument leaves the stored value unchanged rather than clearing it, so a caller
         * can update only the balance. apply() writes to disk asynchronously, but it updates the
         * in-memory preferences at once, so refreshAllWidgets already reads the new values.
         */
        fun updateWidgetData(context: Context, ledgerName: String?, balanceText: String?) {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val editor = prefs.edit()
            ledgerName?.let { editor.putString(KEY_LEDGER_NAME, it) }
            balanceText?.let { editor.putString(KEY_BALANCE_TEXT, it) }
            editor.apply()
            
            // Trigger a system layout update for all instances of this widget
            refreshAllWidgets(context)
        }

        /**
         * Looks up every id bound to this provider class; when no widget is placed the array is
         * empty and nothing is drawn. An Exception is logged here instead of reaching the caller.
         */
        private fun refreshAllWidgets(context: Context) {
            try {
                val appWidgetManager = AppWidgetManager.getInstance(context)
                val componentName = ComponentName(context, KasKitaWidgetProvider::class.java)
                val appWidgetIds = appWidgetManager.getAppWidgetIds(componentName)
                for (appWidgetId in appWidgetIds) {
                    updateAppWidget(context, appWidgetManager, appWidgetId)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error refreshing widgets", e)
            }
        }

        fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
            try {
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                // The default covers a missing key, and the elvis covers a null stored value.
                val ledgerName = prefs.getString(KEY_LEDGER_NAME, "Buku Kas Utama") ?: "Buku Kas Utama"
                val balanceText = prefs.getString(KEY_BALANCE_TEXT, "Rp --") ?: "Rp --"
                val balanceHidden = prefs.getBoolean(KEY_BALANCE_HIDDEN, false)

                // Determine masked or unmasked text
                val displayBalanceText = if (balanceHidden && balanceText != "Rp --") {
                    "Rp •••••••"
                } else {
                    balanceText
                }

                // Determine icon (eye open vs eye closed)
                val toggleIconId = if (balanceHidden) {
                    R.drawable.ic_widget_eye_off
                } else {
                    R.drawable.ic_widget_eye
                }

                // Construct RemoteViews
                val views = RemoteViews(context.packageName, R.layout.widget_kaskita)

                // Set text values
                views.setTextViewText(R.id.tvWidgetLedgerName, ledgerName)
                views.setTextViewText(R.id.tvWidgetBalance, displayBalanceText)

                // Set image drawables
                views.setImageViewResource(R.id.ivWidgetLogo, R.mipmap.ic_launcher)
                views.setImageViewResource(R.id.ivWidgetAddIcon, R.drawable.ic_widget_add)
                views.setImageViewResource(R.id.ivWidgetCameraIcon, R.drawable.ic_widget_camera)
                views.setImageViewResource(R.id.ivWidgetAiIcon, R.drawable.ic_widget_ai)
                views.setImageViewResource(R.id.btnWidgetToggleBalance, toggleIconId)

                // ── Set OnClickPendingIntents ──

                // 1. Root Widget Click -> Open application to home
                val openAppIntent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                }
                // Request codes 100 to 104 keep the five PendingIntents apart. The activity
                // intents differ only in extras, which the system ignores when matching
                // PendingIntents. Shared codes would let FLAG_UPDATE_CURRENT overwrite one
                // shortcut's extra with another's.
                val openAppPendingIntent = PendingIntent.getActivity(
                    context,
                    100,
                    openAppIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.widgetRoot, openAppPendingIntent)
                // The balance section gets its own copy of the open-app intent, so a tap there
                // opens the app like a tap on the root.
                views.setOnClickPendingIntent(R.id.widgetBalanceSection, openAppPendingIntent)

                // 2. Toggle Visibility Icon (handled locally via BroadcastReceiver so it doesn't open the app)
                val toggleIntent = Intent(context, KasKitaWidgetProvider::class.java).apply {
                    action = ACTION_TOGGLE_BALANCE_VISIBILITY
                }
                val togglePendingIntent = PendingIntent.getBroadcast(
                    context,
                    104,
                    toggleIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.btnWidgetToggleBalance, togglePendingIntent)

                // 3. Quick Actions Grid -> Tap to route inside the application using shortcut_action intent extra
                // Create Transaction route
                val createTxIntent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("shortcut_action", "create_tx")
                }
                val createTxPendingIntent = PendingIntent.getActivity(
                    context,
                    101,
                    createTxIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.btnWidgetCreateTx, createTxPendingIntent)

                // Scan/Receipt route
                val scanIntent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("shortcut_action", "scan_receipt")
                }
                val scanPendingIntent = PendingIntent.getActivity(
                    context,
                    102,
                    scanIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.btnWidgetScanReceipt, scanPendingIntent)

                // AI Chat route
                val aiChatIntent = Intent(context, MainActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                    putExtra("shortcut_action", "ai_chat")
                }
                val aiChatPendingIntent = PendingIntent.getActivity(
                    context,
                    103,
                    aiChatIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
                views.setOnClickPendingIntent(R.id.btnWidgetAiChat, aiChatPendingIntent)

                // ── Apply updates to the launcher ──
                appWidgetManager.updateAppWidget(appWidgetId, views)
            } catch (e: Exception) {
                // Because the exception is caught per id, one failing widget does not stop
                // refreshAllWidgets from drawing the remaining ids.
                Log.e(TAG, "Error updating app widget $appWidgetId", e)
            }
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // The system supplies the ids, and each is drawn from the stored preferences, the same as
        // in an app-triggered refresh.
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Calling super first lets the base class still route standard widget broadcasts, such as
        // APPWIDGET_UPDATE, to onUpdate. Custom actions are then handled by the when block.
        super.onReceive(context, intent)
        when (intent.action) {
            ACTION_TOGGLE_BALANCE_VISIBILITY -> {
                // Flip visibility state and persist
                val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                // The default of false means the first tap on a new install hides the balance.
                val currentlyHidden = prefs.getBoolean(KEY_BALANCE_HIDDEN, false)
                // The in-memory value changes at once with apply(), so the refresh below already
                // draws the flipped state and icon.
                prefs.edit().putBoolean(KEY_BALANCE_HIDDEN, !currentlyHidden).apply()
                
                // Refresh UI immediately
                refreshAllWidgets(context)
            }
            ACTION_WIDGET_REFRESH -> {
                // Redraws from stored data without changing it.
                refreshAllWidgets(context)
            }
        }
    }
}
