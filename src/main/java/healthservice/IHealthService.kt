/*
 * The Health Connect data service as the app sees it over a binder.
 */
package healthservice

import android.os.IInterface

interface IHealthService : IInterface
