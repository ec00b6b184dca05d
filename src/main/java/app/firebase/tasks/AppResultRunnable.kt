/*
 * Fills [request] with the name and options of the initialised [app] (the auth domain is the one
 * stored for that app name, if any) and completes [source] with the built answer.
 */
package app.firebase.tasks

import app.firebase.core.CoreOptions
import app.firebase.core.InitRequest
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

class AppResultRunnable(
    private val app: FirebaseApp,
    private val source: TaskCompletionSource<Any?>,
    private val request: InitRequest
) : Runnable {

    override fun run() {
        val options = app.options
        request.name = app.name
        request.options = CoreOptions(
            apiKey = options.apiKey,
            applicationId = options.applicationId,
            messagingSenderId = options.gcmSenderId,
            projectId = options.projectId,
            databaseUrl = options.databaseUrl,
            storageBucket = options.storageBucket,
            trackingId = options.gaTrackingId,
            authDomain = FlutterFirebasePlugin.customAuthDomain[app.name]
        )
        source.setResult(request.build())
    }
}
