/*
 * One Health Connect permission request from the Flutter side: the result it waits for and
 * whether that result was answered already.
 */
package health

import io.flutter.plugin.common.MethodChannel

class PermissionState(var callback: MethodChannel.Result?) {
    var handled: Boolean = false
}
