/*
 * Handles two kinds of broadcast. System events that can invalidate scheduled alarms rebuild the
 * schedule of every stored alarm, and intents carrying an id dismiss, snooze or fire one alarm.
 * Firing updates the stored payload before anything rings, and only an alarm at most ten minutes
 * late reaches WaterAlarmService.
 */
package `in`.mitemex.customer

import alarms.WaterAlarmStore

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class WaterAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(c: Context, intent: Intent) {
        if (intent.action in listOf(
                Intent.ACTION_BOOT_COMPLETED,
                Intent.ACTION_MY_PACKAGE_REPLACED,
                Intent.ACTION_TIME_CHANGED,
                Intent.ACTION_TIMEZONE_CHANGED,
                "android.app.action.SCHEDULE_EXACT_ALARM_PERMISSION_STATE_CHANGED"
            )
        ) {
            WaterAlarmStore.loadAll(c).forEach { alarm ->
                runCatching {
                    // Daily alarms get a fresh next time, while a one-shot is rescheduled only if
                    // its time is still ahead.
                    if (alarm.getBoolean("daily")) {
                        alarm.put("at", WaterAlarmStore.nextOccurrence(alarm))
                        WaterAlarmStore.save(c, alarm)
                        WaterAlarmStore.schedule(c, alarm, false)
                    } else if (alarm.getLong("at") > System.currentTimeMillis()) {
                        WaterAlarmStore.schedule(c, alarm, false)
                    }
                    // A future snooze is re-armed as well; otherwise a one-shot whose time has
                    // passed is deleted.
                    if (alarm.optLong("snoozeAt") > System.currentTimeMillis()) {
                        WaterAlarmStore.schedule(c, alarm, true)
                    } else if (!alarm.getBoolean("daily") && alarm.getLong("at") <= System.currentTimeMillis()) {
                        WaterAlarmStore.delete(c, alarm.getString("id"))
                    }
                }
            }
            return
        }
        val id = intent.getStringExtra("id") ?: return
        if (intent.action == "dismiss" || intent.action == "snooze") {
            runCatching {
                WaterAlarmStore.dismissOrSnooze(c, id, intent.action == "snooze")
            }
            return
        }
        val alarm = WaterAlarmStore.load(c, id) ?: return
        val snooze = intent.action == "snoozeRing"
        if (intent.action != "ring" && !snooze) return
        val due = alarm.optLong(if (snooze) "snoozeAt" else "at")
        // A ring more than one second early is ignored: due 5000 ms ahead of now returns here,
        // while 800 ms early still rings.
        if (due > System.currentTimeMillis() + 1_000) return
        // Repeating alarms are rescheduled from the persisted payload before the ring UI starts.
        if (snooze) alarm.remove("snoozeAt")
        alarm.put("lastFiredAt", System.currentTimeMillis())
        if (!snooze && alarm.getBoolean("daily")) alarm.put("at", WaterAlarmStore.nextOccurrence(alarm))
        WaterAlarmStore.save(c, alarm)
        if (alarm.getBoolean("daily")) runCatching { WaterAlarmStore.schedule(c, alarm, false) }
        // Beyond ten minutes late (600000 ms) nothing rings; a one-shot is deleted, and a daily
        // alarm has already been rescheduled above.
        if (System.currentTimeMillis() - due > 10 * 60_000) {
            if (!alarm.getBoolean("daily")) WaterAlarmStore.delete(c, id)

            return
        }
        // The receiver hands this request to the native foreground ringing service.
        runCatching { c.startForegroundService(Intent(c, WaterAlarmService::class.java).putExtra("id", id)) }
    }
}
