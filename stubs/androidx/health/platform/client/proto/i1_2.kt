/*
 * Stands in for the Health Connect client's record id proto message, which holds a data type and
 * uid pair (W0_2). r() starts a builder; q sets the pair on the message being built.
 */
package androidx.health.platform.client.proto

data class i1_2(var dataTypeIdPair: W0_2? = null) : ProtoMessage() {
    override fun copyMessage(): ProtoMessage = copy()

    companion object {
        @JvmStatic fun r(): ProtoBuilder = ProtoBuilder(i1_2())

        @JvmStatic fun q(message: i1_2, value: W0_2) {
            message.dataTypeIdPair = value
        }
    }
}
