package unnamed

import java.io.IOException

interface Transport {

    companion object {
        /**
         * One DefaultTransport instance is shared by every caller of DEFAULT.
         */
        @JvmField
        val DEFAULT: Transport = DefaultTransport()

        init {
            // created once when the interface is initialized and not kept
            SystemTransport()
        }
    }

    @Throws(IOException::class)
    fun execute(request: Request, options: Options): Response
}
