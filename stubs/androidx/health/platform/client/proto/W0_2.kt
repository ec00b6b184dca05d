/*
 * Stands in for the Health Connect client's proto message pairing a data type with a record uid.
 * s() starts a builder; q and r set the data type and the uid on the message being built.
 */
package androidx.health.platform.client.proto

data class W0_2(var dataType: DataType? = null, var id: String = "") : ProtoMessage() {
    override fun copyMessage(): ProtoMessage = copy()

    companion object {
        @JvmStatic fun s(): ProtoBuilder = ProtoBuilder(W0_2())

        @JvmStatic fun q(message: W0_2, value: DataType) {
            message.dataType = value
        }

        @JvmStatic fun r(message: W0_2, value: String) {
            message.id = value
        }
    }
}
