/*
 * Declares the Koin singletons. NetworkModule takes its JniLibUtil from appModule, so both modules
 * must be loaded together.
 */
package unnamed

import com.rallator.idolpick.utils.JniLibUtil
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appModule = module {
    single { PreferenceUtil(androidContext()) }
    single { JniLibUtil() }
}

val networkModule = module {
    single { NetworkModule(get()) }
}
