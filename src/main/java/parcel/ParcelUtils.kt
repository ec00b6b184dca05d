/*
 * Writes Parcelables the way a binder interface reads them: a 1 followed by the object, or a 0
 * for null.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable

object ParcelUtils {
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
