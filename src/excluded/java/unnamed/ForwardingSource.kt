/*
 * Passes reads, timeout and close straight through to the wrapped Source, so a subclass overrides
 * only the calls it needs to change.
 */
package unnamed

import java.io.IOException

abstract class ForwardingSource : Source {

    @JvmField
    val source: Source

    constructor(delegate: Source) {
        source = delegate
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        return source.read(sink, byteCount)
    }

    override fun timeout(): Timeout {
        return source.timeout()
    }

    @Throws(IOException::class)
    override fun close() {
        source.close()
    }

    /**
     * Puts the runtime subclass name around the delegate's text, for example MySource(inner).
     */
    override fun toString(): String {
        return this.javaClass.simpleName + "(" + source.toString() + ")"
    }
}
