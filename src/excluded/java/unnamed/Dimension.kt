package unnamed

abstract class Dimension {
    abstract val value: Int

    // Default instance that delegates to the shared platform-provided instance
    companion object Default : Dimension() {
        @JvmField
        val defaultDimension: Dimension = Defaults.instance.createDefault()

        override val value: Int
            get() = defaultDimension.value
    }
}
