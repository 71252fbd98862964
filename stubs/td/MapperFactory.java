/*
 * Stand-in for a library's mapper factory that ServiceFactory's kind 7 builds; no caller asks for
 * that kind.
 */
package td;

public final class MapperFactory {
    public final int kind;

    public MapperFactory(int kind) {
        this.kind = kind;
    }
}
