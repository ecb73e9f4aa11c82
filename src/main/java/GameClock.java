/*
 * Keeps a static current and previous wall-clock time plus a Calendar synced to the current one,
 * and computes the milliseconds from a time of day to the next occurrence of a target hour, minute
 * and second. init() must run before setTime(), updateTime() or the no-argument getters, since
 * they all use the shared calendar. The *At variants build a fresh Calendar on each call instead.
 */
import java.util.Calendar;
import java.util.Date;

// Game clock utility for tracking and computing time intervals.
public class GameClock {
  private static Calendar calendar;
  private static long currentTime;
  private static long previousTime;

  /**
   * Clears the shared static state, including the calendar, so init() is needed again after
   * constructing.
   */
  public GameClock() {
    calendar = null;
    currentTime = 0;
    previousTime = 0;
  }

  public static boolean init() {
    calendar = Calendar.getInstance();
    if (null == calendar) return false;
    updateTime();
    return true;
  }

  public static void updateTime() { setTime(System.currentTimeMillis()); }

  public static void setTime(long time) {
    // Shifting first keeps the last two set times available, one call apart.
    previousTime = currentTime;
    currentTime = time;
    // Sync calendar to the new current time.
    Date date = new Date();
    date.setTime(currentTime);
    calendar.setTime(date);
  }

  public static long elapsedUntil(int hour, int minute, int second) {
    return millisBetween(getHour(), getMinute(), getSecond(), hour, minute, second);
  }

  public static long elapsedUntilAt(long time, int hour, int minute, int second) {
    return millisBetween(getHourAt(time), getMinuteAt(time), getSecondAt(time), hour, minute,
                         second);
  }

  /**
   * The result lies in (0, 24h], and an equal time gives a full 24 hours. From 23:30:00 to
   * 01:00:00 the day wrap adds (24-22)h, then the minutes add -30, giving 5,400,000 ms.
   */
  public static long millisBetween(int h0, int m0, int s0, int h1, int m1, int s1) {
    long total = 0;
    if (h0 < h1) {  // same day, earlier hour in target
      total += (h1 - h0) * 60 * 60 * 1000L;  // add hours directly
    }
    if (h0 > h1 || h0 == h1 && (m0 > m1 || m0 == m1 && s0 >= s1)) {
      total += (24 - (h0 - h1)) * 60 * 60 * 1000L;  // cross day boundary: 24h - delta
    }
    total += (m1 - m0) * 60 * 1000L;  // add minutes
    total += (s1 - s0) * 1000L;       // add seconds
    return total;
  }

  // Create a Calendar object from a time value.
  private static Calendar toCalendar(long time) {
    Date date = new Date();
    date.setTime(time);
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    return cal;
  }

  public static long getCurrentTime() { return currentTime; }

  public static long getPreviousTime() { return previousTime; }

  public static int getHour() { return calendar.get(Calendar.HOUR_OF_DAY); }

  public static int getHourAt(long time) { return toCalendar(time).get(Calendar.HOUR_OF_DAY); }

  public static int getMinute() { return calendar.get(Calendar.MINUTE); }

  public static int getMinuteAt(long time) { return toCalendar(time).get(Calendar.MINUTE); }

  public static int getSecond() { return calendar.get(Calendar.SECOND); }

  public static int getSecondAt(long time) { return toCalendar(time).get(Calendar.SECOND); }
}
