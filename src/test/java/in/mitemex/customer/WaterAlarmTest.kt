/*
 * Drives MainActivity's water-alarm channel under Robolectric as the Dart side would, then checks
 * the payloads kept by WaterAlarmStore, the shadow AlarmManager's schedule, notifications, started
 * and stopped services and the ring screen. Setup allows exact alarms, gives the default alarm
 * ringtone a playable length, builds the activity and pins the clock at NOW. The call helper sends
 * through the engine's messenger and collects whatever the handler answers. The advance helper
 * moves the clock and fires due alarms, startedService runs WaterAlarmService with the intent last
 * started, and tap sends a notification action. Tests chain these in that order: schedule,
 * advance, start the service, tap.
 */
package `in`.mitemex.customer

import alarms.WaterAlarmStore
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import io.flutter.FlutterInjector
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** The water alarms as the app joins them: channel, permission answers, receiver, service, ring screen. */
@RunWith(RobolectricTestRunner::class)
class WaterAlarmTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read takes a fresh shadow of the application's AlarmManager.
     */
    private val alarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Read anew on each use, so a test sees notifications posted or removed since its last look.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    private lateinit var activity: MainActivity
    /**
     * Filled by the Result passed in call; tests also read it directly after answers that arrive
     * later, such as a permission result.
     */
    private val answers = ArrayList<Any?>()

    @Before
    fun launch() {
        // Exact alarms are allowed by default; permission tests turn this off to reach the
        // settings screen path.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        // Gives the default alarm ringtone a one-hour length (3,600,000 ms) and no preparation
        // delay, so the shadow player can play it for the whole ten-minute ring.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
            ShadowMediaPlayer.MediaInfo(3_600_000, 0),
        )
        // setup() runs the full create-start-resume cycle, so configureFlutterEngine has
        // registered the channel handler before any call.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Every test starts from the fixed instant NOW, so trigger times can be written as NOW
        // plus an offset.
        SystemClock.setCurrentTimeMillis(NOW)
    }

    /** Sends a call as the Dart side does; gives its answer, or "no answer" while it waits. */
    private fun call(method: String, arguments: Any? = null): Any? {
        // Cleared first so that single() sees only this call's answers.
        answers.clear()
        // The messenger calls the handler at once, so an immediate answer is already in answers
        // when send returns.
        activity.flutterEngine!!.dartExecutor.binaryMessenger
            .send("phool_gobhi/water_alarms", MethodCall(method, arguments), object : MethodChannel.Result {
                override fun success(result: Any?) { answers.add(result) }
                // Only the error code is kept, which is why tests compare against codes such as
                // "WATER_ALARM".
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answers.add(errorCode) }
                override fun notImplemented() { answers.add("not implemented") }
            })
        // single() throws if the handler answered more than once.
        return if (answers.isEmpty()) "no answer" else answers.single()
    }

    /**
     * The same map is sent over the channel and, wrapped in JSONObject, saved straight into the
     * store.
     */
    private fun alarm(id: String, at: Long, daily: Boolean = false) = mapOf(
        "id" to id, "at" to at, "daily" to daily, "title" to "Drink", "body" to "A glass of water",
        "snooze" to "Snooze", "dismiss" to "Dismiss",
    )

    private fun stored(id: String) = WaterAlarmStore.load(app, id)

    /** Lets host time pass and fires the alarms due by then. */
    private fun advance(millis: Long) {
        // Moves the clock forward and runs looper tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // Fires only alarms due by the new time; an alarm at NOW + 60_000 fires after
        // advance(60_000) from NOW.
        alarmManager.scheduledAlarms.filter { it.triggerAtTime <= ShadowSystem.currentTimeMillis() }
            .forEach { alarmManager.fireAlarm(it) }
        // Runs whatever the receiver posted while handling the fired alarms.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Returns null when nothing was started; startCommand(0, 1) means no flags and start id 1.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.let {
        Robolectric.buildService(WaterAlarmService::class.java, it).create().startCommand(0, 1)
    }

    private fun tap(action: Int) {
        // Action 0 is the first action the notification lists (Snooze) and 1 the second (Dismiss).
        notifications.single().actions[action].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun channelSchedulesListsAndCancelsAlarms() {
        assertEquals(true, call("supported"))
        assertEquals("not implemented", call("unknown"))
        assertNull(call("schedule", alarm("a", NOW + 60_000)))
        assertEquals(NOW + 60_000, alarmManager.scheduledAlarms.single().triggerAtTime)
        // A trigger time that is not in the future is refused with an error, and nothing is
        // stored.
        assertEquals("WATER_ALARM", call("schedule", alarm("past", NOW)))
        assertNull(stored("past"))
        // Eleven minutes overdue; the ids call drops this payload instead of listing it.
        WaterAlarmStore.save(app, JSONObject(alarm("expired", NOW - 11 * 60_000)))
        assertEquals(listOf("a"), call("ids"))
        assertNull(stored("expired"))
        // cancel without an id is an error; with an id it answers null and removes the alarm.
        assertEquals("WATER_ALARM", call("cancel"))
        assertNull(call("cancel", mapOf("id" to "a")))
        assertEquals(emptyList<Any>(), call("ids"))
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
    }

    @Test
    fun cancelAllRemovesEveryAlarmAndStopsTheRinging() {
        call("schedule", alarm("a", NOW + 60_000))
        call("schedule", alarm("b", NOW + 120_000, daily = true))
        assertNull(call("cancelAll"))
        assertEquals(emptyList<Any>(), call("ids"))
        assertTrue(alarmManager.scheduledAlarms.isEmpty())
        // cancelAll also stops the ringing service.
        assertEquals(WaterAlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun requestAccessAsksForNotificationsOnceAtATime() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals("no answer", call("requestAccess"))
        // 412 is the request code for the notification permission; while that request is open, a
        // second requestAccess is refused.
        assertEquals(412, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals("WATER_ALARM", call("requestAccess"))
        answers.clear()
        activity.onRequestPermissionsResult(412, permission, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The denial answers false to the first, still waiting call.
        assertEquals(listOf(false), answers)
    }

    @Test
    fun grantedNotificationsContinueToTheExactAlarmCheck() {
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        val permission = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        call("requestAccess")
        // The grant goes into the shadow before the result is delivered, so the check that follows
        // it passes.
        shadowOf(app).grantPermissions(*permission)
        activity.onRequestPermissionsResult(412, permission, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val settings = shadowOf(activity).nextStartedActivityForResult
        // 413 is the exact-alarm settings request; nothing is answered until that screen returns.
        assertEquals(413, settings.requestCode)
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.intent.action)
        assertEquals(emptyList<Any>(), answers)
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(true), answers)

        // With both allowed, requestAccess answers true at once.
        assertEquals(true, call("requestAccess"))
    }

    @Test
    fun dueRingStartsTheServiceAndMovesADailyAlarmToTomorrow() {
        call("schedule", alarm("d", NOW + 60_000, daily = true))
        advance(60_000)
        val payload = stored("d")!!
        assertEquals(NOW + 60_000, payload.getLong("lastFiredAt"))
        // A daily alarm is moved one DAY later and rescheduled for that time.
        assertEquals(NOW + 60_000 + DAY, payload.getLong("at"))
        assertEquals(NOW + 60_000 + DAY, alarmManager.scheduledAlarms.single().triggerAtTime)
        assertEquals("d", shadowOf(app).nextStartedService.getStringExtra("id"))
    }

    @Test
    fun earlyAndLateRingsRingNothing() {
        call("schedule", alarm("early", NOW + 5_000))
        // Fired five seconds before its time: ignored, no lastFiredAt written.
        alarmManager.fireAlarm(alarmManager.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(stored("early")!!.has("lastFiredAt"))
        call("schedule", alarm("late", NOW + 60_000))
        // Twelve minutes pass, so the alarm at NOW + 60_000 fires eleven minutes late; its payload
        // is deleted and no service starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(12))
        alarmManager.scheduledAlarms.forEach { alarmManager.fireAlarm(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(stored("late"))
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test
    fun snoozeRingsAgainLaterAndDismissDeletesAOneShot() {
        call("schedule", alarm("s", NOW + 60_000))
        advance(60_000)
        startedService()
        tap(0)
        assertEquals(WaterAlarmService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Snooze is ten minutes from the ring at NOW + 60_000, giving NOW + 660,000.
        assertEquals(NOW + 11 * 60_000, stored("s")!!.getLong("snoozeAt"))
        advance(10 * 60_000)
        // The snoozed ring clears snoozeAt and rings again with the same title.
        assertFalse(stored("s")!!.has("snoozeAt"))
        startedService()
        assertEquals("Drink", notifications.single().extras.getString(Notification.EXTRA_TITLE))
        tap(1)
        // Dismissing a one-shot alarm deletes its payload.
        assertNull(stored("s"))
    }

    @Test
    fun bootReArmsEveryStoredAlarm() {
        // Boot must move this daily alarm, due an hour ago, to the next day, delete the past
        // one-shot, and arm the snoozed one at its snoozeAt.
        WaterAlarmStore.save(app, JSONObject(alarm("daily", NOW - 3_600_000, daily = true)))
        WaterAlarmStore.save(app, JSONObject(alarm("ahead", NOW + 60_000)))
        WaterAlarmStore.save(app, JSONObject(alarm("past", NOW - 60_000)))
        WaterAlarmStore.save(app, JSONObject(alarm("snoozed", NOW - 60_000)).put("snoozeAt", NOW + 120_000))
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(NOW - 3_600_000 + DAY, stored("daily")!!.getLong("at"))
        assertNull(stored("past"))
        assertEquals(
            setOf(NOW - 3_600_000 + DAY, NOW + 60_000, NOW + 120_000),
            alarmManager.scheduledAlarms.map { it.triggerAtTime }.toSet(),
        )
    }

    @Test
    fun serviceRingsForTenMinutesThenReleasesEverything() {
        // Both are due now; the service is started for "r" first.
        WaterAlarmStore.save(app, JSONObject(alarm("r", NOW)))
        WaterAlarmStore.save(app, JSONObject(alarm("next", NOW)))
        val intent = Intent(app, WaterAlarmService::class.java)
        val service = Robolectric.buildService(WaterAlarmService::class.java, intent.putExtra("id", "r"))
            .create().startCommand(0, 1)
        val notification = notifications.single()
        assertEquals("A glass of water", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(listOf("Snooze", "Dismiss"), notification.actions.map { it.title })
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        // A new alarm replaces a ringing one-shot, whose payload goes.
        service.withIntent(Intent(intent).putExtra("id", "next")).startCommand(0, 2)
        assertNull(stored("r"))
        assertEquals("next", WaterAlarmStore.prefs(app).getString("active", null))
        // After ten minutes of ringing, the service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10))
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        // Destroying the service removes the notification, clears the active id and releases the
        // wake lock.
        service.destroy()
        assertTrue(notifications.isEmpty())
        assertNull(WaterAlarmStore.prefs(app).getString("active", null))
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun notificationOpensTheRingScreenOverTheLockScreen() {
        call("schedule", alarm("v", NOW + 60_000))
        advance(60_000)
        startedService()
        // The content intent opens the ring screen for this alarm.
        notifications.single().contentIntent.send()
        val intent = shadowOf(app).nextStartedActivity
        val screen = Robolectric.buildActivity(WaterAlarmActivity::class.java, intent).setup().get()
        assertEquals("v", screen.intent.getStringExtra("id"))
        // The data URI carries the id, so each alarm gets its own intent.
        assertEquals("phoolgobhi-water://view/v", screen.intent.dataString)
        assertTrue(shadowOf(screen).showWhenLocked && shadowOf(screen).turnScreenOn)
        // From here call() goes through the ring screen's own engine.
        activity = screen
        assertEquals(listOf("v"), call("ids"))
    }

    @Test
    fun debuggableBuildsStartFlutterWithMergedThreads() {
        // The debuggable flag must be set before the next activity is built, because the loader
        // reads it at startup.
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals(
            listOf("--merged-platform-ui-thread=mergeAfterLaunch"),
            FlutterInjector.instance().flutterLoader().shellArgs?.toList(),
        )
    }

    private companion object {
        /**
         * A fixed instant in epoch milliseconds; DAY is 86,400,000 ms.
         */
        const val NOW = 1_800_000_000_000L
        const val DAY = 24 * 3_600_000L
    }
}
