/* Stand-in for one of the media engine extension's modules. */
package media.modules.extended

class ExtendedModule : media.modules.Module
