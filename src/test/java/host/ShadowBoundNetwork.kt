/*
 * The device's name lookup on a network, for every Robolectric run (robolectric.properties names it):
 * on Android, Network resolves names natively; here it is the JVM's plain lookup.
 */
package host

import android.net.Network
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNetwork
import java.net.InetAddress

@Implements(Network::class)
class ShadowBoundNetwork : ShadowNetwork() {
    @Implementation
    fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
}
