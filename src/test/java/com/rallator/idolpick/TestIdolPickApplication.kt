/*
 * Robolectric calls afterTest after every test, so stopKoin lets the next test's onCreate start
 * Koin again without clashing with the old context.
 */
package com.rallator.idolpick

import org.koin.core.context.stopKoin
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** The app's Application for tests: Koin is global, so each test stops what onCreate started. */
class TestIdolPickApplication : IdolPickApplication(), TestLifecycleApplication {
    override fun beforeTest(method: Method) {}

    override fun prepareTest(test: Any) {}

    override fun afterTest(method: Method) {
        stopKoin()
    }
}
