/* The Firebase core plugin's replies and handler map under other names (see app/callback/TaskSignal.kt). */
package registry

typealias EmptyReply = app.callback.TaskSignal
typealias ValueReply = app.callback.TaskSignal
typealias HandlerRegistry = handlers.HandlerRegistry
