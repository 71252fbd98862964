/* Stand-in for the player's renderer event listener, which takes audio and video renderer events. */
package m1;

public class x_2 implements o1.u_2 {
}
