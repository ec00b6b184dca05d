/*
 * Stand-in for Credential Manager's Play services HiddenActivity, the invisible activity that hosts
 * the Play services sign-in flow. No sign-in is rebuilt: it is a plain Activity, and [c] (read by
 * the app's callbacks before they hand on a result) is its log tag.
 */
package androidx.credentials.playservices

import android.app.Activity

class HiddenActivity : Activity() {
    companion object {
        @JvmField
        val c: String = "HiddenActivity"
    }
}
