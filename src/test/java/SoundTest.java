/*
 * Checks how SoundPlayer gives out its channels: sounds in group -1 compete for two channels by
 * priority, other groups run one sound at a time in three reusable slots, and group -2 never
 * plays. Each test loads one tune for every sound, so only groups and priorities differ, then
 * reads each sound's player state through GameLaunch, where -1 means the sound holds no player.
 * The last test drives ScreenPainter's queue, which plays one queued value and can keep it across
 * suspendSound and resumeSound.
 */
import static org.junit.Assert.*;

import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.Test;

/** SoundPlayer's channels, priorities, groups and slots; ScreenPainter's queue of sounds. */
public class SoundTest {
  private static final int STARTED = Player.STARTED;
  private static final String TUNE = "/title.mid";

  @BeforeClass
  public static void launch() throws Exception {
    GameLaunch.start();
  }

  /**
   * The length of the groups array sets the number of sounds, and enabling them all before
   * returning lets play calls start them.
   */
  private static SoundPlayer player(int[] groups, int[] priorities) {
    String[] names = new String[groups.length];
    for (int i = 0; i < names.length; i++) names[i] = TUNE;
    SoundPlayer player = new SoundPlayer();
    player.load(names, groups, priorities, null, null);
    player.setEnabled(true, null);
    return player;
  }

  @Test
  public void groupMinusOneSharesTwoChannelsByPriority() {
    // A larger number ranks higher here: sound 3 (priority 3) gets a channel while both are busy,
    // but sound 2 (priority 0) does not.
    SoundPlayer p = player(new int[] {-1, -1, -1, -1}, new int[] {2, 1, 0, 3});
    p.play(0, false);
    p.play(1, false);  // lower: takes the second channel
    assertEquals(STARTED, GameLaunch.state(p, 0));
    p.play(2, false);
    assertEquals("lower priority, no channel free", -1, GameLaunch.state(p, 2));
    p.play(3, false);
    assertEquals(STARTED, GameLaunch.state(p, 3));
    assertEquals(STARTED, GameLaunch.state(p, 1));
    // Sound 0 is displaced because it started first, even though its priority 2 is above sound 1's
    // 1.
    assertFalse("the one started longest ago stops", STARTED == GameLaunch.state(p, 0));
    p.stopAll();
    // stopAll frees both channels, so a lower priority no longer blocks either sound.
    p.play(2, false);
    p.play(1, false);  // higher, with a channel free: both play
    assertEquals(STARTED, GameLaunch.state(p, 2));
    assertEquals(STARTED, GameLaunch.state(p, 1));
  }

  @Test
  public void otherGroupsPlayOneAtATimeAndSlotsAreReused() {
    // Sounds 0, 1 and 5 share group 7, and only sound 5 has a lower priority (-1).
    SoundPlayer p = player(new int[] {7, 7, 8, 9, -2, 7, 10}, new int[] {0, 0, 0, 0, 0, -1, 0});
    p.play(0, false);
    p.play(1, false);
    assertEquals(STARTED, GameLaunch.state(p, 1));
    assertFalse(STARTED == GameLaunch.state(p, 0));
    p.play(5, false);
    assertEquals("one channel: a lower priority waits", -1, GameLaunch.state(p, 5));
    p.play(4, false);
    assertEquals("group -2 never plays", -1, GameLaunch.state(p, 4));
    p.play(2, false);
    p.play(3, false);
    // Sounds 1, 2 and 3 now fill the three slots, and sound 3 took the slot sound 0 left, so sound
    // 0 has lost its player.
    assertEquals("three slots: the stopped one is reused", -1, GameLaunch.state(p, 0));
    assertEquals(STARTED, GameLaunch.state(p, 3));
    p.play(6, false);
    assertEquals("every slot plays another group: no slot", -1, GameLaunch.state(p, 6));
    p.stopAll();
    assertEquals(Player.PREFETCHED, GameLaunch.state(p, 1));
    p.play(0, false);
    // Sound 1's slot is the longest started of the three, so sound 0 takes it.
    assertEquals("the one started longest ago is reused", -1, GameLaunch.state(p, 1));
    assertEquals(STARTED, GameLaunch.state(p, 0));
    // Disabling sound 2 still lets play create its player, but it stays prefetched.
    p.setEnabled(false, new int[] {2});
    p.play(2, true);
    assertEquals("disabled: a player, not started", Player.PREFETCHED, GameLaunch.state(p, 2));
  }

  @Test
  public void unplayableSoundsTakeNoSlot() {
    SoundPlayer p = new SoundPlayer();
    p.load(new String[] {"/none.wav", TUNE}, null, null, null, null);
    p.setEnabled(true, null);
    p.play(0, false);
    assertNull(p.playingList.first());
    assertNotNull(p.freeList.poll());
    try {
      // Two groups for one name is rejected.
      p.load(new String[] {TUNE}, new int[2], null, null, null);
      fail();
    } catch (IllegalArgumentException expected) {
    }
  }

  @Test
  public void painterQueuesByPriorityAndSavesAndRestoresTheSound() {
    ScreenPainter painter = new ScreenPainter(0, 0, 1, 1);
    painter.loadSounds(new String[] {TUNE, TUNE, TUNE}, null, null, null);
    SoundPlayer p = (SoundPlayer) GameLaunch.get(painter, "engine");
    painter.playQueuedSound();
    assertNull("inactive: nothing plays", p.playingList.first());
    painter.setActive(true);
    // The low byte picks the sound (0x301 starts sound 1, 0x202 sound 2), and the upper bits set
    // the rank.
    painter.queueSound(0x500);
    painter.queueSound(0x302);  // lower value wins
    painter.queueSound(0x700);
    painter.queueSound(0x301);  // a tie goes to the newer
    // Only one of the four queued values plays: rank 3, queued last.
    painter.playQueuedSound();
    assertEquals(STARTED, GameLaunch.state(p, 1));
    assertNull(p.playingList.first().next);
    painter.suspendSound();
    assertEquals(Player.PREFETCHED, GameLaunch.state(p, 1));
    painter.queueSound(0x202);
    painter.resumeSound();  // 0x301 loses to 0x202
    painter.playQueuedSound();
    assertEquals(STARTED, GameLaunch.state(p, 2));
    assertFalse(STARTED == GameLaunch.state(p, 1));
    painter.queueSound(0x1000);  // bit 12: not kept for suspendSound
    painter.playQueuedSound();
    painter.suspendSound();
    painter.resumeSound();
    painter.playQueuedSound();
    // After resume sound 0 is not playing, so suspendSound kept nothing from 0x1000.
    assertFalse(STARTED == GameLaunch.state(p, 0));
  }
}
