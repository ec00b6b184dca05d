/*
 * Stand-in for Firebase's FirebaseApp (firebase-common, not served here): a named app with its
 * options. initializeApp keeps every app by its name and refuses a name already in use.
 */
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val name: String, val options: FirebaseOptions) {

    companion object {
        private val apps = HashMap<String, FirebaseApp>()

        @JvmStatic
        fun initializeApp(@Suppress("UNUSED_PARAMETER") context: Context, options: FirebaseOptions, name: String?): FirebaseApp {
            val key = name!!.trim()
            synchronized(apps) {
                check(key !in apps) { "FirebaseApp name $key already exists!" }
                val app = FirebaseApp(key, options)
                apps[key] = app
                return app
            }
        }
    }
}
