/*
 * Stand-in for Tink's KeyMaterialType proto enum.
 */
package tinkproto;

public enum KeyMaterialType {
    SYMMETRIC
}
