/*
 * The binder the Health Connect data service answers through. It takes the answer to the call
 * made with [code] (the service calls back with the same code) and completes [callback] with it.
 */
package healthclient

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import completion.CompletionCallback

class DataCallbackStub(private val callback: CompletionCallback, private val code: Int) : Binder(), IInterface {

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != this.code) {
            return super.onTransact(code, data, reply, flags)
        }
        data.enforceInterface(DESCRIPTOR)
        callback.complete(data.readValue(javaClass.classLoader))
        return true
    }

    companion object {
        const val DESCRIPTOR = "androidx.health.platform.client.service.IDataCallback"
    }
}
