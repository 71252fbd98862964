/*
 * The route picker channel's target: the activity that PlatformCallHandler kind 5 opens the
 * system cast settings from.
 */
package app.casting

import android.app.Activity

class RoutePickerHandler(val activity: Activity)
