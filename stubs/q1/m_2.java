/* Stand-in for the media engine's DASH representation: b() its segment index. */
package q1;

public interface m_2 {
    p1.h b();
}
