/*
 * Maps device key codes to bits of getKeyState, and checks that held bits clear on release while
 * the last pressed key is handed out once by consumePendingKey.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** GameCanvas's key bits, on a canvas of its own so that no game loop takes the keys. */
public class GameCanvasKeysTest {
  private static GameCanvas canvas;

  @BeforeClass
  public static void build() throws Exception {
    GameLaunch.start();
    canvas = new GameCanvas(-1, -1);
  }

  /**
   * Starts from cleared keys, presses one code, takes the state, and checks that releasing clears
   * it. It then returns the position of the set bit; for example 57, the 9 key, gives 1 << 9 and
   * so 9.
   */
  private static int bitOf(int keyCode) {
    canvas.resetKeys();
    canvas.keyPressed(keyCode);
    int state = canvas.getKeyState();
    canvas.keyReleased(keyCode);
    assertEquals(0, canvas.getKeyState());
    return Integer.numberOfTrailingZeros(state);
  }

  @Test
  public void keysMapToTheirBits() {
    // The digit codes 48 to 57 map to bits 0 to 9.
    assertEquals(0, bitOf(48));
    assertEquals(9, bitOf(57));
    assertEquals(10, bitOf(42));   // star
    assertEquals(11, bitOf(35));   // pound
    assertEquals(16, bitOf(-3));   // left
    assertEquals(17, bitOf(-1));   // up
    assertEquals(18, bitOf(-4));   // right
    assertEquals(19, bitOf(-2));   // down
    assertEquals(20, bitOf(-5));   // select: fire
    assertEquals(21, bitOf(-6));
    assertEquals(22, bitOf(-7));
  }

  @Test
  public void heldKeysStayUntilReleasedAndTheLastPressedIsConsumedOnce() {
    // Both held keys show at once and releasing 1 clears only bit 1. The pending key is the select
    // pressed last, given once as 20, then -1; resetKeys drops a pending key as well as the state.
    canvas.resetKeys();
    canvas.keyPressed(49);
    canvas.keyPressed(-5);
    assertEquals(1 << 1 | 1 << 20, canvas.getKeyState());
    canvas.keyReleased(49);
    assertEquals(1 << 20, canvas.getKeyState());
    assertEquals(20, canvas.consumePendingKey());
    assertEquals(-1, canvas.consumePendingKey());
    canvas.keyPressed(50);
    canvas.resetKeys();
    assertEquals(0, canvas.getKeyState());
    assertEquals(-1, canvas.consumePendingKey());
  }
}
