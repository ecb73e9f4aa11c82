import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

// Application entry point. setup() owns one-time initialization; startApp()
// decides whether to show the first canvas or resume after a pause.
public abstract class BaseMidlet extends MIDlet {
  public static int launchCount;

  protected GameCanvas canvas;
  public static BaseMidlet instance;
  private boolean restartPending;
  private boolean exitRequested;
  private boolean cleanedUp;
  private boolean destroying;
  private int pauseState;

  static {
    launchCount = 0;
    instance = null;
  }

  public static BaseMidlet getInstance() { return instance; }

  public final void showCanvas() {
    setRestartPending(true);
    Display.getDisplay(this).setCurrent(canvas);
    // Each call starts another thread running the canvas.
    new Thread(canvas).start();
  }

  public final void restart() {
    setExitRequested(true);
    onReset();
  }

  public void setRestartPending(boolean pending) { restartPending = pending; }

  public void setExitRequested(boolean req) { exitRequested = req; }

  public void setCleanedUp(boolean cleaned) { cleanedUp = cleaned; }

  public void setDestroying(boolean destroying) { this.destroying = destroying; }

  public void setPauseState(int paused) { pauseState = paused; }

  public boolean isExitRequested() { return exitRequested; }

  public boolean isDestroying() { return destroying; }

  public int getPauseState() { return pauseState; }

  public void onExit() {}

  public void onReset() {}

  public void setup() {
    canvas = null;
    // instance is published before the canvas is built and initGame runs, so code they call can
    // already reach it through getInstance().
    instance = this;
    setRestartPending(false);
    setExitRequested(false);
    setPauseState(0);
    canvas = new GameCanvas(-1, -1);
    canvas.setMidlet(this);
    initGame();  // delegate game initialization to the subclass
  }

  public void resume() {
    // showCanvas sets restartPending, so only the first resume after setup shows the canvas; later
    // ones take the restart path until setRestartPending(false) is called.
    if (!restartPending)
      showCanvas();  // no pending restart: just show the canvas
    else
      restart();     // pending restart: resume into restart flow
  }

  public abstract void initGame();

  public abstract void updateGame();

  public abstract void loadResources();

  public abstract void paint(Graphics g);

  public abstract void updateSound();

  public abstract void suspendSound();

  public abstract void resumeSound();

  // Called by the MIDP runtime to shut down the game.
  public final void destroyApp(boolean unconditional) {
    setDestroying(true);
    // onExit is skipped once setCleanedUp(true) has been called; destroying is set either way.
    if (!cleanedUp) {
      onExit();
    }
  }

  public final void pauseApp() { setPauseState(1); }

  public final void startApp() {
    // launchCount is static and only incremented here, so only the first startApp builds and
    // starts the GameScreen; every later call, such as after pauseApp, goes through resume().
    if (0 == launchCount) {
      GameScreen screen = new GameScreen(this, 0, 0);
      screen.startThread();
      launchCount++;
    } else {
      resume();
    }
  }
}
