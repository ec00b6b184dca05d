/*
 * Holds a connected service's interface so it can be handed on as one value.
 */
package service

import android.os.IInterface

class ServiceWrapper(val service: IInterface) {
    companion object {
        /** Wraps [service] in a new ServiceWrapper. */
        @JvmStatic
        fun wrap(service: IInterface): ServiceWrapper = ServiceWrapper(service)
    }
}
