/* Stand-in for the key-management library's type key under which converters and factories are registered. */
package keys;

public final class TypeKey {
    public final String typeUrl;

    public TypeKey(String typeUrl) {
        this.typeUrl = typeUrl;
    }
}
