/*
 * Stand-in for Media3's codec info under its shortened name: a is the codec's name, h whether it can
 * run without an output surface.
 */
package v1;

public class m_2 {
    public String a;
    public boolean h;
}
