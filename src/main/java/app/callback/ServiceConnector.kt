/*
 * Runs a call on a connected service; the call's answer completes the callback.
 */
package app.callback

import android.os.IInterface
import android.os.RemoteException
import completion.CompletionCallback

interface ServiceConnector {
    @Throws(RemoteException::class)
    fun connect(service: IInterface, callback: CompletionCallback)
}
