/* Stand-in for the media engine's data source factory: o() makes a data source. */
package j1;

public interface g {
    h o();
}
