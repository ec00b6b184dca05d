/*
 * Holds what the geocoding host APIs share: the instance manager [api]. It is kept untyped, and
 * each host API casts it to the geocoding.Api it works with.
 */
package geocodinghost

class Registrar(val api: Any)
