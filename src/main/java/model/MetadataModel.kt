/*
 * The metadata of a health record: how it was recorded (0 unknown, 1 actively recorded,
 * 2 automatically recorded, 3 manual entry), its id, origin, last change, the client's own id and
 * version, and the device, if any.
 */
package model

import java.time.Instant

data class MetadataModel(
    val recordingMethod: Int,
    val id: String,
    val dataOrigin: DataOriginModel,
    val lastModifiedTime: Instant,
    val clientRecordId: String?,
    val clientRecordVersion: Long,
    val device: DeviceModel?,
)
