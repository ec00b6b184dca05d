/*
 * The host API that creates geographic bounds from the Dart side; it registers them through its
 * registrar.
 */
package geocodinghost

class Handler(val registrar: Registrar)
