/*
 * Stand-in for Media3's loudness codec controller under its shortened name.
 */
package th;

public interface f_2 {
}
