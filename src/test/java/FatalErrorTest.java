/*
 * After GameCanvas.onFatalError, the error is kept and the MIDlet is marked as destroying, with an
 * exit time more than 9 s ahead. Until then no update takes keys, and the MIDlet is gone once
 * exitTime returns to -1.
 */
import static org.junit.Assert.*;

import org.microemu.MIDletBridge;
import org.junit.Test;

public class FatalErrorTest {
  @Test
  public void fatalErrorStopsUpdatesThenEndsTheMidletOnce() throws Exception {
    final GameMain game = GameLaunch.start();
    Exception error = new Exception("fatal");
    GameCanvas.onFatalError(error);
    assertSame(error, GameCanvas.lastException);
    assertTrue(game.isDestroying());
    assertTrue(GameCanvas.exitTime > System.currentTimeMillis() + 9000);
    // 49 is the 1 key; lastKey staying 1 after half a second shows the loop no longer consumes it.
    game.canvas.keyPressed(49);
    Thread.sleep(500);
    assertEquals("no update takes the key", Integer.valueOf(1), GameLaunch.get(game.canvas, "lastKey"));
    assertSame(game, MIDletBridge.getCurrentMIDlet());
    GameLaunch.waitFor(() -> GameCanvas.exitTime == -1);  // 10 s later
    assertNotSame(game, MIDletBridge.getCurrentMIDlet());
  }
}
