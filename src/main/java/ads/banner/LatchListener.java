/*
 * Collects a single banner result for a waiting thread. A success stores a holder in result[0], a
 * failure leaves it untouched, and both count down the latch so the waiter wakes.
 */
package ads.banner;

import android.view.View;

import java.util.concurrent.CountDownLatch;

public final class LatchListener implements p5.b_2 {
  public final CountDownLatch latch;
  public final SCMView.Holder[] result;

  public LatchListener(CountDownLatch latch, SCMView.Holder[] result) {
    this.latch = latch;
    this.result = result;
  }

  @Override
  public void a(final View view) {
    // The wrapped view needs no lifecycle handling, so release, resume and pause do nothing.
    result[0] = new SCMView.Holder() {
      @Override
      public View create() {
        return view;
      }

      @Override
      public void release(View v) {
      }

      @Override
      public void resume(View v) {
      }

      @Override
      public void pause(View v) {
      }
    };
    latch.countDown();
  }

  @Override
  public void b(int ec) {
    // The error code is ignored; the waiter sees the failure as result[0] still null.
    latch.countDown();
  }

  @Override
  public void onAdClicked() {
  }
}
