/*
 * Runs against the one shared game in name order, a_ to e_, because each step relies on the state
 * the last one left. e_ ends the MIDlet and must come last.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.microemu.MIDletBridge;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** What the running game does, in the order a user meets it; the last tests end it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RunningGameTest {
  @Test
  public void a_launchRunsTheSplashThenShowsTheCanvas() throws Exception {
    GameMain game = GameLaunch.start();
    assertSame(game, BaseMidlet.getInstance());
    assertEquals(1, BaseMidlet.launchCount);
    assertFalse(GameScreen.isExpired());
    assertSame(game.canvas, GameLaunch.current());
    assertSame(game.canvas, Layer.canvas);
  }

  @Test
  public void b_canvasMapsKeysRunsItsLoopAndPassesTheSizeOn() throws Exception {
    // 49 is the 1 key, so bit 1 is set while it is held and cleared on release.
    final GameCanvas canvas = GameLaunch.start().canvas;
    GameLaunch.press(49);
    GameLaunch.waitFor(() -> canvas.getKeyState() == 1 << 1);
    GameLaunch.release(49);
    GameLaunch.waitFor(() -> canvas.getKeyState() == 0);
    // The loop's updateGame takes the key.
    GameLaunch.waitFor(() -> Integer.valueOf(-1).equals(GameLaunch.get(canvas, "lastKey")));

    // sizeChanged hands the new size to the shared layout; the height is put back so that later
    // tests draw at screen size.
    int width = GameMain.layout.width;
    canvas.sizeChanged(width + 10, 300);
    assertEquals(width + 10, GameMain.layout.width);
    assertEquals(300, GameMain.layout.height);
    canvas.sizeChanged(width, GameCanvas.screenHeight);
  }

  @Test
  public void c_titleTuneStopsWhenHiddenAndPlaysAgainWhenShown() throws Exception {
    GameMain game = GameLaunch.start();
    // Reads the layout's private sound engine; sound 0 is the looping title tune.
    final SoundPlayer engine = (SoundPlayer) GameLaunch.get(GameMain.layout, "engine");
    GameLaunch.waitFor(() -> GameLaunch.state(engine, 0) == Player.STARTED);
    // Hiding the canvas sets pause state 1 and stops the tune's player back to PREFETCHED, and
    // showing it starts the tune again.
    game.canvas.hideNotify();
    assertEquals(1, game.getPauseState());
    assertEquals(Player.PREFETCHED, GameLaunch.state(engine, 0));
    game.canvas.showNotify();
    GameLaunch.waitFor(() -> GameLaunch.state(engine, 0) == Player.STARTED);
  }

  @Test
  public void d_pauseThenStartAgainTakesTheRestartPath() throws Exception {
    GameMain game = GameLaunch.start();
    // With the game already running, startApp after a pause marks an exit request instead of
    // launching again. The launch count stays 1 and the canvas stays current.
    game.pauseApp();
    assertEquals(1, game.getPauseState());
    game.startApp();
    assertTrue(game.isExitRequested());
    assertEquals(1, BaseMidlet.launchCount);
    assertSame(game.canvas, GameLaunch.current());
  }

  @Test
  public void e_moreGamesBrowsesTheAdsThenOpensTheUrlAndEnds() throws Exception {
    final GameMain game = GameLaunch.start();
    StringBuffer text = new StringBuffer();
    for (int i = 0; i < 60; i++) text.append("Long text. ");
    // A long second-ad description gives the screen something to scroll.
    GameLaunch.property("NAMCO-AD-EN-Desc1", text.toString());
    try {
      // Select opens the More Games screen because game.jad lists ads. Right and 6 move to the
      // next ad, and 4 moves back.
      GameLaunch.key(-5);  // select: fire
      GameLaunch.waitFor(() -> GameLaunch.current() instanceof GameScreen);
      final GameScreen screen = (GameScreen) GameLaunch.current();
      GameLaunch.key(-4);  // right
      GameLaunch.waitFor(() -> 1 == get(screen, "selected"));
      GameLaunch.key(52);  // 4
      GameLaunch.waitFor(() -> 0 == get(screen, "selected"));
      GameLaunch.key(54);  // 6: to the long text, which has no URL
      GameLaunch.waitFor(() -> 1 == get(screen, "selected"));
      GameLaunch.key(56);  // 8 scrolls down
      // Scrolling down makes scrollY negative; up brings it back to 0.
      GameLaunch.waitFor(() -> get(screen, "scrollY") < 0);
      GameLaunch.key(-1);  // up
      GameLaunch.waitFor(() -> get(screen, "scrollY") == 0);
      GameLaunch.key(53);  // 5 does nothing without a URL
      // Back returns to the canvas with mode 0, and the title tune plays again.
      GameLaunch.key(-6);  // the left soft key, back, leaves the screen
      GameLaunch.waitFor(() -> GameLaunch.current() == game.canvas);
      assertEquals(0, get(screen, "mode"));
      final SoundPlayer engine = (SoundPlayer) GameLaunch.get(GameMain.layout, "engine");
      GameLaunch.waitFor(() -> GameLaunch.state(engine, 0) == Player.STARTED);  // the tune again
    } finally {
      GameLaunch.property("NAMCO-AD-EN-Desc1", null);
    }

    // With the long text gone, ad 0, which has a URL, is selected again.
    GameLaunch.key(53);  // 5 opens it again
    GameLaunch.waitFor(() -> GameLaunch.current() instanceof GameScreen);
    final GameScreen screen = (GameScreen) GameLaunch.current();
    // Get and select each show the notice as mode 1, and back closes it. 5 then confirms, the
    // canvas comes back, and the MIDlet ends about 1.5 s later.
    GameLaunch.key(-7);  // the right soft key, get
    GameLaunch.waitFor(() -> 1 == get(screen, "mode"));  // the notice
    GameLaunch.key(-6);
    GameLaunch.waitFor(() -> 0 == get(screen, "mode"));
    GameLaunch.key(-5);  // select
    GameLaunch.waitFor(() -> 1 == get(screen, "mode"));
    GameLaunch.key(53);
    GameLaunch.waitFor(() -> GameLaunch.current() == game.canvas);
    assertSame(game, MIDletBridge.getCurrentMIDlet());
    GameLaunch.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game);  // 1.5 s later
  }

  private static int get(GameScreen screen, String name) {
    // Reads a private int field of the screen.
    return ((Integer) GameLaunch.get(screen, name)).intValue();
  }
}
