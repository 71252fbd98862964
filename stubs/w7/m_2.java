/*
 * Stand-in for Firebase's lazy set under its shortened name: a the providers added before it is
 * read, b its values once read (null until then).
 */
package w7;

import java.util.HashSet;
import java.util.Set;

public class m_2 {
    public final Set<Object> a = new HashSet<>();
    public Set<Object> b;
}
