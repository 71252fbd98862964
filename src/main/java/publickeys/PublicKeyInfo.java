/*
 * Parsed public key information handed to a KeyParser.
 */
package publickeys;

public class PublicKeyInfo {
}
