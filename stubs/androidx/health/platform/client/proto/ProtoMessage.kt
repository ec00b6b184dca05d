/*
 * Stands in for the protobuf-lite message and builder base that the Health Connect client's
 * proto messages are built on (the client's shaded protobuf, not served by any registry here).
 * A builder holds the message being built in `b`; `c()` is copy on write, so a message handed
 * out by `a()` (build) is never changed by later calls on the same builder.
 */
package androidx.health.platform.client.proto

abstract class ProtoMessage {
    abstract fun copyMessage(): ProtoMessage
}

open class ProtoBuilder(@JvmField var b: ProtoMessage) {
    private var built = false

    fun c() {
        if (built) {
            b = b.copyMessage()
            built = false
        }
    }

    fun a(): ProtoMessage {
        built = true
        return b
    }
}
