/*
 * Builds script data as ByteChunks and walks a ScriptStack through it. push starts a frame at a
 * script's start, readShort reads relative to the frame's offset, and skipOp jumps over an op. pop
 * resumes the frame below, and the stack holds at most five frames.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ScriptStackTest {
  /**
   * Splits each value into its high and low byte, so that ByteChunk.load rebuilds it; -1 comes
   * back as -1.
   */
  private static ByteChunk chunk(int[] values) {
    byte[] data = new byte[values.length * 2];
    for (int i = 0; i < values.length; i++) {
      data[2 * i] = (byte) (values[i] >> 8);
      data[2 * i + 1] = (byte) values[i];
    }
    ByteChunk chunk = new ByteChunk();
    chunk.load(data);
    return chunk;
  }

  @Test
  public void framesReadTheirScriptAndSkipOps() {
    ScriptStack stack = new ScriptStack();
    stack.setScripts(new ByteChunk[] {chunk(new int[] {110, 5, 7, 0, 0, 0, 0, 0, 0, 0, 0, 1, 9}),
                                      chunk(new int[] {300, -1})});
    assertTrue(stack.isEmpty());
    stack.push(0);
    assertEquals(110, stack.readShort(0));
    // 110 % 100 + 1 = 11 values are skipped, landing on 1, with 9 after it.
    stack.skipOp();  // 110 % 100 + 1
    assertEquals(1, stack.readShort(0));
    assertEquals(9, stack.readShort(1));
    stack.push(1);
    assertEquals(1, stack.currentScript());
    stack.skipOp();  // 300 % 100 + 1
    assertEquals(-1, stack.readShort(0));
    // pop returns false while a frame is left and resumes script 0 where it was. The pop that
    // empties the stack returns true.
    assertFalse(stack.pop());
    assertEquals(0, stack.currentScript());
    assertEquals(1, stack.readShort(0));
    stack.setOffset(2);
    assertEquals(7, stack.readShort(0));
    assertTrue(stack.pop());
  }

  @Test
  public void sixFramesOverflowAndSetScriptsEmptiesTheStack() {
    ScriptStack stack = new ScriptStack();
    for (int i = 0; i < 5; i++) stack.push(i);
    try {
      // The sixth push overflows the frame array and throws; setScripts then leaves the stack
      // empty.
      stack.push(5);
      fail();
    } catch (ArrayIndexOutOfBoundsException expected) {
    }
    stack.setScripts(null);
    assertTrue(stack.isEmpty());
  }
}
