// Base of the drawing layers: the canvas they draw for, their origin and size, and the anchors
// of the aligned drawing calls. Anchor bits: 0x10 puts the left edge at x, 0x20 the right edge,
// otherwise x is the centre; 0x01 puts the top at y, 0x02 the bottom, otherwise y is the centre.
public class Layer {
  static GameCanvas canvas;
  // Origin added by the drawing calls whose useOrigin is 1.
  int layerX;
  int layerY;
  public int width;
  public int height;

  public void onShow() {}

  // Left edge of a w-wide box anchored at x.
  public static int alignX(int x, int w, int anchor) {
    if (0 != (anchor & 0x10)) return x;
    if (0 != (anchor & 0x20)) return x - w;
    return x - w / 2;
  }

  // Top edge of an h-high box anchored at y.
  public static int alignY(int y, int h, int anchor) {
    if (0 != (anchor & 0x01)) return y;
    if (0 != (anchor & 0x02)) return y - h;
    return y - h / 2;
  }
}
