/*
 * Hosts the engine, opens the "phool_gobhi/water_alarms" channel through WaterAlarmBridge, and
 * completes that bridge's permission requests as Android reports them. Request code 412 carries
 * the notification permission answer and 413 the exact-alarm check; each replies once through the
 * stored pendingResult and then clears it, so a later callback has nothing to answer. Debuggable
 * builds set up an extra shell argument before the base onCreate runs.
 */
package `in`.mitemex.customer

import B3.g_2

import D5.p_2

import E5.c_2
import E5.k_2

import M5.q

import N5.r_2

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import bridge.WaterAlarmBridge

class MainActivity : p_2() {
    private var alarmBridge: WaterAlarmBridge? = null

    /**
     * The bridge exists only after this call, so earlier permission callbacks return at the
     * alarmBridge null check.
     */
    override fun n(flutterEngine: c_2) {
        StartupPluginRegistrant.registerWith(flutterEngine)
        alarmBridge = WaterAlarmBridge(
            this,
            r_2(flutterEngine.c.f as k_2, "phool_gobhi/water_alarms")
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 413) {
            val bridge = alarmBridge ?: return
            // Below Android 12 no grant is needed, so the answer is true; otherwise AlarmManager
            // reports whether exact alarms are allowed.
            val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                (bridge.activity as MainActivity).getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()
            (bridge.pendingResult as q?)?.a(granted)
            bridge.pendingResult = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Debuggable builds run Flutter with the platform and UI threads merged after launch.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            val shellArgs = g5.c_2.a(intent)
            shellArgs.a.add("--merged-platform-ui-thread=mergeAfterLaunch")
            val loader = g_2.G().b as E1.p_2
            loader.e(applicationContext)
            loader.a(applicationContext, shellArgs.a.toTypedArray())
        }
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 412) {
            val bridge = alarmBridge ?: return
            // On Android 13 and later a denied notification permission answers false at once; a
            // grant, or an older version, continues to afterNotificationPermission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && (bridge.activity as MainActivity).checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                (bridge.pendingResult as q?)?.a(false)
                bridge.pendingResult = null
                return
            }
            bridge.afterNotificationPermission()
        }
    }
}
