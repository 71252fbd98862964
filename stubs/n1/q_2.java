/* Stand-in for the media engine's player id: name its name, UNSET the unset id. */
package n1;

public final class q_2 {
    public static final q_2 UNSET = new q_2("");
    public final String name;

    public q_2(String name) {
        this.name = name;
    }
}
