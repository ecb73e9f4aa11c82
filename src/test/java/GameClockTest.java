/*
 * Checks GameClock's time-of-day arithmetic: millisBetween counts from the first hour, minute and
 * second to the next time the second one comes round. The other test sets the clock to a known
 * moment and reads it back.
 */
import static org.junit.Assert.*;

import java.util.Calendar;
import org.junit.Test;

public class GameClockTest {
  private static final long MINUTE = 60 * 1000L;
  private static final long DAY = 24 * 60 * MINUTE;

  @Test
  public void millisBetweenGoesToTheNextOccurrenceAcrossMidnight() {
    // 23:50 to 00:10 wraps past midnight and gives 20 minutes.
    assertEquals(20 * MINUTE, GameClock.millisBetween(23, 50, 0, 0, 10, 0));
    // 10:15 is already past at 10:30, so the next one is a day less 15 minutes away.
    assertEquals(DAY - 15 * MINUTE, GameClock.millisBetween(10, 30, 0, 10, 15, 0));
    // Equal times give a full day, not 0.
    assertEquals(DAY, GameClock.millisBetween(8, 0, 0, 8, 0, 0));
    assertEquals(1000, GameClock.millisBetween(8, 0, 0, 8, 0, 1));
    assertEquals(90 * MINUTE, GameClock.millisBetween(8, 30, 0, 10, 0, 0));
  }

  @Test
  public void setTimeKeepsThePreviousAndTheGettersFollowIt() {
    Calendar at = Calendar.getInstance();
    at.set(2026, 0, 5, 13, 45, 30);
    long time = at.getTime().getTime();
    new GameClock();
    assertTrue(GameClock.init());
    GameClock.setTime(time);
    assertEquals(13, GameClock.getHour());
    assertEquals(45, GameClock.getMinute());
    assertEquals(30, GameClock.getSecond());
    // The clock now stands at 13:45:31, so 14:00:00 is 14 min 29 s away. elapsedUntilAt counts
    // from the given time, 13:45:30, and gets one second more.
    GameClock.setTime(time + 1000);
    assertEquals(time, GameClock.getPreviousTime());
    assertEquals(14 * MINUTE + 29000, GameClock.elapsedUntil(14, 0, 0));
    assertEquals(14 * MINUTE + 30000, GameClock.elapsedUntilAt(time, 14, 0, 0));
  }
}
