/*
 * Hosts the engine, opens the "phool_gobhi/water_alarms" channel through WaterAlarmBridge, and
 * completes that bridge's permission requests as Android reports them. Request code 412 carries
 * the notification permission answer and 413 the exact-alarm check; each replies once through the
 * stored pendingResult and then clears it, so a later callback has nothing to answer. Debuggable
 * builds set up an extra shell argument before the base onCreate runs.
 */
package `in`.mitemex.customer

import io.flutter.FlutterInjector

import io.flutter.embedding.android.FlutterActivity

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterShellArgs

import io.flutter.plugin.common.MethodChannel

import android.Manifest
import android.app.AlarmManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle

import bridge.WaterAlarmBridge

open class MainActivity : FlutterActivity() {
    private var alarmBridge: WaterAlarmBridge? = null

    /**
     * The bridge exists only after this call, so earlier permission callbacks return at the
     * alarmBridge null check.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        StartupPluginRegistrant.registerWith(flutterEngine)
        alarmBridge = WaterAlarmBridge(
            this,
            MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "phool_gobhi/water_alarms")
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
                bridge.activity.getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()
            bridge.pendingResult?.success(granted)
            bridge.pendingResult = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Debuggable builds run Flutter with the platform and UI threads merged after launch.
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            val shellArgs = FlutterShellArgs.fromIntent(intent)
            shellArgs.add("--merged-platform-ui-thread=mergeAfterLaunch")
            val loader = FlutterInjector.instance().flutterLoader()
            loader.startInitialization(applicationContext)
            loader.ensureInitializationComplete(applicationContext, shellArgs.toArray())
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
                && bridge.activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED
            ) {
                bridge.pendingResult?.success(false)
                bridge.pendingResult = null
                return
            }
            bridge.afterNotificationPermission()
        }
    }
}
