/*
 * Wraps a cancel action in an AutoCloseable: the first close runs it and later closes do nothing,
 * while storeIn adds the subscription to a set.
 */
package com.dorbefen.locationmanager.kotlin

class EventSubscription(private val cancel: () -> Unit) : AutoCloseable {
    @Volatile
    private var cancelled = false

    override fun close() {
        if (!cancelled) {
            cancelled = true
            cancel()
        }
    }

    /**
     * Returns this, so creating a subscription can be chained straight into storing it.
     */
    fun storeIn(set: MutableSet<EventSubscription>): EventSubscription {
        set.add(this)
        return this
    }

    // Identity semantics, so distinct subscriptions never collapse in a set
    override fun equals(other: Any?): Boolean = this === other

    override fun hashCode(): Int = System.identityHashCode(this)
}
