import javax.microedition.lcdui.Image;

// A concrete array loader that stores loaded data into typed arrays.
public class ArrayLoader extends AbstractLoader {
  private int kind;

  // Factory: create a loader backed by an Object array.
  public static ArrayLoader createFromObjects(Object[] data, int kind, int fileId, int offset,
                                              int limit) {
    return new ArrayLoader(data, kind, fileId, offset, limit);
  }

  // Factory: create a loader backed by a raw byte array.
  public static ArrayLoader createFromBytes(byte[] data, int kind, int fileId, int offset,
                                            int limit) {
    return new ArrayLoader(data, kind, fileId, offset, limit);
  }

  protected ArrayLoader(Object[] data, int kind, int fileId, int offset, int limit) {
    init(data, fileId, offset, limit);
    this.kind = kind;
  }

  protected ArrayLoader(byte[] data, int kind, int fileId, int offset, int limit) {
    init(data, fileId, offset, limit);
    this.kind = kind;
  }

  /**
   * kind picks the target type: 0 Image[], 1 byte[], 2 ByteChunk[]; any other value does nothing.
   * Filled Image and ByteChunk slots are kept, not replaced. For byte[], index is the first
   * destination position and length bytes are copied. Any exception, such as a wrong target type
   * or an index past the end, is swallowed, which can leave a byte copy half done.
   */
  protected void fillElement(Object target, int index, byte[] data, int offset, int length) {
    try {
      if (0 == this.kind) {
        // Target is an Image[] array.
        Image[] images = (Image[]) target;
        try {
          if (null == images[index]) {
            images[index] = Image.createImage(data, offset, length);
          }
        } catch (Exception e) {}
      } else if (1 == this.kind) {
        // Target is a byte[] array; copy raw data directly.
        byte[] dest = (byte[]) target;
        if (null != dest) {
          for (int i = 0; i < length; i++) {
            dest[index + i] = data[offset + i];
          }
        }
      } else if (2 == this.kind) {
        // Target is a ByteChunk[]; create and load the chunk.
        ByteChunk[] chunks = (ByteChunk[]) target;
        if (null == chunks[index]) {
          chunks[index] = new ByteChunk();
          chunks[index].load(data);
        }
      }
    } catch (Exception e) {}
  }
}
