/*
 * Stand-in for Flutter's BinaryMessenger (the Flutter host is not rebuilt). It keeps the method-call
 * handler of each channel name so that the Dart side's part (the README's console, the tests) can
 * call it. No codec and no Dart VM: calls are handed over as MethodCall objects.
 */
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, MethodChannel.MethodCallHandler>()

    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Delivers a call from the Dart side; a channel nobody handles answers notImplemented. */
    fun send(channel: String, call: MethodCall, result: MethodChannel.Result) {
        handlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
    }
}
