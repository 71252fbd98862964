/* The value function under another package name. */
package app.functions

typealias ValueFunction = util.ValueFunction
