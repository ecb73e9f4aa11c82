// A block of script data, read as big-endian 16-bit values.
public class ByteChunk {
  private short[] values;

  public void load(byte[] data) {
    values = new short[data.length / 2];
    for (int i = 0; i < values.length; i++) {
      values[i] = (short) ((data[2 * i] << 8) | (data[2 * i + 1] & 255));
    }
  }

  // The i-th 16-bit value.
  public short get(int i) { return values[i]; }
}
