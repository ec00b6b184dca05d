/*
 * The app a health record came from, by package name.
 */
package model

data class DataOriginModel(val packageName: String)
