/*
 * The self-update channel's target: the activity whose package PlatformCallHandler kind 0 reports
 * and from which it opens the installer.
 */
package selfupdate

class SelfUpdateHandler(@JvmField val activity: Any)
