/*
 * Finds, by reflection, the Java module name of a continuation's class. The three reflective
 * methods are looked up once and cached. If any lookup fails, a shared empty ModuleInfo is cached
 * instead, so later calls return null without retrying.
 */
package unnamed

import java.lang.reflect.Method
import kotlin.coroutines.Continuation

object ModuleNameResolver {

    var cachedModuleInfo: ModuleInfo? = null
    val EMPTY_MODULE_INFO = ModuleInfo(null, null, null)

    @Suppress("NewApi")
    fun getModuleName(continuation: Continuation<*>): String? {
        val moduleInfo = cachedModuleInfo ?: run {
            val realModuleInfo = try {
                val getModuleMethod = Class::class.java.getDeclaredMethod("getModule")
                val getDescriptorMethod = continuation.javaClass.classLoader
                    .loadClass("java.lang.Module")
                    .getDeclaredMethod("getDescriptor")
                val nameMethod = continuation.javaClass.classLoader
                    .loadClass("java.lang.module.ModuleDescriptor")
                    .getDeclaredMethod("name")
                ModuleInfo(getModuleMethod, getDescriptorMethod, nameMethod)
            } catch (ignored: Exception) {
                EMPTY_MODULE_INFO
            }
            cachedModuleInfo = realModuleInfo
            realModuleInfo
        }

        // Identity check against the sentinel means the reflective setup failed, for example on
        // runtimes without getModule.
        if (moduleInfo === EMPTY_MODULE_INFO) return null

        // Each step returns null when a reflective call yields null, and a name that is not a
        // String also gives null.
        val module = moduleInfo.getModuleMethod?.invoke(continuation.javaClass) ?: return null
        val descriptor = moduleInfo.getDescriptorMethod?.invoke(module) ?: return null
        val name = moduleInfo.nameMethod?.invoke(descriptor) as? String
        return name
    }

    class ModuleInfo(
        val getModuleMethod: Method?,
        val getDescriptorMethod: Method?,
        val nameMethod: Method?
    )
}
