/* Stand-in for an unidentified library's listener type (plain: it declares nothing). */
package listeners

interface HolderListener
