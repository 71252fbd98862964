/*
 * Parsed private key information handed to a KeyParser.
 */
package privatekeys;

public class PrivateKeyInfo {
}
