package unnamed

object DispatcherHolder {
    @JvmField
    val defaultDispatcher: v37 = if (t37.a) x67.h else l37.d

    @JvmField
    val immediateDispatcher: v37

    init {
        // the value is unused; reading it initializes o57
        o57.b
        immediateDispatcher = x67.h.k()
    }

    @JvmStatic
    val mainDispatcher: g57 get() = MainDispatcherLoader.dispatcher
}
