/*
 * Checks that ArrayLoader puts each loaded entry of data_9.bin into an Object[] target at its
 * entry number and lays a byte[] target's entries end to end from 0. Only the entries from the
 * first number up to, but not including, the second are handed over.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Loading from data_9.bin (test resources): entry 0 a 2x1 PNG, 1 the bytes 1 2 3, 2 the bytes
 * 4 5, 3 the 16-bit values 102 and -2.
 */
public class ArrayLoaderTest {
  @BeforeClass
  public static void launch() throws Exception {
    // Each test here loads only after the shared game has been started.
    GameLaunch.start();
  }

  @Test
  public void fillsImagesBytesAndChunksFromAPackedResource() throws Exception {
    Image[] images = new Image[4];
    ArrayLoader.createFromObjects(images, 0, 9, 0, 1).load();
    assertEquals(2, images[0].getWidth());
    assertNull(images[1]);

    byte[] bytes = new byte[6];
    // Entries 1 and 2 are loaded: bytes 1 2 3 land at 0 to 2, bytes 4 5 at 3 and 4, and the sixth
    // byte keeps its 0.
    ArrayLoader.createFromBytes(bytes, 1, 9, 1, 3).load();
    assertArrayEquals("laid end to end from 0", new byte[] {1, 2, 3, 4, 5, 0}, bytes);

    ByteChunk[] chunks = new ByteChunk[4];
    // Only entry 3 is loaded, so slot 2 stays null and slot 3's four bytes are read back as 102
    // and -2.
    ArrayLoader.createFromObjects(chunks, 2, 9, 3, 4).load();
    assertNull(chunks[2]);
    assertEquals(102, chunks[3].get(0));
    assertEquals(-2, chunks[3].get(1));
  }

  @Test
  public void keepsFilledSlotsAndReadsOnlyTheRange() throws Exception {
    Image[] images = new Image[4];
    Image kept = Image.createImage(1, 1);
    images[0] = kept;
    // Slot 0 was already filled and keeps its image; entry 1's bytes 1 2 3 are no image, so slot 1
    // stays null and load does not throw.
    ArrayLoader.createFromObjects(images, 0, 9, 0, 2).load();
    assertSame(kept, images[0]);
    assertNull("not an image: swallowed", images[1]);

    byte[] bytes = new byte[3];
    // Entries 0 and 1 are read but skipped, so entry 2 starts at position 0: 4 5, then the
    // untouched 0.
    ArrayLoader.createFromBytes(bytes, 1, 9, 2, 3).load();
    assertArrayEquals(new byte[] {4, 5, 0}, bytes);
  }
}
