/*
 * Picks the main dispatcher once, when the object initializes, and keeps it in dispatcher. The
 * flag is declared first, so it is already set when loadMainDispatcher runs. The highest
 * loadPriority factory builds from the full list; an empty list or any thrown error ends in k67.a
 * instead.
 */
package unnamed

import java.util.Arrays

import kotlinx.coroutines.android.AndroidDispatcherFactory
import kotlinx.coroutines.internal.MainDispatcherFactory

object MainDispatcherLoader {
    @JvmField
    val FAST_SERVICE_LOADER_ENABLED: Boolean = q67.a("kotlinx.coroutines.fast.service.loader")?.toBoolean() ?: true

    @JvmField
    val dispatcher: g57 = loadMainDispatcher()

    private fun loadMainDispatcher(): g57 {
        return try {
            val factories: List<MainDispatcherFactory> = if (FAST_SERVICE_LOADER_ENABLED) {
                c67.a.a()
            } else {
                Arrays.asList<MainDispatcherFactory>(AndroidDispatcherFactory()).iterator().asSequence().toList()
            }
            // the factory with the highest load priority wins
            factories.maxByOrNull { it.loadPriority }?.let { factory ->
                try {
                    factory.createDispatcher(factories)
                } catch (e: Throwable) {
                    k67.a(e, factory.hintOnError())
                }
            } ?: k67.a(null, null, 3)
        } catch (e: Throwable) {
            k67.a(e, null, 2)
        }
    }
}
