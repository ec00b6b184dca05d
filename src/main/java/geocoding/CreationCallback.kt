/*
 * Waits for Dart's answer to a pigeon_newInstance message; [instance] is the native object whose
 * Dart proxy was being created, named when that creation fails.
 */
package geocoding

class CreationCallback(val instance: Any?)
