/*
 * The Health Connect permission request an activity makes: the request code its answer comes back
 * with, and which of the asked permissions that answer grants.
 */
package v3

import android.content.pm.PackageManager

class ActivityPermissionRequest {
    val requestCode = 414

    /** The permissions whose result in [grantResults] is PERMISSION_GRANTED. */
    fun grantedPermissions(permissions: Array<out String>, grantResults: IntArray): Set<String> =
        permissions.filterIndexed { i, _ -> grantResults[i] == PackageManager.PERMISSION_GRANTED }.toSet()
}
