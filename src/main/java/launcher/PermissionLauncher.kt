/*
 * Asks the user for Health Connect permissions from [activity] with [request].
 */
package launcher

import android.app.Activity
import v3.ActivityPermissionRequest

class PermissionLauncher(val activity: Activity, val request: ActivityPermissionRequest)
