/*
 * Abstract base that keeps a job of type J through JobHandleHolder.
 */
package unnamed

public abstract class CompletionHandler<J : Job>(job: J) : JobHandleHolder<J>(job)
