/*
 * Stands in for the Health Connect client's value proto message: a client id and a string, long
 * or double value. B() starts a builder; q, r, t and u set the client id, string, long and double
 * on the message being built.
 */
package androidx.health.platform.client.proto

data class L_2(
    var clientId: String = "",
    var stringValue: String = "",
    var longValue: Long = 0L,
    var doubleValue: Double = 0.0,
) : ProtoMessage() {
    override fun copyMessage(): ProtoMessage = copy()

    companion object {
        @JvmStatic fun B(): ProtoBuilder = ProtoBuilder(L_2())

        @JvmStatic fun q(message: L_2, value: String) {
            message.clientId = value
        }

        @JvmStatic fun r(message: L_2, value: String) {
            message.stringValue = value
        }

        @JvmStatic fun t(message: L_2, value: Long) {
            message.longValue = value
        }

        @JvmStatic fun u(message: L_2, value: Double) {
            message.doubleValue = value
        }
    }
}
