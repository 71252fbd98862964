/* Stand-in for the media engine's forwarding audio output provider under the name whose support query the app overrides. */
package media.audio;

public class BaseDecoderSelector extends o1.u0_2 {
    public BaseDecoderSelector(AudioDeviceManager delegate) {
        super(delegate);
    }
}
