// One ad of the More Games screen, as MoreGamesAd reads it from the MIDlet's properties: the path
// of its image, its description ('_' starts a new line) and the URL that "Get it" opens.
class AdEntry {
  public String image;
  public String description;
  public String url;

  AdEntry(MoreGamesAd ad, Object unused) {}
}
