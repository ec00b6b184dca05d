/*
 * The host API that creates listeners from the Dart side; it registers them through its registrar.
 */
package geocodinghost

class Session(private val registrar: Registrar) {
    fun registrar(): Registrar = registrar
}
