import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads a range of entries from the packed resource "/data_<fileId>.bin": a big-endian short
 * count of entries, one big-endian int length per entry, then the entries back to back. Each
 * entry from offset to limit - 1 is handed to fillElement in an array of its own.
 */
public abstract class AbstractLoader {
  private Object data;
  private int fileId;
  private int offset;
  private int limit;

  // data is the target: an Object[] or a byte[].
  protected void init(Object data, int fileId, int offset, int limit) {
    this.data = data;
    this.fileId = fileId;
    this.offset = offset;
    this.limit = limit;
  }

  /**
   * index is the entry's number for an Object[] target; for a byte[] target it is the position
   * at which the entry starts when the loaded entries are laid end to end from 0.
   */
  protected abstract void fillElement(Object target, int index, byte[] data, int offset,
                                      int length);

  public void load() throws IOException {
    DataInputStream in = new DataInputStream(GameScreen.openResource(getClass(),
        new StringBuffer().append("/data_").append(fileId).append(".bin").toString()));
    try {
      int[] lengths = new int[in.readShort()];
      for (int i = 0; i < lengths.length; i++) {
        lengths[i] = in.readInt();
      }
      int position = 0;
      for (int i = 0; i < limit; i++) {
        byte[] entry = new byte[lengths[i]];
        in.readFully(entry);
        if (i >= offset) {
          fillElement(data, data instanceof byte[] ? position : i, entry, 0, entry.length);
          position += entry.length;
        }
      }
    } finally {
      in.close();
    }
  }
}
