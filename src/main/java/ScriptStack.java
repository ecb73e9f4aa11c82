// Script call stack (supports up to 5 nested frames).
public class ScriptStack {
  /**
   * These are static, so all instances share one stack. Constructing an instance or calling
   * setScripts resets it to empty.
   */
  private static ByteChunk[] scripts = null;
  private static int[] frameIds = new int[5];
  private static int[] frameOffsets = new int[5];
  private static int depth;

  public ScriptStack() {
    for (int i = 0; i < 5; i++) {
      frameIds[i] = -1;
      frameOffsets[i] = 0;
    }
    scripts = null;
    depth = -1;
  }

  public void setScripts(ByteChunk[] src) {
    scripts = src;
    depth = -1;
  }

  /**
   * Depth runs from -1 (empty) to 4, so the stack holds at most five frames, and each new frame
   * starts at offset 0.
   */
  public void push(int frameId) {
    depth++;
    frameIds[depth] = frameId;
    frameOffsets[depth] = 0;
  }

  /**
   * Returns true when the popped frame was the last one.
   */
  public boolean pop() {
    frameIds[depth] = -1;
    frameOffsets[depth] = 0;
    depth--;
    return isEmpty();
  }

  public boolean isEmpty() { return depth < 0; }

  public int currentScript() { return frameIds[depth]; }

  public short readShort(int offset) {
    return scripts[frameIds[depth]].get(frameOffsets[depth] + offset);
  }

  /**
   * The value at the frame offset is the opcode, so opcode 203 advances 203 % 100 + 1 = 4
   * positions.
   */
  public void skipOp() {
    // Advance offset past the current opcode: opcode % 100 + 1 bytes.
    frameOffsets[depth] += scripts[frameIds[depth]].get(frameOffsets[depth]) % 100 + 1;
  }

  public void setOffset(int offset) { frameOffsets[depth] = offset; }
}
