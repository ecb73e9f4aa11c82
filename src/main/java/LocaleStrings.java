import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

// Locale-based string loader.
public class LocaleStrings {
  Hashtable strings;
  Reader reader;
  InputStream stream;
  private final LocaleSettings settings;

  public LocaleStrings(LocaleSettings settings) {
    this.settings = settings;
    strings = null;
    try {
      // Open the language file of the first supported locale.
      for (int i = 0; i < LocaleSettings.localeCodes.length; i++) {
        if (!settings.supports(LocaleSettings.localeCodes[i].substring(0, 2))) continue;
        stream = GameScreen.openResource(getClass(),
            new StringBuffer().append("/language_").append(Integer.toString(i)).append(".bin")
                .toString());
        break;
      }
      if (!settings.supports("zh") && !settings.supports("ja")) {
        // Use Latin-1 for European languages.
        reader = new InputStreamReader(stream, "ISO8859_1");
        LocaleSettings.encoding = 0;
      } else {
        // CJK languages require UTF-8.
        reader = new InputStreamReader(stream, "UTF8");
        LocaleSettings.encoding = 2;
      }
    } catch (Exception e) {}
  }

  /**
   * load() must run first; before it strings is null. For key "Title", language "de", country "AT"
   * the lookups are Title_de_AT, Title_de, then Title. A null country makes the first lookup end
   * in "_null".
   */
  public String translate(String key) {
    Object result;
    if (null != (result = strings.get(new StringBuffer().append(key).append("_")
                                          .append(settings.language)
                                          .append("_")
                                          .append(settings.country)
                                          .toString()))) {
      return (String) result;  // match full locale (language_country)
    }
    if (null != (result = strings.get(new StringBuffer().append(key).append("_")
                                          .append(settings.language)
                                          .toString()))) {
      return (String) result;  // match language-only code
    }
    return (String) strings.get(key);  // fall back to bare key
  }

  public void load() {
    // Each load replaces the whole table.
    strings = new Hashtable(17);
    try {
      StringBuffer buf = new StringBuffer();
      int eqPos = -1;
      int lastChar = -1;
      int ch;
      do {
        ch = reader.read();
        if (-1 != ch && ch != '\n') {
          switch (ch) {
          // '!' and '#' start a comment only at the start of an entry or right after a joined
          // line, elsewhere they are kept as text.
          case '!':
          case '#':
            if (0 == buf.length() || buf.charAt(lastChar) == '\n') {
              // Skip comment line (starts with # or !).
              while (-1 != (ch = reader.read()) && ch != '\n')
                ;
              continue;
            }
            break;
          case '=':
            // Only the first '=' splits key from value; later ones stay in the value.
            if (-1 == eqPos) {
              eqPos = buf.length();  // record position of first '='
            }
            break;
          // lastChar is not moved for blanks, so setLength(lastChar + 1) at line end drops trailing
          // blanks, including a CR before the newline. Blanks before the key, right after '=' and
          // at the start of a joined line are never stored.
          case '\t':
          case '\r':
          case ' ':
            if (buf.length() > 0 && lastChar > eqPos && buf.charAt(lastChar) != '\n') {
              buf.append((char) ch);  // keep inner whitespace, skip it at the start of key and value
            }
            continue;
          default:
            break;
          }
          lastChar = buf.length();
          buf.append((char) ch);
        } else {
          // At a newline (or EOF): entry is complete. A backslash at EOF joins nothing and stays.
          if (-1 != ch && lastChar >= 0 && eqPos >= 0 && buf.charAt(lastChar) == '\\') {
            // Backslash-newline escape: join lines.
            buf.setCharAt(lastChar, '\n');
            // The backslash becomes the stored newline, so the next line's leading blanks and
            // '#'/'!' checks see '\n' at lastChar.
            buf.setLength(lastChar + 1);
          } else if (-1 == eqPos) {
            lastChar = -1;
            buf.setLength(0);  // line without '=', reset
          } else {
            buf.setLength(lastChar + 1);
            String entry = buf.toString();
            String key = entry.substring(0, eqPos).trim();
            int localeSep;
            if (-1 != (localeSep = key.indexOf('_'))) {
              // Key has a locale suffix (e.g. Title_de or Title_de_AT): keep it only for the
              // settings' language or language_country.
              String suffix = key.substring(localeSep + 1);
              if (!suffix.equals(settings.language) &&
                      !suffix.equals(new StringBuffer().append(settings.language)
                                         .append("_")
                                         .append(settings.country)
                                         .toString())) {
                // Locale doesn't match; discard this entry.
                lastChar = -1;
                eqPos = -1;
                buf.setLength(0);
                continue;
              }
            }
            String value = entry.substring(eqPos + 1);
            // A later entry with the same key overwrites an earlier one; the key is trimmed, the
            // value is kept as stored.
            strings.put(key, value);
            lastChar = -1;
            eqPos = -1;
            buf.setLength(0);
          }
        }
      } while (-1 != ch);
      reader.close();
    } catch (Exception e) {}
  }
}
