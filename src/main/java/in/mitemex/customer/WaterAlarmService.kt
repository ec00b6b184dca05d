/*
 * Rings one alarm at a time as a foreground service. It records the id under "active", posts an
 * ongoing high-importance notification with snooze and dismiss actions and an optional full-screen
 * view, and loops the default alarm sound. A wake lock and a delayed stopSelf both limit ringing
 * to ten minutes. Each new start replaces the previous player, wake lock and timeout, and
 * onDestroy releases them and removes the notification.
 */
package `in`.mitemex.customer

import alarms.WaterAlarmStore

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager

class WaterAlarmService : Service() {
    private var player: MediaPlayer? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private val handler = Handler(Looper.getMainLooper())

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_NOT_STICKY keeps the system from recreating the service without an intent, and a
        // start with no id ends here.
        val id = intent?.getStringExtra("id") ?: return START_NOT_STICKY
        val payload = WaterAlarmStore.load(this, id)
        // The payload supplies the title, body and button labels, so an id without one stops the
        // service.
        if (payload == null) { stopSelf(); return START_NOT_STICKY }

        // A different alarm still marked as ringing is replaced; if it is a one-shot,
        // its pending snooze is cancelled and its stored payload removed.
        val previousId = WaterAlarmStore.prefs(this).getString("active", null)
        if (previousId != null && previousId != id) {
            WaterAlarmStore.load(this, previousId)?.takeIf { !it.optBoolean("daily") }?.let {
                val alarmManager = WaterAlarmStore.alarmManager(this)
                alarmManager.cancel(WaterAlarmStore.pendingIntent(this, previousId, "snoozeRing"))
                WaterAlarmStore.prefs(this).edit().remove("alarm:$previousId").commit()
            }
        }
        WaterAlarmStore.prefs(this).edit().putString("active", id).commit()

        val manager = getSystemService(NotificationManager::class.java)!!
        // The channel has no sound or vibration because the MediaPlayer below does the ringing.
        manager.createNotificationChannel(
            NotificationChannel(
                "water_ringing_v1",
                "Water alarms",
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                setSound(null, null)
                enableVibration(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            },
        )
        val launchIntent = Intent(this, WaterAlarmActivity::class.java)
            .setData(Uri.parse("phoolgobhi-water://view/$id"))
            .putExtra("id", id)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The per-id data URI keeps each alarm's PendingIntent distinct even though request code 0
        // is shared.
        val contentIntent = PendingIntent.getActivity(
            this,
            0,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        // Clearing the notification sends the same dismiss intent as the dismiss action.
        val notification = Notification.Builder(this, "water_ringing_v1")
            .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(payload.getString("title"))
            .setContentText(payload.getString("body"))
            .setCategory(Notification.CATEGORY_ALARM)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setOngoing(true)
            .setContentIntent(contentIntent)
            .setDeleteIntent(WaterAlarmStore.pendingIntent(this, id, "dismiss"))
            .addAction(
                Notification.Action.Builder(
                    null,
                    payload.getString("snooze"),
                    WaterAlarmStore.pendingIntent(this, id, "snooze"),
                ).build(),
            )
            .addAction(
                Notification.Action.Builder(
                    null,
                    payload.getString("dismiss"),
                    WaterAlarmStore.pendingIntent(this, id, "dismiss"),
                ).build(),
            )
            .also {
                // From Android 14 the full-screen view needs canUseFullScreenIntent; without it
                // the alarm appears only as a notification.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                    manager.canUseFullScreenIntent()
                ) {
                    it.setFullScreenIntent(contentIntent, true)
                }
            }
            .build()
        // startForeground must follow startForegroundService promptly, so it comes before the
        // slower player setup.
        startForeground(910_000, notification)

        // Releasing the old player first silences a previous alarm when a new start arrives.
        player?.release()
        player = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build(),
            )
            // Falls back to the notification tone when no alarm tone is set.
            setDataSource(
                this@WaterAlarmService,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                    ?: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
            )
            isLooping = true
            // Playback starts only once asynchronous preparation finishes, and a playback error
            // stops the service.
            setOnPreparedListener { it.start() }
            setOnErrorListener { _, _, _ -> stopSelf(); true }
            prepareAsync()
        }
        wakeLock?.let { if (it.isHeld) it.release() }
        // The wake lock's timeout is the same ten minutes (600000 ms) as the stop timer below.
        wakeLock = getSystemService(PowerManager::class.java)!!
            .newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                "$packageName:water_alarm",
            ).apply { acquire(10 * 60_000L) }
        // Clearing pending callbacks first means only the latest ten-minute timeout stays armed.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ stopSelf() }, 10 * 60_000L)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        wakeLock?.let { if (it.isHeld) it.release() }
        getSharedPreferences("water_ringing_native", MODE_PRIVATE)
            .edit().remove("active").commit()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }
}
