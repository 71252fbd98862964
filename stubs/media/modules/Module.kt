/* Stand-in for a media engine extension's modules and the factory that lists them. */
package media.modules

interface Module

fun interface ModuleFactory {
    fun createModules(): Array<Module>
}
