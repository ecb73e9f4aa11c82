/*
 * Collects up to eight ad entries (image, description, URL) from the MIDlet's application
 * properties and shows them on a GameScreen, taking its button and notice texts from a built-in
 * translation table. The constructor stores keys, layout values, locale and MIDlet in static
 * fields, then loads the entries. readProperty prefers a locale-specific property name over the
 * generic one. show() runs the screen on its own thread, blocks its caller until that thread ends,
 * then puts the given canvas back on the display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

class MoreGamesAd {
  /**
   * These are static, so each construction replaces them for every instance and for the static
   * lookup methods.
   */
  public static int okKey;
  public static int adY;
  public static int adWidth;
  public static int adHeight;
  public static int backKey;
  public static int borderWidth;
  public static int selectKey;
  public static String locale;
  public static MIDlet midlet;

  /**
   * Holds exactly the entries found, in property order, with no empty slots.
   */
  private AdEntry[] entries;
  /**
   * Groups of five: a language code followed by the title, OK label, Back label and exit notice,
   * so lookup index 1 to 4 picks one of those.
   */
  protected static final String[] translations = {"en",
                                                  "Get More Games",  // Title
                                                  "Get it",          // OK
                                                  "Back",            // Back
                                                  "A browser will be launched and the current game will exit.__Exiting the current game may lose current game progress.",

                                                  "de",
                                                  "Weitere Spiele",
                                                  "Hol's dir",
                                                  "Zur\u00fcck",
                                                  "Das aktuelle Spiel wird beendet und ein Browser wird ge\u00f6ffnet.__Durch das Beenden des aktuellen Spiels geht der aktuelle Spielstand verloren!",

                                                  "fr",
                                                  "Plus de jeux",
                                                  "T\u00e9l\u00e9charger",
                                                  "Retour",
                                                  "Un navigateur sera lanc\u00e9 et la partie en cours abandonn\u00e9e.__En quittant la partie en cours, la progression sera perdue.",

                                                  "it",
                                                  "Altri giochi",
                                                  "Scarica",
                                                  "Indietro",
                                                  "Sar\u00e0 lanciato un browser e dovrai lasciare la partita in corso.__Se lasci la partita in corso, perderai i progressi di gioco.",

                                                  "es",
                                                  "M\u00e1s juegos",
                                                  "Descargar",
                                                  "Volver",
                                                  "Si se inicia un buscador, saldr\u00e1s de la partida actual.__Es posible que al salir de la partida actual se pierda el progreso.",

                                                  "nl",
                                                  "Meer games",
                                                  "Pak 'm",
                                                  "Terug",
                                                  "Een browservenster zal worden geopend en het huidige spel zal worden be\u00ebindigd.__Hierdoor kan mogelijk de voortgang in het huidige spel worden verloren.",

                                                  "cs",
                                                  "Stahuj v\u00edce her",
                                                  "Stahuj",
                                                  "Zpet",
                                                  "Prohl\u00ed\u017eec bude nacten a aktu\u00e1ln\u00ed hra bude ukoncena.__Ukoncen\u00edm soucasn\u00e9 hry mu\u017eete ztratit dosavadn\u00ed prubeh hry."};
  /**
   * In this class it is set and read only through the static accessors below.
   */
  private Thread exitThread;

  /**
   * Stores into static fields before loadEntries runs, because readProperty reads the static
   * midlet and locale.
   */
  public MoreGamesAd(MIDlet midlet, int okKey, int selectKey, int backKey, int adY,
                     int adWidth, int adHeight, int borderWidth, String loc) {
    this.okKey = okKey;
    this.adY = adY;
    this.adWidth = adWidth;
    this.adHeight = adHeight;
    this.borderWidth = borderWidth;
    this.selectKey = selectKey;
    this.backKey = backKey;
    this.locale = loc;
    this.midlet = midlet;
    this.entries = loadEntries(midlet);
  }

  public static String lookup(String key, int index) {
    int pos = 0;
    // Steps over the codes only. A code not in the table, including null, leaves pos at 0, so
    // lookup("pt", 2) returns the English "Get it".
    for (int i = 0; i < translations.length; i += 5) {
      if (translations[i].equals(key)) {
        pos = i;
        break;
      }
    }
    return translations[pos + index];
  }

  /**
   * Uses the static locale set by the last constructor call.
   */
  public static String lookupLocalized(int index) {
    return lookup(locale, index);
  }

  // Return the localized title if the application properties list any ad.
  public static String getTitle(MIDlet midlet, String code) {
    // The title comes back only if entry 0 has an image or description property, otherwise null.
    String ad = null;
    if (null != midlet.getAppProperty("NAMCO-AD-Img0") ||
        null != midlet.getAppProperty("NAMCO-AD-Desc0")) {
      ad = lookup(code, 1);
    }
    return ad;
  }

  // Read a locale-aware application property.
  // Try specific locale first, then fall back to generic.
  private String readProperty(String field) {
    // With locale "de" and field "Img0", the locale-specific name ends in "-DE-Img0". If that
    // property is absent, the name without the locale part is tried.
    String ad =
        midlet.getAppProperty(new StringBuffer().append("NAMCO-AD-")
                                  .append(locale.toUpperCase())
                                  .append("-")
                                  .append(field)
                                  .toString());
    if (null == ad) {
      ad = midlet.getAppProperty(new StringBuffer().append("NAMCO-AD-").append(field).toString());
    }
    return ad;
  }

  public void show(Canvas canvas) {
    GameScreen screen = new GameScreen(this, entries);
    Thread screenThread = new Thread(screen);
    screenThread.start();
    // Busy-wait with 5ms poll until the screen thread finishes.
    while (screenThread.isAlive()) {
      // An interrupt during the sleep is ignored and polling continues, so show() returns only
      // once the screen thread has ended.
      try {
        Thread.sleep(5L);
      } catch (InterruptedException e) {}
    }
    Display.getDisplay(midlet).setCurrent(canvas);
  }

  /**
   * Reads Img, Desc and URL for indices 0 to 7 and stops at the first index where both Img and
   * Desc are missing; a URL alone does not keep an entry. If entries 0 and 1 exist but 2 has
   * neither, j ends at 2 and that empty slot is dropped. If all eight exist, j ends at 8.
   */
  private AdEntry[] loadEntries(MIDlet midlet) {
    AdEntry[] loaded = new AdEntry[8];
    int j = 0;
    for (j = 0; j < loaded.length; j++) {
      loaded[j] = new AdEntry(this, null);
      loaded[j].image = readProperty(new StringBuffer().append("Img").append(j).toString());
      loaded[j].description = readProperty(new StringBuffer().append("Desc").append(j).toString());
      loaded[j].url = readProperty(new StringBuffer().append("URL").append(j).toString());
      if (null == loaded[j].image && null == loaded[j].description) {
        break;  // no more entries
      }
    }
    // Copies into a fresh array of length j, so callers see no trailing empty or unused slots. j
    // is 0 when entry 0 is empty.
    AdEntry[] result = new AdEntry[j];
    for (int k = 0; k < j; k++) {
      result[k] = new AdEntry(this, null);
      result[k].image = loaded[k].image;
      result[k].description = loaded[k].description;
      result[k].url = loaded[k].url;
    }
    return result;
  }

  /**
   * Static accessor that takes the instance explicitly, paired with setExitThread.
   */
  static Thread getExitThread(MoreGamesAd ad) {
    return ad.exitThread;
  }

  /**
   * Returns the thread it stored, so the call can be used inline, as in setExitThread(ad,
   * t).start().
   */
  static Thread setExitThread(MoreGamesAd ad, Thread thread) {
    ad.exitThread = thread;
    return thread;
  }
}
