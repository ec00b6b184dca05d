/*
 * Health Connect as the app runs it: the converters between the app's models, the platform's
 * records and the client's proto messages, the permission answer CallbackAdapter reports to
 * Flutter, and the data call CallbackAdapter (kind 3) makes on the service binder.
 */
package app.health

import android.health.connect.HealthConnectException
import android.os.RemoteException
import androidx.health.platform.client.service.HealthDataService
import app.callback.CallbackAdapter
import app.health.convert.toDataOrigin
import app.health.convert.ensureParentDirectory
import app.health.convert.fromMetadata
import app.health.convert.getReadPermission
import app.health.convert.getWritePermission
import app.health.convert.isFiniteValue
import app.health.convert.mapToStringProto
import app.health.convert.toClientIdProto
import app.health.convert.toDoubleProto
import app.health.convert.toLongProto
import app.health.convert.toMantissaBits
import app.health.convert.toMetadata
import app.health.convert.toPlatformException
import app.health.convert.toRecordIdProto
import app.health.convert.toRgbaString
import app.health.convert.toSerializableWrapper
import app.health.convert.toStringProto
import app.health.convert.toUidProtos
import health.PermissionState
import healthclient.HealthDataClient
import healthservice.HealthServiceProxy
import io.flutter.plugin.common.MethodChannel
import model.DataOriginModel
import model.DeviceModel
import model.MetadataModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import records.HealthRecordType
import v4.NonSerializableWrappedValue
import v4.SerializableWrappedValue
import v4.WrappedValue
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class HealthTest {
    @get:Rule val folder = TemporaryFolder()

    /**
     * Records every answer in order: success values as they are, errors and notImplemented as
     * plain strings. One list therefore shows both how many answers came and what they were.
     */
    private class Answers : MethodChannel.Result {
        val values = ArrayList<Any?>()
        override fun success(result: Any?) { values.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { values.add(errorCode) }
        override fun notImplemented() { values.add("notImplemented") }
    }

    /**
     * A record type that the permission lookups do not know, used for the refusal cases.
     */
    private val unknownType = HealthRecordType("Unknown")

    @Test
    fun metadataRoundTripsThroughThePlatform() {
        val metadata = MetadataModel(
            recordingMethod = 3, id = "rec-1", dataOrigin = DataOriginModel("in.mitemex.customer"),
            lastModifiedTime = Instant.ofEpochMilli(1_700_000_000_000), clientRecordId = "c-1",
            clientRecordVersion = 4, device = DeviceModel("Acme", "Band 2", 6),
        )
        // Converting to platform Metadata and back is expected to give an equal model, so every
        // field survives the round trip.
        assertEquals(metadata, metadata.toMetadata().fromMetadata())
        assertEquals("in.mitemex.customer", metadata.dataOrigin.toDataOrigin().packageName)
        // No device stays no device; an unknown device type falls back to unknown (0).
        val plain = metadata.copy(recordingMethod = 1, device = null, clientRecordId = null)
        assertEquals(plain, plain.toMetadata().fromMetadata())
        val odd = metadata.copy(device = DeviceModel(null, "X", 42)).toMetadata()
        assertEquals(0, odd.device.type)
        // The fallback holds on the way back too: reading gives type 0, not 42, while the null
        // manufacturer and the model stay as given.
        assertEquals(DeviceModel(null, "X", 0), odd.fromMetadata().device)
    }

    @Test
    fun protosCarryTheirValues() {
        // Order and duplicates are kept, one proto per id, each tagged with the Steps type; an
        // empty list gives no protos.
        val uids = toUidProtos(HealthRecordType.STEPS, listOf("b", "a", "b"))
        assertEquals(listOf("b", "a", "b"), uids.map { it.id })
        assertTrue(uids.all { it.dataType.name == "Steps" })
        assertTrue(toUidProtos(HealthRecordType.STEPS, emptyList()).isEmpty())
        // toRecordIdProto should carry the same data-type and id pair that toUidProtos built for
        // "a".
        assertEquals(uids[1], toRecordIdProto(HealthRecordType.STEPS, "a").dataTypeIdPair)

        assertEquals(1.5, 1.5.toDoubleProto().doubleVal, 0.0)
        assertEquals(7L, 7L.toLongProto().longVal)
        assertEquals("ml", "ml".toStringProto().stringVal)
        assertEquals("client-9", "client-9".toClientIdProto().enumVal)
        assertEquals("high", 2.mapToStringProto(mapOf(1 to "low", 2 to "high"))?.stringVal)
        // A number missing from the map, such as 3 here, gives null instead of a proto.
        assertNull(3.mapToStringProto(mapOf(1 to "low")))
    }

    @Test
    fun wrappersAndNumbers() {
        val serializable = object : WrappedValue, Serializable {}
        val plain = object : WrappedValue {}
        // A serializable value goes into SerializableWrappedValue and a plain one into
        // NonSerializableWrappedValue. Wrapping either wrapper again returns that same wrapper
        // instead of nesting it.
        val wrapped = serializable.toSerializableWrapper() as SerializableWrappedValue
        assertSame(serializable, wrapped.value)
        assertSame(wrapped, wrapped.toSerializableWrapper())
        val other = plain.toSerializableWrapper() as NonSerializableWrappedValue
        assertSame(plain, other.value)
        assertSame(other, other.toSerializableWrapper())

        // The colours are ARGB ints. 0x80FF0000 has alpha 0x80 = 128, and 128 / 255 ≈ 0.502 at
        // three places. Full alpha, 0xFF, prints as 1.
        assertEquals("rgba(255, 0, 0, 0.502)", 0x80FF0000.toInt().toRgbaString())
        assertEquals("rgba(0, 128, 255, 1)", 0xFF0080FF.toInt().toRgbaString())

        // These are IEEE 754 significands: 1.0 is the hidden bit alone, 1 shl 52, and the smallest
        // subnormal's single stored bit is shifted left once, giving 2.
        assertEquals(1L shl 52, 1.0.toMantissaBits())
        assertEquals(2L, Double.MIN_VALUE.toMantissaBits())
        assertTrue(isFiniteValue(Double.MAX_VALUE))
        // Infinities and NaN fail isFiniteValue and make toMantissaBits throw, while the largest
        // finite double passes.
        for (bad in listOf(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NaN)) {
            assertFalse(isFiniteValue(bad))
            assertEquals("not a normal value", assertThrows(IllegalArgumentException::class.java) { bad.toMantissaBits() }.message)
        }
    }

    @Test
    fun permissionsAndErrors() {
        assertEquals("android.permission.health.READ_STEPS", getReadPermission(HealthRecordType.STEPS))
        assertEquals("android.permission.health.WRITE_HYDRATION", HealthRecordType.HYDRATION.getWritePermission())
        assertThrows(IllegalArgumentException::class.java) { getReadPermission(unknownType) }
        // An unknown record type gets no permission name; both lookups refuse it with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { unknownType.getWritePermission() }

        // Codes 3, 4, 5, 6 and 1 each map to one standard exception class. The RemoteException for
        // code 6 keeps the message and has no cause.
        val mapped = listOf(3, 4, 5, 6, 1).map { HealthConnectException(it, "code $it").toPlatformException() }
        assertEquals(
            listOf(IllegalArgumentException::class, IOException::class, SecurityException::class, RemoteException::class, IllegalStateException::class),
            mapped.map { it::class })
        assertEquals("code 6", mapped[3].message)
        assertNull(mapped[3].cause)
    }

    @Test
    fun ensureParentDirectoryMakesOrRefuses() {
        val file = File(folder.root, "a/b/c.txt")
        file.ensureParentDirectory()
        assertTrue(file.parentFile!!.isDirectory)
        // Calling it where the parent already exists must not fail. A regular file standing where
        // a directory is needed makes it throw IOException.
        file.parentFile!!.ensureParentDirectory()
        val blocker = folder.newFile("blocker")
        assertThrows(IOException::class.java) { File(blocker, "x/y.txt").ensureParentDirectory() }
    }

    @Test
    fun permissionResultIsAnsweredOnce() {
        val refused = Answers()
        val state = PermissionState(refused)
        CallbackAdapter(state, 0).onResult(emptySet<String>())
        CallbackAdapter(state, 0).onResult(setOf("android.permission.health.READ_STEPS"))
        // The first result grants nothing, so it answers false and marks the state handled. The
        // second result on the same state is dropped, so the Flutter result is answered only once.
        assertEquals(listOf<Any?>(false), refused.values)
        assertTrue(state.handled)

        val granted = Answers()
        CallbackAdapter(PermissionState(granted), 0).onResult(setOf("android.permission.health.READ_STEPS"))
        assertEquals(listOf<Any?>(true), granted.values)
    }

    @Test
    fun dataCallIsAnsweredThroughTheCallback() {
        val context = RuntimeEnvironment.getApplication()
        val permissions = setOf("android.permission.health.READ_STEPS", "android.permission.health.READ_HYDRATION")
        // The service grants this package both read permissions. Kind 3 asks for them through the
        // binder proxy and hands the list to the callback.
        val service = HealthServiceProxy(HealthDataService(mapOf(context.packageName to permissions)))
        val answers = ArrayList<Any?>()
        CallbackAdapter(HealthDataClient(context), 3).connect(service) { answers.add(it) }
        assertEquals(listOf(permissions.toList()), answers)

        // A caller the service refuses gets the exception it wrote back, and no answer.
        val refusing = HealthServiceProxy(HealthDataService(emptyMap()))
        assertThrows(SecurityException::class.java) {
            CallbackAdapter(HealthDataClient(context), 3).connect(refusing) { answers.add(it) }
        }
        // There is still only the first answer, so the refused call never reached the callback.
        assertEquals(1, answers.size)
    }
}
