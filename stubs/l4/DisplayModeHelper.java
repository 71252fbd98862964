/*
 * Stand-in for the SMB client library's packet handlers under the name the direct TCP transport
 * (net.valroza.TcpConnection) keeps them by.
 */
package l4;

public class DisplayModeHelper {
}
