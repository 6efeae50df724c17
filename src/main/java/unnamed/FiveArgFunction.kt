/*
 * Typed marker for five-input functions; it declares no members beyond Function<R>.
 */
package unnamed

interface FiveArgFunction<in P1, in P2, in P3, in P4, in P5, out R> : Function<R>
