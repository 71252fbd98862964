/* Stand-in for an unidentified library's source and the wrapper that a provider makes around it (plain). */
package component

interface Source

class SourceWrapper(val source: Source)
