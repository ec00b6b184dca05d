/*
 * Joins MainActivity to the "phool_gobhi/water_alarms" channel: it puts the water-alarm handler on
 * the channel and holds the one request that waits for a permission answer. Once notifications are
 * allowed, afterNotificationPermission answers true where exact alarms are allowed, or opens the
 * exact-alarm settings screen, whose result MainActivity answers under request code 413.
 */
package bridge

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import app.callback.CallbackAdapter
import io.flutter.plugin.common.MethodChannel

class WaterAlarmBridge(val activity: Activity, channel: MethodChannel) {
    var pendingResult: MethodChannel.Result? = null

    init {
        channel.setMethodCallHandler(CallbackAdapter(this, 0))
    }

    fun afterNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            activity.getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()
        ) {
            pendingResult?.success(true)
            pendingResult = null
            return
        }
        activity.startActivityForResult(
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + activity.packageName)),
            413,
        )
    }
}
