package com.rallator.idolpick

import com.igaworks.ssp.IgawSSP
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SkeletonTest {
    @Test
    fun sdkInit() {
        IgawSSP.init(RuntimeEnvironment.getApplication())
        assertTrue(IgawSSP.isInitialized())
    }
}
