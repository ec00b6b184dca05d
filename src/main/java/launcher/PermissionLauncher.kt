/*
 * Asks the user for Health Connect permissions from [activity]; the answer arrives in the
 * activity's onRequestPermissionsResult with [request]'s request code.
 */
package launcher

import android.app.Activity
import v3.ActivityPermissionRequest

class PermissionLauncher(private val activity: Activity, val request: ActivityPermissionRequest) {
    fun launch(permissions: Set<String>) {
        activity.requestPermissions(permissions.toTypedArray(), request.requestCode)
    }
}
