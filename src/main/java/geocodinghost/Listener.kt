/*
 * A listener created from the Dart side, tied to the [session] that created it.
 */
package geocodinghost

class Listener(val session: Session)
