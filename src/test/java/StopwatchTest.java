/*
 * Checks Stopwatch's deadline arithmetic: a fresh watch never expires, expiry starts at equality,
 * and a pause freezes expiry.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StopwatchTest {
  @Test
  public void pauseHoldsTheClockAndResumeMovesTheDeadline() {
    Stopwatch watch = new Stopwatch();
    assertFalse(watch.isExpired(Long.MAX_VALUE));
    watch.startMillis(1000, 500);
    assertFalse(watch.isExpired(1499));
    assertTrue(watch.isExpired(1500));
    watch.pause(1200);
    watch.pause(1400);
    assertFalse("paused at 1200", watch.isExpired(9999));
    // Paused from 1200 to 1700 adds 500, moving the deadline from 1500 to 2000.
    watch.resume(1700);
    assertEquals(2000, watch.getDeadline());
    assertFalse(watch.isExpired(1999));
    assertTrue(watch.isExpired(2000));
  }

  @Test
  public void addsClampAtZeroAndSecondsCountInLong() {
    Stopwatch watch = new Stopwatch();
    // 3,000,000 seconds is 3,000,000,000 ms, beyond int range.
    watch.startSeconds(0, 3000000);
    assertEquals(3000000000L, watch.getDuration());
    watch.addStartTime(-5);
    assertEquals(0, watch.getStartTime());
    watch.addPaused(-5);
    assertEquals(0, watch.getPausedAt());
    watch.addStartTime(40);
    assertEquals(40, watch.getStartTime());
  }
}
