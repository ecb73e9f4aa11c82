import javax.microedition.lcdui.Graphics;

// The game's MIDlet: a title screen built from the framework's parts. Select or 5 opens the
// More Games screen when the MIDlet's properties list ads.
public class GameMain extends BaseMidlet {
  public static LocaleSettings localeSettings;
  public static ScreenPainter layout;
  private LocaleStrings strings;

  public void initGame() {
    localeSettings = new LocaleSettings();
    Layer.canvas = canvas;
    layout = new ScreenPainter(GameCanvas.offsetX, GameCanvas.offsetY, 1, 1);
    layout.width = GameCanvas.screenWidth;
    layout.height = GameCanvas.screenHeight;
    layout.setFontSize(GameCanvas.screenHeight / 10);
    loadResources();
  }

  public void loadResources() {
    strings = new LocaleStrings(localeSettings);
    strings.load();
    // One tune, looping (loop count 0); queued so that the canvas's next updateSound starts it.
    layout.loadSounds(new String[] {"/title.mid"}, null, null, new int[] {0});
    layout.setActive(true);
    layout.queueSound(0);
  }

  // The label of the More Games screen, null when the properties list no ad.
  private String moreGamesLabel() {
    return MoreGamesAd.getTitle(this, localeSettings.getLanguage());
  }

  public void paint(Graphics g) {
    layout.setColor(g, 0);
    layout.fillRectAligned(g, 0, 0, layout.width, layout.height, 17, 0);
    layout.paintLayout(g, null);
    layout.applyFont(g);
    layout.setColor(g, 0xffffff);
    layout.drawText(g, strings.translate("Title"), layout.width / 2, layout.height / 3, 0, 0);
    String label = moreGamesLabel();
    if (null != label) {
      layout.drawText(g, label, layout.width / 2, layout.height * 2 / 3, 0, 0);
    }
  }

  public void updateGame() {
    int key = canvas.consumePendingKey();
    // Bit 20 is fire, bit 5 the 5 key.
    if ((20 == key || 5 == key) && null != moreGamesLabel()) {
      GameCanvas.showDialog = true;
    }
  }

  public void updateSound() { layout.playQueuedSound(); }

  public void suspendSound() { layout.suspendSound(); }

  public void resumeSound() { layout.resumeSound(); }
}
