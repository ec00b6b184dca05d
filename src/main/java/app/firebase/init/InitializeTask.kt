/*
 * Builds FirebaseOptions from a CoreOptions, initializes a FirebaseApp under the given name, and
 * hands its result to the caller's TaskCompletionSource. The app result comes from an
 * AppResultRunnable on the plugin's cached thread pool. run() waits for it with Tasks.await, which
 * blocks and cannot be used on the main thread. Every exception ends up as the caller's task
 * failure.
 */
package app.firebase.init

import com.google.android.gms.common.internal.Preconditions
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import android.content.Context
import android.os.Looper
import app.firebase.core.CoreOptions
import app.firebase.core.InitRequest
import app.firebase.tasks.AppResultRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin

class InitializeTask(
    private val context: Context?,
    private val optionsMap: CoreOptions?,
    private val appNameArg: String?,
    private val tcs: TaskCompletionSource<Any?>?,
    private val channelResponse: InitRequest?
) : Runnable {

  override fun run() {
        try {
          // A null context is thrown here and reaches the caller through the catch below, not out
          // of run().
          if (context == null) {
            throw IllegalStateException(
                "FlutterFirebaseCorePlugin is not attached to an engine");
          }

          // Both checks throw on a null or empty value. The !! also throws if optionsMap is null,
          // and every such failure goes to setException.
          Preconditions.checkNotEmpty(optionsMap!!.apiKey, "ApiKey must be set.")
          Preconditions.checkNotEmpty(optionsMap.applicationId, "ApplicationId must be set.")

          val firebaseOptions =
              FirebaseOptions(
                  optionsMap.applicationId,
                  optionsMap.apiKey,
                  optionsMap.databaseUrl,
                  optionsMap.trackingId,
                  optionsMap.messagingSenderId,
                  optionsMap.storageBucket,
                  null,
                  optionsMap.projectId)

          // Looper.prepare() throws if this thread already has a Looper; that case is ignored.
          try {
            Looper.prepare()
          } catch (e: Exception) {
          }

          val authDomain = optionsMap.authDomain
          if (authDomain != null) {
            // This is keyed by the same name passed to initializeApp and stored before the app
            // exists.
            FlutterFirebasePlugin.customAuthDomain[appNameArg] = authDomain
          }

          // Initialise the app.
          val firebaseApp = FirebaseApp.initializeApp(context, firebaseOptions, appNameArg)
          val resultSource = TaskCompletionSource<Any?>()
          // resultSource is completed on the pool thread. Tasks.await then blocks here until that
          // happens and throws if it failed.
          FlutterFirebasePlugin.cachedThreadPool.execute(
              AppResultRunnable(firebaseApp, resultSource, channelResponse!!))
          val initializeResultTask: Task<Any?> = resultSource.task
          tcs!!.setResult(Tasks.await(initializeResultTask))
        } catch (e: Exception) {
          tcs!!.setException(e)
        }
      }
}
