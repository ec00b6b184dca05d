/*
 * A geographic bounding box created from the Dart side: the lower-left and upper-right corners,
 * in the order the platform Geocoder takes them when searching by location name.
 */
package geocoding

class Bounds(
    val lowerLeftLatitude: Double,
    val lowerLeftLongitude: Double,
    val upperRightLatitude: Double,
    val upperRightLongitude: Double
)
