/*
 * The app's side of a Health Connect data service connection: calls are made as transactions on
 * [binder].
 */
package healthservice

import android.os.IBinder

class HealthServiceProxy(val binder: IBinder) : IHealthService {
    override fun asBinder(): IBinder = binder
}
