/* Stand-in for the media engine's HTTP response code exception: responseCode the response code. */
package j1;

public class t_2 extends androidx.media3.datasource.DataSourceException {
    public final int responseCode;

    public t_2(int responseCode) {
        super(2004);
        this.responseCode = responseCode;
    }
}
