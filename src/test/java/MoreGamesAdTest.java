/*
 * Checks how MoreGamesAd reads its ads and title from the running MIDlet's properties. Each test
 * sets extra JAD attributes and removes or restores them in finally, so every test, and
 * RunningGameTest later, sees only game.jad's two ads.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

/** Reading the ads from the MIDlet's properties (game.jad's two and some set here). */
public class MoreGamesAdTest {
  private static GameMain game;

  @BeforeClass
  public static void launch() throws Exception {
    game = GameLaunch.start();
  }

  /**
   * Builds an ad screen for the given locale and reads its private entries array.
   */
  private static AdEntry[] entries(String locale) {
    return (AdEntry[]) GameLaunch.get(new MoreGamesAd(game, -7, 8, -6, 1, 10, 1, 10, locale),
                                      "entries");
  }

  @Test
  public void entriesTakeTheLocaleKeyFirstAndStopAtTheFirstGap() throws Exception {
    // Ad 0 gets a German description, ad 2 only an image, ad 3 only a URL, and ad 4 an image.
    // Three entries result: ad 3 ends the list, so ad 4 is never read.
    GameLaunch.property("NAMCO-AD-DE-Desc0", "Neu");
    GameLaunch.property("NAMCO-AD-Img2", "/image-alone.png");
    GameLaunch.property("NAMCO-AD-URL3", "http://localhost/url-alone");
    GameLaunch.property("NAMCO-AD-Img4", "/after-the-gap.png");
    try {
      AdEntry[] de = entries("de");
      assertEquals(3, de.length);
      // The German description replaces ad 0's plain one, while its URL still comes from the plain
      // key; ad 1 from game.jad has no URL.
      assertEquals("Neu", de[0].description);
      assertEquals("http://localhost/more-games", de[0].url);
      assertNull(de[1].url);
      assertEquals("/image-alone.png", de[2].image);
      assertEquals("Our next game is out._Get it now and play tonight.", entries("en")[0].description);
    } finally {
      GameLaunch.property("NAMCO-AD-DE-Desc0", null);
      GameLaunch.property("NAMCO-AD-Img2", null);
      GameLaunch.property("NAMCO-AD-URL3", null);
      GameLaunch.property("NAMCO-AD-Img4", null);
    }
  }

  @Test
  public void titleIsLocalizedAndOnlyGivenWhenTheFirstAdIsThere() throws Exception {
    // Unknown "xx" gives the English title; with Desc0 removed there is no title at all, which is
    // what GameMain uses to hide its label.
    assertEquals("Weitere Spiele", MoreGamesAd.getTitle(game, "de"));
    assertEquals("Get More Games", MoreGamesAd.getTitle(game, "xx"));
    String first = game.getAppProperty("NAMCO-AD-Desc0");
    GameLaunch.property("NAMCO-AD-Desc0", null);
    try {
      assertNull(MoreGamesAd.getTitle(game, "en"));
    } finally {
      GameLaunch.property("NAMCO-AD-Desc0", first);
    }
  }

  @Test
  public void lookupFallsBackToEnglishAndIndexesWithinTheGroup() {
    // Unknown "pt" falls back to English, and index 0 of a language's group is its own code.
    assertEquals("Retour", MoreGamesAd.lookup("fr", 3));
    assertEquals("Back", MoreGamesAd.lookup("pt", 3));
    assertEquals("en", MoreGamesAd.lookup("pt", 0));
  }
}
