/*
 * Stand-in for a library's registry entry, the element of ServiceFactory's kind 9 array.
 */
package tf;

public interface Entry {
}
