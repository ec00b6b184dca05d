/*
 * The ring screen that the ringing notification opens with the alarm's id: the app's Flutter screen,
 * with the water-alarm channel, shown over the lock screen and turning the screen on.
 */
package `in`.mitemex.customer

import android.os.Bundle

class WaterAlarmActivity : MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        setShowWhenLocked(true)
        setTurnScreenOn(true)
        super.onCreate(savedInstanceState)
    }
}
