/*
 * The device that recorded a health record; type is one of the Device type numbers
 * (0 unknown, 1 watch, 2 phone, 3 scale, 4 ring, 5 head mounted, 6 fitness band, 7 chest strap,
 * 8 smart display).
 */
package model

data class DeviceModel(val manufacturer: String?, val model: String?, val type: Int)
