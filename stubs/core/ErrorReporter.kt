/*
 * Stand-in for Tink's Key base class, under the name the code gives it.
 */
package core

abstract class ErrorReporter
