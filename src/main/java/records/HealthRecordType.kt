/*
 * A kind of health record, named by its Health Connect data type ("Steps", "Hydration", ...).
 * The kinds the app knows are in the companion; any other name is a type the app has no
 * permission for.
 */
package records

import androidx.health.platform.client.proto.DataProto

data class HealthRecordType(val simpleName: String) {

    /** The data type message that names this kind in requests to Health Connect. */
    fun toDataTypeProto(): DataProto.DataType =
        DataProto.DataType.newBuilder().setName(simpleName).build()

    companion object {
        val ACTIVE_CALORIES_BURNED = HealthRecordType("ActiveCaloriesBurned")
        val BLOOD_GLUCOSE = HealthRecordType("BloodGlucose")
        val BLOOD_PRESSURE = HealthRecordType("BloodPressure")
        val BODY_FAT = HealthRecordType("BodyFat")
        val DISTANCE = HealthRecordType("Distance")
        val EXERCISE_SESSION = HealthRecordType("ExerciseSession")
        val HEART_RATE = HealthRecordType("HeartRate")
        val HEIGHT = HealthRecordType("Height")
        val HYDRATION = HealthRecordType("Hydration")
        val NUTRITION = HealthRecordType("Nutrition")
        val OXYGEN_SATURATION = HealthRecordType("OxygenSaturation")
        val RESTING_HEART_RATE = HealthRecordType("RestingHeartRate")
        val SLEEP_SESSION = HealthRecordType("SleepSession")
        val STEPS = HealthRecordType("Steps")
        val TOTAL_CALORIES_BURNED = HealthRecordType("TotalCaloriesBurned")
        val WEIGHT = HealthRecordType("Weight")
    }
}
