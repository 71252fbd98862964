/* Stand-in for one of the media engine extension's modules. */
package media.modules.alt

class AlternateModule : media.modules.Module
