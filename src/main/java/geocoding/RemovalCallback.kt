/*
 * Waits for Dart's answer to a removeStrongReference message; [identifier] is the instance whose
 * Dart strong reference was being removed, logged when that removal fails.
 */
package geocoding

class RemovalCallback(val identifier: Long)
