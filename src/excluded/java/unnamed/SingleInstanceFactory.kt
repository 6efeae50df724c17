/*
 * Creates one instance through create on the first get and returns it on later calls. release
 * passes it to the onRelease callback and then clears it.
 */
package unnamed

class SingleInstanceFactory<T>(beanDefinition: BeanDefinition<T>) : InstanceFactory<T>(beanDefinition) {
    @JvmField
    var instance: T? = null

    override fun release() {
        beanDefinition.onRelease?.invoke(instance as T)
        instance = null
    }

    override fun <T> get(context: InstanceContext): T {
        if (instance == null) {
            instance = create(context)
        }
        return instance as? T ?: throw IllegalStateException("Single instance created couldn't return value")
    }

    override fun drop(context: InstanceContext) {
    }
}
