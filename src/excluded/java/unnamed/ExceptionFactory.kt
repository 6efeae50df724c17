package unnamed

import java.lang.reflect.Constructor

class ExceptionFactory(val exceptionConstructor: Constructor<*>) : LambdaBase(1), OneArgFunction<Throwable, Throwable?> {
    /**
     * initCause throws if the new instance already has a cause, and that case also returns null.
     */
    override fun invoke(x: Throwable): Throwable? {
        return try // Try to make a copy through the no-argument constructor
        {
            (exceptionConstructor.newInstance() as Throwable).apply { initCause(x) }
        }
        catch (e: Throwable) {
            // No copy could be made
            null
        }
    }
}
