/*
 * Checks how LocaleSettings picks language and country from microedition.locale, how LocaleStrings
 * loads the matching shipped file, and how it parses its key=value text.
 */
import static org.junit.Assert.*;

import java.io.StringReader;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The device's locale, the shipped language files, and LocaleStrings' properties format. */
public class LocaleStringsTest {
  @BeforeClass
  public static void launch() throws Exception {
    GameLaunch.start();
  }

  @After
  public void clearLocale() {
    // LocaleSettings reads the property in its constructor, so each test sets its own and it is
    // cleared after.
    System.clearProperty("microedition.locale");
  }

  private static LocaleSettings device(String locale) {
    System.setProperty("microedition.locale", locale);
    return new LocaleSettings();
  }

  private static LocaleStrings load(String locale, String text) {
    LocaleStrings strings = new LocaleStrings(device(locale));
    // Replacing the reader makes load parse this text instead of a shipped language file.
    strings.reader = new StringReader(text);
    strings.load();
    return strings;
  }

  @Test
  public void deviceLocaleOpensItsLanguageFile() {
    // "de-AT" gives de and AT, the shipped German file gives "Spiel", and encoding 0 is ISO8859_1.
    LocaleSettings settings = device("de-AT");
    assertEquals("de", settings.getLanguage());
    assertEquals("AT", settings.country);
    LocaleStrings strings = new LocaleStrings(settings);
    strings.load();
    assertEquals("Spiel", strings.translate("Title"));
    assertEquals(0, LocaleSettings.encoding);
  }

  @Test
  public void unshippedLanguageFallsBackToTheFirst() {
    // fr ships no strings and falls back to en. "en" is too short to carry a country, and "ja"
    // loads the English file.
    assertEquals("en", device("fr-FR").getLanguage());
    LocaleSettings english = device("en");
    assertNull(english.country);
    assertTrue(english.supports("en"));
    assertFalse(english.supports("de"));
    LocaleStrings strings = new LocaleStrings(device("ja"));
    strings.load();
    assertEquals("Game", strings.translate("Title"));
  }

  @Test
  public void keepsOnlyTheDevicesLanguageAndCountryAndFallsBack() {
    // For de-AT, Title_de_AT wins over Title_de, and Menu falls back to Menu_de. Keys for another
    // language or another country are not kept, and an unknown key gives null.
    LocaleStrings strings = load("de-AT", "Title=Game\nTitle_de=Spiel\nTitle_de_AT=Gspiel\n"
        + "Title_fr=Jeu\nTitle_de_CH=Spil\nMenu=Menu\nMenu_de=Men\u00fc\n");
    assertEquals("Gspiel", strings.translate("Title"));
    assertEquals("Men\u00fc", strings.translate("Menu"));
    assertNull(strings.strings.get("Title_fr"));
    assertNull(strings.strings.get("Title_de_CH"));
    assertNull(strings.translate("Missing"));
    // Without a country, Title_de_AT is dropped and Title_de is used.
    assertEquals("Spiel", load("de", "Title_de=Spiel\nTitle_de_AT=Gspiel\n").translate("Title"));
  }

  @Test
  public void readsCommentsJoinedLinesBlanksAndTheFirstEquals() {
    // Lines starting with '#' or '!' are comments, and keys and values are trimmed with inner
    // spaces kept. A trailing backslash joins the next line with its leading spaces dropped and a
    // newline kept. Only the first '=' splits, and a later '#' stays in the value. A continued
    // line that starts with '#' adds only the newline. Blank lines and lines without '=' add
    // nothing, so five keys remain.
    LocaleStrings strings = load("en", "# comment=no\n! also=no\n  Key = two  words  \r\n"
        + "\nno equals here\nJoined=one \\\n   two\nEq=a=b\nHash=a#b\nCut=a \\\n#gone\n\n");
    assertEquals("two  words", strings.translate("Key"));
    assertEquals("one \ntwo", strings.translate("Joined"));
    assertEquals("a=b", strings.translate("Eq"));
    assertEquals("a#b", strings.translate("Hash"));
    assertEquals("a \n", strings.translate("Cut"));
    assertEquals(5, strings.strings.size());
  }
}
