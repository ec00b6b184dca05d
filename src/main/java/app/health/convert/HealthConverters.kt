/*
 * Converts between the app's own models and Android Health Connect platform or protocol buffer
 * types, in both directions. Metadata is built into the platform type with builders and read back
 * into the model. On the way, device type and recording method go through lookup tables that fall
 * back to 0 for unknown keys. Other helpers wrap primitives and ids into DataProto and
 * RequestProto messages, build permission strings, map platform error codes to standard
 * exceptions, format colours and prepare file paths. The functions keep no state of their own and
 * can be called in any order.
 */
package app.health.convert

import android.app.Activity
import android.health.connect.HealthConnectException
import android.health.connect.datatypes.DataOrigin
import android.health.connect.datatypes.Device
import android.health.connect.datatypes.Metadata
import android.os.RemoteException

import androidx.health.platform.client.proto.DataProto
import androidx.health.platform.client.proto.RequestProto

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Locale

import checks.Preconditions

import launcher.PermissionLauncher

import model.DataOriginModel
import model.DeviceModel
import model.MetadataModel

import permission.RecordTypePermissionNames

import platform.HealthConnectConstants

import records.HealthRecordType

import v3.ActivityPermissionRequest

import v4.NonSerializableWrappedValue
import v4.SerializableWrappedValue
import v4.WrappedValue

/**
 * Each call creates a new launcher bound to this activity with a fresh ActivityPermissionRequest.
 */
fun Activity.createPermissionLauncher(): PermissionLauncher {
    return PermissionLauncher(this, ActivityPermissionRequest())
}

fun DataOriginModel.toDataOrigin(): DataOrigin {
  return DataOrigin.Builder().setPackageName(packageName).build()
}

/**
 * Builds one pair per uid in input order, each tagged with the same data type; an empty list gives
 * an empty ArrayList.
 */
fun toUidProtos(dataTypeKC: HealthRecordType, uidsList: List<String>): ArrayList<RequestProto.DataTypeIdPair> {
  return ArrayList(
      uidsList.map { uid ->
        RequestProto.DataTypeIdPair.newBuilder()
            .apply {
              val dataType = dataTypeKC.toDataTypeProto()
              setDataType(dataType)
              setId(uid)
            }
            .build()
      })
}

fun MetadataModel.toMetadata(): Metadata {
  return Metadata.Builder()
      .apply {
        // The device is set only when the model has one, and manufacturer and model are copied
        // only when non-null, so builder defaults stay otherwise.
        this@toMetadata.device?.let { deviceModel ->
          val deviceBuilder = Device.Builder()
          deviceModel.manufacturer?.let { deviceBuilder.setManufacturer(it) }
          deviceModel.model?.let { deviceBuilder.setModel(it) }
          // An unsupported device type falls back to the platform type mapped from 0
          setDevice(
              try {
                deviceBuilder
                    .setType(HealthConnectConstants.DEVICE_TYPE_TO_PLATFORM[deviceModel.type] ?: 0)
                    .build()
              } catch (e: IllegalArgumentException) {
                deviceBuilder
                    .setType(HealthConnectConstants.DEVICE_TYPE_TO_PLATFORM[0] ?: 0)
                    .build()
              })
        }
        setClientRecordId(this@toMetadata.clientRecordId)
        setClientRecordVersion(this@toMetadata.clientRecordVersion)
        // The origin is rebuilt from its package name alone.
        setDataOrigin(this@toMetadata.dataOrigin.toDataOrigin())
        setId(this@toMetadata.id)
        setLastModifiedTime(this@toMetadata.lastModifiedTime)
        setRecordingMethod(
            HealthConnectConstants.RECORDING_METHOD_TO_PLATFORM[this@toMetadata.recordingMethod] ?: 0)
      }
      .build()
}

fun Metadata.fromMetadata(): MetadataModel {
  // A device equal to one built from an empty Device.Builder counts as absent and becomes null,
  // mirroring toMetadata skipping a null device; unknown platform codes map to 0.
  return MetadataModel(
      recordingMethod =
          HealthConnectConstants.RECORDING_METHOD_FROM_PLATFORM[recordingMethod] ?: 0,
      id = id,
      dataOrigin = DataOriginModel(packageName = dataOrigin.packageName),
      lastModifiedTime = lastModifiedTime,
      clientRecordId = clientRecordId,
      clientRecordVersion = clientRecordVersion,
      device =
          if (device == Device.Builder().build())
              null
          else
              DeviceModel(
                  manufacturer = device.manufacturer,
                  model = device.model,
                  type = HealthConnectConstants.DEVICE_TYPE_FROM_PLATFORM[device.type] ?: 0,
              ))
}

fun Double.toDoubleProto(): DataProto.Value {
  return DataProto.Value.newBuilder().setDoubleVal(this).build()
}

/**
 * Returns null when the int has no entry in the map, so callers can tell unknown values apart.
 */
fun Int.mapToStringProto(intToStringMap: Map<Int, String>): DataProto.Value? {
  return intToStringMap[this]?.toStringProto()
}

fun Long.toLongProto(): DataProto.Value {
  return DataProto.Value.newBuilder().setLongVal(this).build()
}

fun String.toStringProto(): DataProto.Value {
  return DataProto.Value.newBuilder().setStringVal(this).build()
}

/**
 * Stores the string in the enum field, not the string field.
 */
fun String.toClientIdProto(): DataProto.Value {
  return DataProto.Value.newBuilder().setEnumVal(this).build()
}

// Already wrapped values are returned as they are.
fun WrappedValue.toSerializableWrapper(): WrappedValue {
  // The wrapper cases come first so an already wrapped value is never wrapped a second time, even
  // if it also implements Serializable.
  return when (this) {
    is NonSerializableWrappedValue -> this
    is SerializableWrappedValue -> this
    is Serializable -> SerializableWrappedValue(this)
    else -> NonSerializableWrappedValue(this)
  }
}

/**
 * Unlike toUidProtos, this puts a single pair into a ReadDataRequest.
 */
fun toRecordIdProto(dataTypeKC: HealthRecordType, uid: String): RequestProto.ReadDataRequest {
  return RequestProto.ReadDataRequest.newBuilder()
      .apply {
        val dataTypeIdPair =
            RequestProto.DataTypeIdPair.newBuilder()
                .apply {
                  val dataType = dataTypeKC.toDataTypeProto()
                  setDataType(dataType)
                  setId(uid)
                }
                .build()
        setDataTypeIdPair(dataTypeIdPair)
      }
      .build()
}

fun Int.toRgbaString(): String {
  // Alpha is the top byte scaled to 0..1; for example 0x80FF0000 gives alpha 128/255 ≈ 0.50196,
  // red 255, green 0, blue 0.
  val alpha = ((this shr 24) and 0xFF) / 255f
  val red = (this shr 16) and 0xFF
  val green = (this shr 8) and 0xFF
  val blue = this and 0xFF
  // US locale keeps a dot as decimal separator, and the pattern keeps up to three decimals and
  // drops trailing zeros, so the example prints rgba(255, 0, 0, 0.502) and an opaque colour prints
  // alpha 1.
  val alphaFormat =
      (NumberFormat.getNumberInstance(Locale.US) as DecimalFormat).apply {
        applyPattern("#.###")
      }
  return "rgba($red, $green, $blue, ${alphaFormat.format(alpha)})"
}

// Returns the significand of a double-precision floating-point number as a long,
// including the implicit leading bit for normal values.
fun Double.toMantissaBits(): Long {
  Preconditions.checkArgument("not a normal value", isFiniteValue(this))
  val exponent = Math.getExponent(this)
  val bits = java.lang.Double.doubleToRawLongBits(this)
  // The low 52 bits are the stored fraction.
  val mantissaBits = bits and 0xfffffffffffffL
  // getExponent reports -1023 for zero and subnormals, which have no implicit bit, so a left shift
  // by one aligns them with exponent -1022; normal values get bit 52 set, so 1.0 gives
  // 0x10000000000000.
  return if (exponent == -1023) mantissaBits shl 1
  else mantissaBits or 0x10000000000000L
}

// True unless the value is infinite or NaN.
fun isFiniteValue(value: Double): Boolean {
  // getExponent returns 1024 only for infinities and NaN, so every other value passes.
  return Math.getExponent(value) <= 1023
}

/**
 * Throws IllegalArgumentException when the type has no permission name; otherwise appends the name
 * to the READ_ prefix.
 */
fun getReadPermission(recordType: HealthRecordType): String {
  return "android.permission.health.READ_" +
      requireNotNull(RecordTypePermissionNames.permissionNames[recordType]) {
        "Given recordType is not valid : $recordType.simpleName"
      }
}

fun HealthRecordType.getWritePermission(): String {
  // This require ensures the getOrDefault below always finds an entry.
  require(RecordTypePermissionNames.permissionNames[this] != null) {
    "Given recordType is not valid : $this.simpleName"
  }
  return "android.permission.health.WRITE_" +
      RecordTypePermissionNames.permissionNames.getOrDefault(this, "")
}

// Maps HealthConnectException error codes to standard exceptions.
fun HealthConnectException.toPlatformException(): Exception {
  // Unlisted error codes become IllegalStateException.
  return when (this.errorCode) {
    HealthConnectException.ERROR_IO -> IOException(this)
    HealthConnectException.ERROR_SECURITY -> SecurityException(this)
    HealthConnectException.ERROR_INVALID_ARGUMENT -> IllegalArgumentException(this)
    // RemoteException takes only the message, so the original exception is not kept as its cause.
    HealthConnectException.ERROR_REMOTE -> RemoteException(this.message)
    else -> IllegalStateException(this)
  }
}

@Throws(IOException::class)
fun File.ensureParentDirectory() {
  // The canonical form resolves relative paths and links so the real parent is used; a root path
  // has no parent and nothing is done.
  val parentDirectory = canonicalFile.parentFile
  if (parentDirectory != null) {
    parentDirectory.mkdirs()
    // mkdirs returns false when the directory already exists, so the result is checked through
    // isDirectory instead, which also fails when a regular file is in the way.
    if (!parentDirectory.isDirectory) {
      throw IOException("Unable to create parent directories of $this")
    }
  }
}
