/*
 * Reports the outcome of a pigeon_newInstance message: a failure to create the Dart proxy of an
 * instance is logged with the class name of that instance and the error.
 */
package geocoding

import android.util.Log

object Pigeon {
    fun send(className: String, instance: Any?, result: Result<Any?>) {
        result.onFailure {
            Log.e("PigeonProxyApiRegistrar", "Failed to create new Dart proxy instance of $className: $instance.", it)
        }
    }
}
