/*
 * Draws into off-screen images and reads pixels back to check the title screen, the anchor bits,
 * and the clamping and turning of image regions. It also checks the borders painted outside the
 * offset target and the font choice. The painter is shared by the tests, so any origin or offset
 * one sets is put back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;

/** The game's title screen as drawn, and ScreenPainter's anchors, clamping and borders. */
public class ScreenPainterTest {
  private static final int RED = 0xff0000;
  private static ScreenPainter painter;

  @BeforeClass
  public static void launch() throws Exception {
    GameLaunch.start();
    painter = new ScreenPainter(0, 0, 3, 2);
  }


  // {left, top, right, bottom} of the red pixels, null when there are none.
  private static int[] box(Image image) {
    // Rows are scanned from the top, so the first red pixel fixes the top. The left and right
    // edges widen as red appears, and the bottom follows the last row with red.
    int[] box = null;
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        if (GameLaunch.pixel(image, x, y) != RED) continue;
        if (box == null) box = new int[] {x, y, x, y};
        box[0] = Math.min(box[0], x);
        box[2] = Math.max(box[2], x);
        box[3] = y;
      }
    }
    return box;
  }

  private static int[] rect(int x, int y, int anchor, int useOrigin) {
    // A 4x4 red box on a fresh 20x20 image, so each result is its exact corners.
    Image image = Image.createImage(20, 20);
    Graphics g = image.getGraphics();
    painter.setColor(g, RED);
    painter.fillRectAligned(g, x, y, 4, 4, anchor, useOrigin);
    return box(image);
  }

  private static boolean hasWhite(Image image, int y) {
    for (int x = 0; x < image.getWidth(); x++) {
      if (GameLaunch.pixel(image, x, y) == 0xffffff) return true;
    }
    return false;
  }

  @Test
  public void gameDrawsTheTitleAndTheMoreGamesLabel() throws Exception {
    GameMain game = GameLaunch.start();
    Image screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight);
    game.paint(screen.getGraphics());
    int h = GameCanvas.screenHeight;
    assertEquals(0, GameLaunch.pixel(screen, 0, 0));
    assertTrue(hasWhite(screen, h / 3));
    assertFalse(hasWhite(screen, h / 2));
    assertTrue(hasWhite(screen, h * 2 / 3));
  }

  @Test
  public void anchorsPlaceTheBoxAndUseOriginShiftsIt() {
    // 17 is 0x10 with 0x01, so the top-left corner is at 10,10. 33 puts the right edge at x: 10 -
    // 4 = 6. 18 puts the bottom at y, and 0 centres: 10 - 2 = 8.
    assertArrayEquals(new int[] {10, 10, 13, 13}, rect(10, 10, 17, 0));
    assertArrayEquals(new int[] {6, 10, 9, 13}, rect(10, 10, 33, 0));
    assertArrayEquals(new int[] {10, 6, 13, 9}, rect(10, 10, 18, 0));
    assertArrayEquals(new int[] {8, 8, 11, 11}, rect(10, 10, 0, 0));
    painter.layerX = 2;
    painter.layerY = 3;
    // useOrigin 1 adds layerX 2 and layerY 3; useOrigin 0 ignores them.
    assertArrayEquals(new int[] {12, 13, 15, 16}, rect(10, 10, 17, 1));
    assertArrayEquals(new int[] {10, 10, 13, 13}, rect(10, 10, 17, 0));
    painter.layerX = 0;
    painter.layerY = 0;
  }

  @Test
  public void imageRegionsAreClampedToTheImage() {
    int[] red = new int[8];
    java.util.Arrays.fill(red, 0xffff0000);
    // The source is a 4x2 red image.
    Image source = Image.createRGBImage(red, 4, 2, false);
    Image image = Image.createImage(20, 20);
    // A 20x20 region from x 2 is clamped to the 2x2 that is left. Right-aligned at 10 it covers 8
    // to 9, and from the top at 5 it covers 5 to 6.
    painter.drawImageClipped(image.getGraphics(), source, 2, 0, 20, 20, 10, 5, 33, 0);
    assertArrayEquals("2x2 left, aligned right", new int[] {8, 5, 9, 6}, box(image));
    image = Image.createImage(20, 20);
    // Transforms 5 and 7, turned and mirrored-and-turned, draw the whole source as 2x4, so
    // right-aligned at 10 it covers 8 to 9 and rows 0 to 3.
    painter.drawImageRegion(image.getGraphics(), source, 0, 0, -1, -1, 5, 10, 0, 33, 0);
    assertArrayEquals("turned: aligned as 2x4", new int[] {8, 0, 9, 3}, box(image));
    image = Image.createImage(20, 20);
    painter.drawImageRegion(image.getGraphics(), source, 0, 0, -1, -1, 7, 10, 0, 33, 0);
    assertArrayEquals("mirrored and turned: aligned as 2x4", new int[] {8, 0, 9, 3}, box(image));
  }

  @Test
  public void layoutFillsTheBordersOutsideTheTarget() {
    int w = GameCanvas.screenWidth;
    int h = GameCanvas.screenHeight;
    // With offsets 3 and 2, each border is as wide as its offset and black, while the target
    // inside keeps the image's white.
    GameCanvas.offsetX = 3;
    GameCanvas.offsetY = 2;
    try {
      Image screen = Image.createImage(w, h);
      painter.paintLayout(screen.getGraphics(), null);
      assertEquals(0, GameLaunch.pixel(screen, 2, h / 2));
      assertEquals(0xffffff, GameLaunch.pixel(screen, 3, h / 2));
      assertEquals(0, GameLaunch.pixel(screen, w - 3, h / 2));
      assertEquals(0xffffff, GameLaunch.pixel(screen, w - 4, h / 2));
      assertEquals(0, GameLaunch.pixel(screen, w / 2, 1));
      assertEquals(0xffffff, GameLaunch.pixel(screen, w / 2, 2));
      assertEquals(0, GameLaunch.pixel(screen, w / 2, h - 3));
      assertEquals(0xffffff, GameLaunch.pixel(screen, w / 2, h - 4));
    } finally {
      // The offsets are static and shared with the running game, so they are reset.
      GameCanvas.offsetX = 0;
      GameCanvas.offsetY = 0;
    }
  }

  @Test
  public void fontsAreTheLargestThatFitOrTheSmallestAndValuesScale() {
    GameCanvas canvas = Layer.canvas;
    // 1000 pixels fits every font, so the largest, getFont(4), is chosen. Nothing fits 1 pixel, so
    // the smallest, getFont(1), is the fallback.
    assertSame(canvas.getFont(4), ScreenPainter.findFont(1000));
    Font small = canvas.getFont(1);
    assertSame(small, ScreenPainter.findFont(1));
    assertTrue(small.getHeight() > 1);
    painter.setFontSize(small.getHeight());
    assertEquals(small.getHeight() - small.getBaselinePosition(), ScreenPainter.descent);
    // This painter was built with 3 and 2, and scaleValue turns 5 into 7.
    assertEquals(7, painter.scaleValue(5));
  }
}
