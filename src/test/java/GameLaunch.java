import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game once per JVM in MicroEmulator headless, as a user starts it: the splash runs
 * its course and leads into the game. Also acts as the user and reads what the game shows.
 */
public class GameLaunch {
  private static GameMain game;

  public static synchronized GameMain start() throws Exception {
    if (game == null) {
      Headless.main(new String[] {"--propertiesjad", "game.jad", "--appclassloader", "system",
                                  "GameMain"});
      waitFor(() -> current() instanceof GameScreen);
      waitFor(() -> current() instanceof GameCanvas);
      game = (GameMain) BaseMidlet.getInstance();
      // The loop's first pass, whose sound start waits on the device, has ended.
      waitFor(() -> !Long.valueOf(0).equals(get(game.canvas, "nextGcTime")));
    }
    return game;
  }

  public static Displayable current() {
    try {
      return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    } catch (RuntimeException e) {
      return null;
    }
  }

  // Keys as the device sends them.
  public static void press(int code) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
  }

  public static void release(int code) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
  }

  public static void key(int code) {
    press(code);
    release(code);
  }

  public static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 60000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
      Thread.sleep(20);
    }
  }

  public static Object get(Object owner, String name) {
    try {
      Field f = owner.getClass().getDeclaredField(name);
      f.setAccessible(true);
      return f.get(owner);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  // Sets (or, with null, removes) an attribute of the running suite's JAD.
  public static void property(String key, String value) throws Exception {
    Field f = MIDletBridge.getMicroEmulator().getClass().getDeclaredField("jad");
    f.setAccessible(true);
    Attributes attributes = ((java.util.jar.Manifest) f.get(MIDletBridge.getMicroEmulator()))
                                .getMainAttributes();
    if (value == null) attributes.remove(new Attributes.Name(key));
    else attributes.putValue(key, value);
  }

  public static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  // State of the player that holds sound index, -1 when no playing slot holds it.
  public static int state(SoundPlayer player, int index) {
    for (SoundSlot slot = player.playingList.first(); slot != null; slot = slot.next) {
      if (slot.index == index) return slot.player.getState();
    }
    return -1;
  }
}
