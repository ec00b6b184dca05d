/* Stand-in for the handler and reply types of Flutter's BasicMessageChannel. */
package io.flutter.plugin.common

class BasicMessageChannel private constructor() {
    interface MessageHandler {
        fun onMessage(message: Any?, reply: Reply)
    }

    fun interface Reply {
        fun reply(reply: Any?)
    }
}
