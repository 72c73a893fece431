package app.messaging;

import java.util.concurrent.CountDownLatch;

import p8.q_2;

/**
 * A callback that releases the wrapped {@link CountDownLatch} whichever of its methods is invoked.
 */
public final class CountDownCallback implements q_2 {
  /**
   * Any of the three calls counts down once, so a latch of count 1 opens on the first outcome,
   * success or error.
   */
  public final CountDownLatch latch;

  public CountDownCallback(CountDownLatch latch) {
    this.latch = latch;
  }

  @Override
  public void a(Object result) {
    latch.countDown();
  }

  @Override
  public void c(String errorCode, String errorMessage, Object errorDetails) {
    latch.countDown();
  }

  @Override
  public void b() {
    latch.countDown();
  }
}
