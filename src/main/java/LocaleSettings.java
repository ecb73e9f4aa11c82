// The device's locale as the game uses it, from the system property microedition.locale
// (such as "de-AT" or "en"). A language the game ships no strings for falls back to the first.
public class LocaleSettings {
  // The languages whose language_<i>.bin ship, in the order of i.
  public static final String[] localeCodes = {"en", "de"};
  // 0 for ISO8859_1, 2 for UTF8; set by LocaleStrings.
  public static int encoding;

  public String language;
  public String country;

  public LocaleSettings() {
    String locale = System.getProperty("microedition.locale");
    language = localeCodes[0];
    country = null;
    if (null != locale && locale.length() >= 2) {
      String code = locale.substring(0, 2).toLowerCase();
      for (int i = 0; i < localeCodes.length; i++) {
        if (localeCodes[i].equals(code)) language = code;
      }
      // "de-AT" and "de_AT" both give country "AT".
      if (locale.length() >= 5) country = locale.substring(3, 5).toUpperCase();
    }
  }

  public boolean supports(String code) { return language.equals(code); }

  public String getLanguage() { return language; }
}
