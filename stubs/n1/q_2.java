/* Stand-in for the media engine's player id: a its name, c the unset id. */
package n1;

public final class q_2 {
    public static final q_2 c = new q_2("");
    public final String a;

    public q_2(String name) {
        a = name;
    }
}
