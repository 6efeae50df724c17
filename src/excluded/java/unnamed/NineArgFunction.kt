/*
 * Declares a nine-parameter function type adding nothing beyond ResultFunction.
 */
package unnamed

interface NineArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> : ResultFunction<R>
