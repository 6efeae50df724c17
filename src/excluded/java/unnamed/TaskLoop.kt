/*
 * Adds a use-counted task queue to an event loop: enqueue appends tasks to a growable ring buffer,
 * processUnconfinedEvent pops and runs one at a time, and the use counters decide when the loop
 * shuts down. When the last use is released and a non-unconfined use was counted at some point,
 * the loop is treated as TaskLoopImpl, its queue is closed, remaining events are drained and
 * delayed tasks are rescheduled.
 */
package unnamed

abstract class TaskLoop : EventLoop() {
	// number of uses; unconfined uses are counted in the upper 32 bits
	@JvmField
	var useCount: Long = 0

	// set once a use that is not unconfined was counted
	@JvmField
	var shared = false

	@JvmField
	var taskQueue: ArrayQueue<Task<*>>? = null

	fun enqueue(task: Task<*>) {
		val queue = taskQueue ?: ArrayQueue<Task<*>>().also { taskQueue = it }
		val elements = queue.elements
		val tail = queue.tail
		elements[tail] = task
		// The mask wraps the index, so the array length must be a power of two; e.g. length 8,
		// tail 7 wraps to 0.
		queue.tail = (elements.size - 1) and (tail + 1)
		val head = queue.head
		if (queue.tail == head) {
			// ring buffer is full: double it and move the elements to its start
			val size = elements.size
			val newElements = arrayOfNulls<Any>(size shl 1)
			// Example: length 8, head 3: slots 3..7 move to 0..4 and slots 0..2 to 5..7, then head
			// becomes 0 and tail 8.
			elements.copyInto(newElements, startIndex = head)
			queue.elements.copyInto(newElements, queue.elements.size - queue.head, endIndex = queue.head)
			queue.elements = newElements
			queue.head = 0
			queue.tail = size
		}
	}

	val isUnconfinedLoopActive: Boolean
		get() = useCount >= delta(true)

	fun processUnconfinedEvent(): Boolean {
		val queue = taskQueue ?: return false
		var task: Task<*>? = null
		val head = queue.head
		if (head != queue.tail) {
			val elements = queue.elements
			val element = elements[head]
			elements[head] = null
			queue.head = (head + 1) and (elements.size - 1)
			task = element as Task<*>
		}
		if (task != null) {
			task.run()
			return true
		}
		return false
	}

	fun incrementUseCount(unconfined: Boolean) {
		useCount += delta(unconfined)
		if (!unconfined) shared = true
	}

	fun decrementUseCount(unconfined: Boolean) {
		useCount -= delta(unconfined)
		// Returns while any use remains, so only the final release runs the shutdown below.
		if (useCount > 0) return
		if (DebugFlags.assertionsEnabled && useCount != 0L) throw AssertionError()
		if (shared) {
			// last use is gone: close the queue, run what is left and reschedule delayed tasks
			val impl = this as TaskLoopImpl
			LoopHolder.reset()
			impl._isCompleted = 1
			if (DebugFlags.assertionsEnabled && impl._isCompleted == 0) throw AssertionError()
			while (true) {
				val queue = impl._queue
				if (queue == null) {
					// A failed compare-and-set means the queue changed concurrently, so the loop
					// rereads it.
					if (!TaskLoopImpl.queueUpdater.compareAndSet(impl, null, QueueMarkers.closedEmpty)) continue
				} else if (queue is TaskQueueCore<*>) {
					queue.close()
				} else if (queue !== QueueMarkers.closedEmpty) {
					// A single Runnable stored directly is moved into a new queue core before the
					// loop ends.
					val core = TaskQueueCore<Runnable>(8, true)
					core.addLast(queue as Runnable)
					if (!TaskLoopImpl.queueUpdater.compareAndSet(impl, queue, core)) continue
				}
				break
			}
			// Runs events until processNextEvent returns a positive value.
			while (impl.processNextEvent() <= 0L) {}
			val now = System.nanoTime()
			while (true) {
				val delayed = impl._delayed as TaskLoopImpl.DelayedQueue? ?: return
				val task = delayed.pollFirst() as TaskLoopImpl.DelayedTask? ?: break
				impl.reschedule(now, task)
			}
		}
	}

	fun delta(unconfined: Boolean) = if (unconfined) (1L shl 32) else 1L
}
