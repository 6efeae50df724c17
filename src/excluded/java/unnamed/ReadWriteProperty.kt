/*
 * Joins i27 and p07 for V; Setter does so with i27.b.
 */
package unnamed

interface ReadWriteProperty<T, V> : i27<V>, p07<T, V> {

    interface Setter<T, V> : i27.b<V>, p07<T, V>

}
