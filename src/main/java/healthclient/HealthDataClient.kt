/*
 * Makes requests to the Health Connect data service on behalf of the app in [context].
 */
package healthclient

import android.content.Context
import android.os.Bundle
import android.os.Parcelable

class HealthDataClient(private val context: Context) {

    /** Who is asking: sent with every request so the service can check the caller's grants. */
    fun requestContext(): Parcelable = Bundle().apply {
        putString(CALLING_PACKAGE, context.packageName)
    }

    companion object {
        const val CALLING_PACKAGE = "callingPackage"
    }
}
