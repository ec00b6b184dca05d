/*
 * The permission name of each record kind: READ_ or WRITE_ in front of it, after
 * "android.permission.health.", gives the platform's Health Connect permission.
 */
package permission

import records.HealthRecordType

object RecordTypePermissionNames {
    val permissionNames: Map<HealthRecordType, String> = mapOf(
        HealthRecordType.ACTIVE_CALORIES_BURNED to "ACTIVE_CALORIES_BURNED",
        HealthRecordType.BLOOD_GLUCOSE to "BLOOD_GLUCOSE",
        HealthRecordType.BLOOD_PRESSURE to "BLOOD_PRESSURE",
        HealthRecordType.BODY_FAT to "BODY_FAT",
        HealthRecordType.DISTANCE to "DISTANCE",
        HealthRecordType.EXERCISE_SESSION to "EXERCISE",
        HealthRecordType.HEART_RATE to "HEART_RATE",
        HealthRecordType.HEIGHT to "HEIGHT",
        HealthRecordType.HYDRATION to "HYDRATION",
        HealthRecordType.NUTRITION to "NUTRITION",
        HealthRecordType.OXYGEN_SATURATION to "OXYGEN_SATURATION",
        HealthRecordType.RESTING_HEART_RATE to "RESTING_HEART_RATE",
        HealthRecordType.SLEEP_SESSION to "SLEEP",
        HealthRecordType.STEPS to "STEPS",
        HealthRecordType.TOTAL_CALORIES_BURNED to "TOTAL_CALORIES_BURNED",
        HealthRecordType.WEIGHT to "WEIGHT",
    )
}
