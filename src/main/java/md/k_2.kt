/* CallbackAdapter under its shortened name: the App Check refresh (emoji.TaskRunnable kind 0) chains kinds 11 and 12. */
package md

typealias k_2 = app.callback.CallbackAdapter
