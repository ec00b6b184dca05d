/*
 * Stand-in for Firebase's FirebaseOptions (firebase-common, not served here): the identifiers an
 * app is initialised with. The constructor takes them in the order InitializeTask passes them; the
 * seventh value, which InitializeTask always passes as null, is not kept.
 */
package com.google.firebase

class FirebaseOptions(
    val applicationId: String?,
    val apiKey: String?,
    val databaseUrl: String?,
    val gaTrackingId: String?,
    val gcmSenderId: String?,
    val storageBucket: String?,
    @Suppress("UNUSED_PARAMETER") unused: String?,
    val projectId: String?
)
