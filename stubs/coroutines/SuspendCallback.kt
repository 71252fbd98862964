/* A suspended call's continuation, under the name the app's flow wrapper gives it. */
package coroutines

typealias SuspendCallback = kotlin.coroutines.Continuation<Any?>
