/*
 * Atomic operations for AbstractFutureState and Waiter done through sun.misc.Unsafe with field
 * offsets resolved once at class load: fields c, b and a of the state hold waiters, listeners and
 * value, and fields a and b of Waiter hold its thread and next link. Every compare-and-swap goes
 * through CasHelper.compareAndSwap with the matching offset, and the two clear methods use those
 * swaps to replace a list with its TOMBSTONE.
 */
package app.internal.detect;

import java.security.AccessController;
import java.security.PrivilegedActionException;

import sun.misc.Unsafe;

public final class UnsafeWaiterQueue extends AtomicHelper {

  public static final long VALUE_OFFSET;

  /**
   * Assigned only after all five offsets resolve, so it is never set while an offset is missing.
   */
  public static final sun.misc.Unsafe UNSAFE;
  public static final long WAITER_NEXT_OFFSET;
  public static final long LISTENERS_OFFSET;
  public static final long WAITERS_OFFSET;

  public static final long WAITER_THREAD_OFFSET;

  @Override
  public final Listener clearListeners(AbstractFutureState abstractFutureState) {
    // Retries the swap until it wins or finds TOMBSTONE already there; the first call returns the
    // previous list, any later call returns TOMBSTONE itself.
    Listener current;
    Listener tombstone = Listener.TOMBSTONE;
    do {
      current = abstractFutureState.b;
      if (tombstone == current) {
        return current;
      }
    } while (!casListeners(abstractFutureState, current, tombstone));
    return current;
  }

  @Override
  public final Waiter clearWaiters(AbstractFutureState abstractFutureState) {
    // Same retry loop as clearListeners, applied to field c with the Waiter TOMBSTONE.
    Waiter current;
    Waiter tombstone = Waiter.TOMBSTONE;
    do {
      current = abstractFutureState.c;
      if (tombstone == current) {
        return current;
      }
    } while (!casWaiters(abstractFutureState, current, tombstone));
    return current;
  }

  @Override
  public final void setNext(Waiter waiter, Waiter next) {
    // Plain putObject store with no volatile ordering, unlike the compare-and-swap methods.
    UNSAFE.putObject(waiter, WAITER_NEXT_OFFSET, next);
  }

  @Override
  public final void setThread(Waiter waiter, Thread thread) {
    UNSAFE.putObject(waiter, WAITER_THREAD_OFFSET, thread);
  }

  @Override
  public final boolean casListeners(AbstractFutureState abstractFutureState, Listener expected, Listener update) {
    return CasHelper.compareAndSwap(UNSAFE, abstractFutureState, LISTENERS_OFFSET, expected, update);
  }

  @Override
  public final boolean casValue(AbstractFutureState abstractFutureState, Object expected, Object update) {
    return CasHelper.compareAndSwap(UNSAFE, abstractFutureState, VALUE_OFFSET, expected, update);
  }

  @Override
  public final boolean casWaiters(AbstractFutureState abstractFutureState, Waiter expected, Waiter update) {
    return CasHelper.compareAndSwap(UNSAFE, abstractFutureState, WAITERS_OFFSET, expected, update);
  }

  static {
    Unsafe unsafe;
    try {
      // If getUnsafe throws SecurityException, the instance is fetched through UnsafeLookup under
      // doPrivileged; a failure there stops class initialization with a RuntimeException.
      unsafe = Unsafe.getUnsafe();
    } catch (SecurityException ignored) {
      try {
        unsafe = (Unsafe) AccessController.doPrivileged(new UnsafeLookup());
      } catch (PrivilegedActionException e) {
        throw new RuntimeException("Could not initialize intrinsics", e.getCause());
      }
    }
    // Field names are looked up reflectively and must match the declared fields.
    try {
      // A missing field name throws NoSuchFieldException, wrapped in a RuntimeException that fails
      // class initialization.
      WAITERS_OFFSET = unsafe.objectFieldOffset(AbstractFutureState.class.getDeclaredField("c"));
      LISTENERS_OFFSET = unsafe.objectFieldOffset(AbstractFutureState.class.getDeclaredField("b"));
      VALUE_OFFSET = unsafe.objectFieldOffset(AbstractFutureState.class.getDeclaredField("a"));
      WAITER_THREAD_OFFSET = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("a"));
      WAITER_NEXT_OFFSET = unsafe.objectFieldOffset(Waiter.class.getDeclaredField("b"));
      UNSAFE = unsafe;
    } catch (NoSuchFieldException e) {
      throw new RuntimeException(e);
    }
  }
}
