/*
 * The app's start under Robolectric, its host: launches MainActivity with the Flutter stand-in, then
 * plays the Dart side's part from standard input, one line each (the README lists them):
 *   <channel> <method> [JSON arguments]   a call through the engine's messenger; prints the answer
 *   advance <ms>                          lets host time pass and delivers the alarms due by then
 *   grant|deny notifications|exact        sets that permission and answers a waiting 412 or 413
 *   broadcast <action>                    a system broadcast, e.g. android.intent.action.BOOT_COMPLETED
 *   notification snooze|dismiss|open      taps the ringing notification's action or its content
 * After each line it delivers what is due and prints what happened: broadcasts, permission requests,
 * screens opened, service starts and stops, the notification posted. The run-app script starts it
 * through JUnitCore; surefire leaves it out, as its name does not end in Test.
 */
package `in`.mitemex.customer

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Looper
import android.os.SystemClock
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowSystem
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppConsole {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity
    private var service: ServiceController<WaterAlarmService>? = null
    private var broadcastsSeen = 0
    private var shownRequest: Any? = null
    private var settingsScreen: Intent? = null
    private var permissionScreen: Intent? = null

    /** A new answer printer for each call, as each Dart call has its own reply. */
    private fun printer() = object : MethodChannel.Result {
        override fun success(result: Any?) = println("success: $result")
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("error: $errorCode $errorMessage")
        override fun notImplemented() = println("not implemented")
    }

    @Test
    fun run() {
        // The host's clock starts at the machine's time; from then on only "advance" moves it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        // The device's alarm tone, which the ringing service plays.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(3_600_000, 0),
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("started ${activity.javaClass.simpleName}, now ${now()} ms")
        System.`in`.bufferedReader().forEachLine { line ->
            val words = line.trim().split(Regex("\\s+"), limit = 3)
            when (words[0]) {
                "" -> return@forEachLine
                "advance" -> advance(words[1].toLong())
                "grant", "deny" -> answer(words[0] == "grant", words[1])
                "broadcast" -> app.sendBroadcast(Intent(words[1]).setPackage(app.packageName))
                "notification" -> tap(words[1])
                else -> activity.flutterEngine!!.dartExecutor.binaryMessenger.send(
                    words[0],
                    MethodCall(words.getOrNull(1), words.getOrNull(2)?.let { plain(JSONTokener(it).nextValue()) }),
                    printer(),
                )
            }
            settle()
        }
    }

    /** Lets host time pass, then fires each alarm that is due by the new time. */
    private fun advance(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        alarms.scheduledAlarms.filter { it.triggerAtTime <= now() }.forEach {
            println("alarm due at ${it.triggerAtTime} fires")
            alarms.fireAlarm(it)
        }
        println("now ${now()} ms")
    }

    private fun answer(granted: Boolean, what: String) {
        if (what == "exact") {
            ShadowAlarmManager.setCanScheduleExactAlarms(granted)
            shadowOf(activity).receiveResult(settingsScreen ?: return, Activity.RESULT_OK, null)
            settingsScreen = null
            return
        }
        val permission = Manifest.permission.POST_NOTIFICATIONS
        if (granted) shadowOf(app).grantPermissions(permission) else shadowOf(app).denyPermissions(permission)
        // The permission screen answers as Android's does, through the activity result.
        shadowOf(activity).receiveResult(
            permissionScreen ?: return,
            Activity.RESULT_OK,
            Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, arrayOf(permission)).putExtra(
                PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED),
            ),
        )
        permissionScreen = null
    }

    private fun tap(which: String) {
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()
            ?: return println("no notification")
        when (which) {
            "open" -> notification.contentIntent.send()
            "snooze" -> notification.actions[0].actionIntent.send()
            else -> notification.actions[1].actionIntent.send()
        }
    }

    /** Delivers what is due and prints what happened. */
    private fun settle() {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(app).broadcastIntents.drop(broadcastsSeen).forEach {
            println("broadcast ${it.action} ${it.getStringExtra("id") ?: ""}".trim())
        }
        broadcastsSeen = shadowOf(app).broadcastIntents.size
        shadowOf(activity).lastRequestedPermission?.takeIf { it !== shownRequest }?.let {
            shownRequest = it
            println("asks for ${it.requestedPermissions.joinToString()} with request code ${it.requestCode}")
        }
        while (true) {
            val started = shadowOf(activity).nextStartedActivityForResult ?: break
            if (started.requestCode == 412) permissionScreen = started.intent
            if (started.requestCode == 413) settingsScreen = started.intent
            if (started.intent.action != null) {
                println("opens ${started.intent.action} for result with request code ${started.requestCode}")
            }
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.component?.className != WaterAlarmActivity::class.java.name) continue
            activity = Robolectric.buildActivity(WaterAlarmActivity::class.java, intent).setup().get()
            println("opens the ring screen for ${intent.getStringExtra("id")} (${intent.data}), over the lock screen: " +
                shadowOf(activity).showWhenLocked)
        }
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            println("WaterAlarmService starts for ${intent.getStringExtra("id")}")
            service = (service ?: Robolectric.buildService(WaterAlarmService::class.java, intent).create())
                .withIntent(intent).startCommand(0, 1)
            shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.forEach { show(it) }
        }
        val running = service ?: return
        if (shadowOf(app).nextStoppedService != null || shadowOf(running.get()).isStoppedBySelf) {
            running.destroy()
            service = null
            println("WaterAlarmService stopped; notifications left: " +
                shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
        }
    }

    private fun show(n: Notification) = println(
        "notification: ${n.extras.getString(Notification.EXTRA_TITLE)} / ${n.extras.getString(Notification.EXTRA_TEXT)}" +
            " [${n.actions.joinToString { it.title }}] ongoing=${n.flags and Notification.FLAG_ONGOING_EVENT != 0}" +
            " fullScreen=${n.fullScreenIntent != null}",
    )

    /** The host's time, which the app reads as System.currentTimeMillis(). */
    private fun now() = ShadowSystem.currentTimeMillis()

    /** JSON as the plain maps, lists and values that Flutter's codec hands to a handler. */
    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
