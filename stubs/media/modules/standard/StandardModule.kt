/* Stand-in for one of the media engine extension's modules. */
package media.modules.standard

class StandardModule : media.modules.Module
