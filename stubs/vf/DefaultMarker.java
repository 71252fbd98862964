/*
 * Stand-in for a library's marker type that selects ServiceFactory's kind 9.
 */
package vf;

public final class DefaultMarker {
}
