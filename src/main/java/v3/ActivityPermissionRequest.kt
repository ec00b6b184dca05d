/*
 * The Health Connect permission request that an activity makes.
 */
package v3

class ActivityPermissionRequest
