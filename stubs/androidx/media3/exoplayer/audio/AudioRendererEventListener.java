/* Stand-in for the media engine's audio renderer event listener. */
package o1;

public interface u_2 {
}
