/*
 * Holds a provider.
 */
package providers

interface ProviderHolder {
    fun provider(): Any
}
