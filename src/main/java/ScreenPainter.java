import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Drawing helpers and queued sound playback.
public class ScreenPainter extends Layer {
  static final int[] steps = {1, 2, 3, 4};
  public static Font font;
  public static int charWidth;
  public static int fontHeight;
  public static int baseline;
  public static int descent;
  static int offsetX;
  static int offsetY;

  private int queuedSound;
  private int playingSound;
  private int savedSound;
  private boolean active;
  private SoundPlayer engine;
  private int scaleNum;
  private int scaleDen;

  /**
   * offsetX and offsetY are static, so every new ScreenPainter replaces the offsets for all
   * instances.
   */
  public ScreenPainter(int xOffset, int yOffset, int scaleNum, int scaleDen) {
    offsetX = xOffset;
    offsetY = yOffset;
    this.scaleNum = scaleNum;
    this.scaleDen = scaleDen;
  }

  public void onShow() { super.onShow(); }

  public final void setFontSize(int targetHeight) {
    font = findFont(targetHeight);
    charWidth = font.stringWidth("@");
    fontHeight = font.getHeight();
    baseline = font.getBaselinePosition();
    // Space below the baseline: height 16 with baseline 13 gives descent 3.
    descent = fontHeight - baseline;
  }

  public static Font findFont(int targetHeight) {
    // Search from the largest font size downward for the best fit.
    int i = steps.length - 1;
    Font candidate;
    // Tries steps[3] down to steps[0] and stops at the first font no taller than targetHeight; if
    // none fits, the steps[0] font is returned anyway.
    do {
      candidate = canvas.getFont(steps[i]);
    } while (candidate.getHeight() > targetHeight && --i >= 0);
    return candidate;
  }

  public final void applyFont(Graphics g) {
    if (GameScreen.isExpired()) return;
    g.setFont(font);
  }

  public final void setColor(Graphics g, int colorIndex) {
    g.setColor(canvas.passThrough(colorIndex));
  }

  /**
   * useOrigin 1 shifts the point by layerX/layerY; any other value draws in absolute coordinates.
   * Every drawing method here follows the same rule.
   */
  public final void fillRectAligned(Graphics g, int x, int y, int w, int h, int anchor,
                                    int useOrigin) {
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    g.fillRect(alignX(x, w, anchor), alignY(y, h, anchor), w, h);
  }

  public final void drawRectAligned(Graphics g, int x, int y, int w, int h, int anchor,
                                    int useOrigin) {
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    g.drawRect(alignX(x, w, anchor), alignY(y, h, anchor), w, h);
  }

  public final void fillArcAligned(Graphics g, int x, int y, int w, int h, int startAngle,
                                   int arcAngle, int anchor, int useOrigin) {
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    int drawX = alignX(x, w, anchor);
    int drawY = alignY(y, h, anchor);
    if (0 != arcAngle) {  // skip zero-angle arcs
      g.fillArc(drawX, drawY, w, h, startAngle, arcAngle);
    }
  }

  public final void drawImageAligned(Graphics g, Image img, int x, int y, int anchor,
                                     int useOrigin) {
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    // alignX/alignY already give the top-left corner, so Graphics gets a fixed TOP | LEFT anchor.
    g.drawImage(img, alignX(x, img.getWidth(), anchor), alignY(y, img.getHeight(), anchor),
                Graphics.TOP | Graphics.LEFT);
  }

  public final void drawImageClipped(Graphics g, Image img, int srcX, int srcY, int reqW,
                                     int reqH, int x, int y, int anchor, int useOrigin) {
    // Clamp the source rectangle to the image: a 32-pixel-wide image with srcX 20 and reqW 20
    // draws 12 columns; srcX at or past the width draws nothing.
    if (srcX < 0) srcX = 0;
    if (srcY < 0) srcY = 0;
    if (srcX + reqW > img.getWidth()) reqW = img.getWidth() - srcX;
    if (srcY + reqH > img.getHeight()) reqH = img.getHeight() - srcY;
    if (reqW <= 0) return;  // nothing to draw
    if (reqH <= 0) return;
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    // The clip is narrowed to the destination rectangle and the whole image is drawn shifted by
    // -srcX/-srcY, so only the chosen region shows; the caller's clip is put back afterwards.
    int savedClipX = g.getClipX();
    int savedClipY = g.getClipY();
    int savedClipW = g.getClipWidth();
    int savedClipH = g.getClipHeight();
    int drawX = alignX(x, reqW, anchor);
    int drawY = alignY(y, reqH, anchor);
    g.setClip(drawX, drawY, reqW, reqH);
    g.drawImage(img, drawX - srcX, drawY - srcY, Graphics.TOP | Graphics.LEFT);
    g.setClip(savedClipX, savedClipY, savedClipW, savedClipH);
  }

  public final void drawImageRegion(Graphics g, Image img, int srcX, int srcY, int reqW,
                                    int reqH, int transform, int x, int y, int anchor,
                                    int useOrigin) {
    // A negative width or height requests the full image extent before clamping.
    if (reqW < 0) reqW = img.getWidth();
    if (reqH < 0) reqH = img.getHeight();
    if (srcX < 0) srcX = 0;
    if (srcY < 0) srcY = 0;
    if (srcX + reqW > img.getWidth()) reqW = img.getWidth() - srcX;
    if (srcY + reqH > img.getHeight()) reqH = img.getHeight() - srcY;
    if (reqW <= 0) return;  // nothing to draw
    if (reqH <= 0) return;
    // drawW/drawH are the on-screen size used for alignment, while reqW/reqH stay the source size;
    // a 40x10 region under TRANS_ROT90 aligns as 10x40.
    int drawW = reqW;
    int drawH = reqH;
    // Swap dimensions for transforms that rotate by 90 or 270 degrees, mirrored or not.
    if (Sprite.TRANS_ROT90 == transform || Sprite.TRANS_ROT270 == transform ||
        Sprite.TRANS_MIRROR_ROT270 == transform || Sprite.TRANS_MIRROR_ROT90 == transform) {
      drawW = reqH;
      drawH = reqW;
    }
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    g.drawRegion(img, srcX, srcY, reqW, reqH, transform, alignX(x, drawW, anchor),
                 alignY(y, drawH, anchor), Graphics.TOP | Graphics.LEFT);
  }

  public final void drawText(Graphics g, String text, int x, int y, int anchor,
                             int useOrigin) {
    if (1 == useOrigin) {
      x += layerX;
      y += layerY;
    }
    // font and fontHeight are static and set by setFontSize, which must run before any text is
    // drawn.
    g.drawString(text, alignX(x, font.stringWidth(text), anchor), alignY(y, fontHeight, anchor),
                 Graphics.TOP | Graphics.LEFT);
  }

  public void paintLayout(Graphics g, Image border) {
    setColor(g, 0);
    // Left border.
    fillRectAligned(g, 0, 0, canvas.offsetX, canvas.screenHeight, 17, 0);
    // Right border.
    fillRectAligned(g, canvas.screenWidth, 0, canvas.offsetX, canvas.screenHeight, 33, 0);
    // Top border.
    fillRectAligned(g, 0, 0, canvas.screenWidth, canvas.offsetY, 17, 0);
    // Bottom border.
    fillRectAligned(g, 0, canvas.screenHeight, canvas.screenWidth, canvas.offsetY + 1, 18, 0);
    if (null != border) {
      // Top border strip.
      drawImageAligned(g, border, canvas.offsetX, canvas.offsetY, 18, 0);
      // Bottom border strip.
      drawImageAligned(g, border, canvas.offsetX, canvas.screenHeight - canvas.offsetY, 17, 0);
    }
  }

  public void loadSounds(String[] resources, int[] groups, int[] priorities, int[] loopCounts) {
    try {
      engine = new SoundPlayer();
      if (null == engine) {
        GameCanvas.onFatalError(null);
      } else {
        // Load the resources into the player, then query once per resource.
        engine.load(resources, groups, priorities, loopCounts, null);
        for (int i = 0; i < resources.length; i++) {
          getSoundCount();
        }
        // engine must exist before this call, since setActive and stopSounds both use it.
        setActive(false);
        queuedSound = -1;
        playingSound = -1;
        savedSound = -1;
      }
    } catch (Exception e) {
      GameCanvas.onFatalError(null);
    }
  }

  public final int getSoundCount() {
    int count = 0;
    try {
      count = engine.getSoundCount();
    } catch (Exception e) {
      GameCanvas.onFatalError(null);
    }
    return count;
  }

  public void queueSound(int token) {
    if (-1 == queuedSound) {
      queuedSound = token;  // no queued sound yet
    } else {
      // Token 0x305 has priority 3. The lower value wins and ties go to the newer token: with
      // 0x505 queued, 0x307 replaces it but 0x707 is dropped.
      int newPriority = (token & 0xF00) >> 8;     // bits 8-11 of the new token
      int queuedPriority = (queuedSound & 0xF00) >> 8;  // bits 8-11 of the queued token
      if (newPriority <= queuedPriority) {
        queuedSound = token;  // new token takes priority (lower or equal value)
      }
    }
  }

  public void clearQueued() { queuedSound = -1; }

  public void playQueuedSound() {
    // While inactive the queued sound is discarded rather than kept for later.
    if (!isActive() || -1 == queuedSound) {
      queuedSound = -1;
    } else {
      int token = queuedSound;  // stopSounds() clears queuedSound
      // Bits 0-7 go to engine.play; when bit 12 is set the token is not kept in playingSound, so
      // suspendSound() cannot capture it.
      int index = token & 0xFF;               // extract sound index
      boolean notResumed = 0 != (token & 0x1000);      // bit 12 flag
      stopSounds();           // stop the sounds playing
      engine.play(index, true);  // start the queued sound
      playingSound = -1;
      if (!notResumed) playingSound = token;  // remember the token so suspendSound() can keep it
      queuedSound = -1;
    }
  }

  public void stopSounds() {
    // While GameScreen.isExpired() is true nothing is stopped and queuedSound and playingSound
    // keep their values.
    if (GameScreen.isExpired()) return;
    engine.stopAll();  // stop all sounds
    queuedSound = -1;
    playingSound = -1;
  }

  public void suspendSound() {
    // A negative playingSound leaves the previously saved token in place; playingSound itself is
    // not cleared here.
    if (playingSound >= 0) {
      savedSound = playingSound;
    }
    queuedSound = -1;
    engine.stopAll();  // stop playback
  }

  public void resumeSound() {
    // Goes through queueSound, so the saved token still competes by priority with whatever was
    // queued since.
    if (savedSound >= 0) {
      queueSound(savedSound);
      savedSound = -1;
    }
  }

  public void setActive(boolean active) {
    this.active = active;
    if (!this.active) {
      stopSounds();  // deactivate: flush all audio state
    }
    // Runs after stopSounds, so sounds are stopped before playback is disabled.
    engine.setEnabled(active, null);
  }

  public final boolean isActive() { return active; }

  /**
   * Integer scaling truncates: value 5 with 3/2 gives 7. scaleDen 0 throws ArithmeticException,
   * and value * scaleNum can overflow int before the division.
   */
  public int scaleValue(int value) { return value * scaleNum / scaleDen; }
}
