/*
 * The Firebase options as the Dart side sends them over the core channel, and as it gets them back
 * for an initialised app. apiKey and applicationId are required by InitializeTask; the rest may be
 * null.
 */
package app.firebase.core

data class CoreOptions(
    val apiKey: String?,
    val applicationId: String?,
    val messagingSenderId: String? = null,
    val projectId: String? = null,
    val databaseUrl: String? = null,
    val storageBucket: String? = null,
    val trackingId: String? = null,
    val authDomain: String? = null
)
