/*
 * Bundles a nullable g_2, a name, an a_2 aggregation and an optional field, and joins them into a
 * key.
 */
package i0

class i_2(
        a: g_2?,
        b: String?,
        aggregationType: a_2,
        d: String?,
) {
    @JvmField val a: g_2? = a
    @JvmField val b: String? = b
    @JvmField val c: a_2 = aggregationType
    @JvmField val d: String? = d

    // Key of the form name_aggregation, or name_field_aggregation when a field is set.
    fun a(): String {
        val s = c.a()
        val b = this.b
        val d = this.d
        if (d == null) {
            // A null b is written as the text null, giving null_ followed by c.a().
            return b + "_" + s
        }
        return b + "_" + d + "_" + s
    }
}
