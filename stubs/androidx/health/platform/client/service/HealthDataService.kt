/*
 * Stands in for the Health Connect data service that the app reaches over a binder (it lives in
 * the Health Connect app, not in this project). It answers transaction 9, the permissions granted
 * to the caller: it reads the interface token, the request (a Bundle naming the calling package)
 * and the callback binder, looks the caller up in [grants] and calls back, one-way and with the
 * same code, with the list of that caller's permissions. A caller it does not know, or a wrong
 * token, gets a SecurityException written into the reply, as a remote service's failure is.
 */
package androidx.health.platform.client.service

import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel

class HealthDataService(private val grants: Map<String, Set<String>>) : Binder() {

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 9) {
            return super.onTransact(code, data, reply, flags)
        }
        try {
            data.enforceInterface("androidx.health.platform.client.service.IHealthDataService")
            val request = if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data) else null
            val callback = data.readStrongBinder()
            val caller = request?.getString("callingPackage")
            val granted = grants[caller]
                ?: throw SecurityException("$caller may not read Health Connect data")
            val answer = Parcel.obtain()
            try {
                answer.writeInterfaceToken("androidx.health.platform.client.service.IDataCallback")
                answer.writeValue(ArrayList(granted))
                callback.transact(code, answer, null, IBinder.FLAG_ONEWAY)
            } finally {
                answer.recycle()
            }
            reply?.writeNoException()
        } catch (e: RuntimeException) {
            reply?.writeException(e)
        }
        return true
    }
}
