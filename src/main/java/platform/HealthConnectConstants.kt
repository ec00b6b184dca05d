/*
 * Maps the app's device types and recording methods to the platform's Device and Metadata
 * constants and back.
 */
package platform

import android.health.connect.datatypes.Device
import android.health.connect.datatypes.Metadata

object HealthConnectConstants {
    val DEVICE_TYPE_TO_PLATFORM: Map<Int, Int> = mapOf(
        0 to Device.DEVICE_TYPE_UNKNOWN,
        1 to Device.DEVICE_TYPE_WATCH,
        2 to Device.DEVICE_TYPE_PHONE,
        3 to Device.DEVICE_TYPE_SCALE,
        4 to Device.DEVICE_TYPE_RING,
        5 to Device.DEVICE_TYPE_HEAD_MOUNTED,
        6 to Device.DEVICE_TYPE_FITNESS_BAND,
        7 to Device.DEVICE_TYPE_CHEST_STRAP,
        8 to Device.DEVICE_TYPE_SMART_DISPLAY,
    )

    val DEVICE_TYPE_FROM_PLATFORM: Map<Int, Int> =
        DEVICE_TYPE_TO_PLATFORM.entries.associate { (app, platform) -> platform to app }

    val RECORDING_METHOD_TO_PLATFORM: Map<Int, Int> = mapOf(
        0 to Metadata.RECORDING_METHOD_UNKNOWN,
        1 to Metadata.RECORDING_METHOD_ACTIVELY_RECORDED,
        2 to Metadata.RECORDING_METHOD_AUTOMATICALLY_RECORDED,
        3 to Metadata.RECORDING_METHOD_MANUAL_ENTRY,
    )

    val RECORDING_METHOD_FROM_PLATFORM: Map<Int, Int> =
        RECORDING_METHOD_TO_PLATFORM.entries.associate { (app, platform) -> platform to app }
}
