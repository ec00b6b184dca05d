/*
 * The ring screen that the ringing notification opens with the alarm's id. It is the app's Flutter
 * screen with the water-alarm channel; the manifest shows it over the lock screen.
 */
package `in`.mitemex.customer

class WaterAlarmActivity : MainActivity()
