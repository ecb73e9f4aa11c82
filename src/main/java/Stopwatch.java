// Stopwatch with pause/resume support.
public class Stopwatch {
  // startMillis(1000, 500) expires at getDeadline() 1500.
  private long startTime;
  private long duration;
  private long pausedAt;
  private boolean started;
  private boolean paused;

  public Stopwatch() { reset(); }

  public void startSeconds(long startTime, int seconds) {
    // 1000L keeps the multiplication in long, so large second counts do not overflow int.
    startMillis(startTime, seconds * 1000L);
  }

  public void startMillis(long startTime, long millis) {
    this.startTime = startTime;
    duration = millis;
    pausedAt = 0;
    started = true;
    paused = false;
  }

  public void reset() {
    startTime = 0;
    duration = 0;
    pausedAt = 0;
    started = false;
    paused = false;
  }

  public void pause(long currentTime) {
    if (isStarted() && !isPaused()) {  // only pause if running and not already paused
      paused = true;
      pausedAt = currentTime;
    }
  }

  public void resume(long currentTime) {
    if (isStarted() && isPaused()) {  // only resume if paused
      // Moves the start later by the paused span: paused at 1200, resumed at 1700 gives start 1500
      // and deadline 2000.
      startTime += currentTime - pausedAt;  // adjust start time to exclude pause duration
      pausedAt = 0;
      paused = false;
    }
  }

  public void addStartTime(long amount) {
    startTime += amount;
    if (startTime < 0) {  // clamp to non-negative
      startTime = 0;
    }
  }

  public void addPaused(long amount) {
    pausedAt += amount;
    if (pausedAt < 0) {  // clamp to non-negative
      pausedAt = 0;
    }
  }

  public long getStartTime() { return startTime; }

  public long getDeadline() { return startTime + duration; }

  public long getDuration() { return duration; }

  public long getPausedAt() { return pausedAt; }

  public boolean isExpired(long currentTime) {
    if (isStarted()) {
      // If paused, use the paused-at time as the reference point.
      if (isPaused()) {
        currentTime = pausedAt;
      }
      if (duration <= currentTime - startTime) {  // time limit exceeded?
        return true;
      }
    }
    return false;
  }

  public boolean isStarted() { return started; }

  public boolean isPaused() { return paused; }
}
