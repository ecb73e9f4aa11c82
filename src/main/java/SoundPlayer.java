import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays named resources through players pooled in three slots. Group -1 may use up to maxChannels
 * at once, other groups play one sound at a time, and group -2 never plays.
 */
public class SoundPlayer {

	

	private String[] soundNames;

	protected int maxChannels = 2;
	protected SlotList playingList;
	protected SlotList freeList;

	protected int priorities[];
	protected int loopCounts[];
	protected int groups[];	
	protected boolean enabled[];
	private boolean[] loadFailed;

	public SoundPlayer() {
		super();
	}

	protected boolean paused = false;

	public void load(final Object soundSource,
			final int[] groups,
			final int[] priorities,
			final int[] loopCounts,
			final int[] playFreqs) {//playFreqs is ignored

		// Optional arrays must match the name count. Defaults are priority 0, group -1 and loop
		// count 1.
		if (!(soundSource instanceof String[]))
			throw new IllegalArgumentException("soundSource is not String array");

		soundNames = (String[]) soundSource;
		this.groups = groups;
		this.priorities = priorities;
		if ((groups != null &&
				soundNames.length != groups.length) ||
				(priorities != null &&
				soundNames.length != priorities.length) ||
				(loopCounts != null &&
				soundNames.length != loopCounts.length))
			throw new IllegalArgumentException("loadSoundsByName: lengths of arrays do not match");
		if (priorities == null)
			this.priorities = new int[soundNames.length];
		if (groups == null) {
			this.groups = new int[soundNames.length];
			for (int i = this.groups.length - 1; i >= 0; --i)
				this.groups[i] = -1;
		}
		this.loopCounts = loopCounts;
		if (loopCounts == null) {
			this.loopCounts = new int[soundNames.length];
			for (int i = this.loopCounts.length - 1; i >= 0; --i)
				this.loopCounts[i] = 1;
		}
		this.enabled = new boolean[soundNames.length];
		playingList = new SlotList(this);
		freeList = new SlotList(this);
		SoundSlot slot = null;
		// Three slots are created and all start free.
		for (int i = 2; i >= 0; --i) {
			slot = new SoundSlot(this);
			freeList.add(slot);
		}
		loadFailed = new boolean[soundNames.length];
	}

	boolean sizeReported = false;
	/**
	 * Only the first call reports the count; later calls return 0.
	 */
	public int getSoundCount() {
		if (!sizeReported) {
			sizeReported = true;
			return soundNames.length;
		}
		return 0;
	}

	protected boolean createPlayer(final int index, final SoundSlot slot) {
		final String fileName = soundNames[index];
		final String extension = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		String contentType;
		if (extension.equals(".mid"))
			contentType = "audio/midi";
		else if (extension.equals(".mp3"))
			contentType = "audio/mpeg";
		else if (extension.equals(".amr"))
			contentType = "audio/amr";
		else if (extension.equals(".wav"))
			contentType = "audio/wav";
		else
			throw new IllegalArgumentException("Unsupported sound type: " + extension);
		try {
			slot.player = Manager.createPlayer(
					GameScreen.openResource(this.getClass(), fileName), contentType);
			slot.index = index;
			// A loop count of 0 means loop forever, passed to the player as -1.
			if(loopCounts[index] != 0)
				slot.player.setLoopCount(loopCounts[index]);
			else
				slot.player.setLoopCount(-1);
		} catch (final IllegalArgumentException e) {
			// Clearing the name marks the sound unplayable, and play and setEnabled then skip it.
			// Other failures leave player null, so false is returned.
			soundNames[index] = null;//stop playing this sound
		} catch (final Exception err) {}
		return slot.player != null;
	}
	
	public void play(final int index, final boolean forceRestart) {
		if (groups[index] == -2 || soundNames[index] == null)
			return;
		SoundSlot playerToStop = null;
		SoundSlot playerToStart = null;
		int groupPlayerCount = 0;
		// Each started slot in the same group uses one channel. The latest one with priority at or
		// below the new sound's is chosen to stop, and is stopped only when no channel is left. If
		// channels run out before such a slot is found, the call returns.
		groupPlayerCount = groups[index] == -1 ? maxChannels : 1;
		SoundSlot pp = playingList.first();
		while (pp != null) {
			if (groups[pp.index] == groups[index] &&
					pp.player.getState() == Player.STARTED) {
				--groupPlayerCount;
				if (priorities[pp.index] <= priorities[index])
					playerToStop = pp;
				if (playerToStop == null) {
					if (groupPlayerCount <= 0) {
						//currently playing same or higher priority sound, can not interrupt
						return;
					}
				}
			}
			if (pp.index == index)
				playerToStart = pp;
			if (playerToStop != null && playerToStop == playerToStart)
				break;
			pp = pp.next;
		}
		if (playerToStart != null)
			playingList.remove(playerToStart);//detach, it is put back into the list below
		// Slots are taken in this order: a free slot, then the last playing slot that is not
		// started, then the slot chosen to stop; with none of them the call returns. A reused
		// slot's player is closed before a new one is made.
		if (playerToStart == null) {
			playerToStart = freeList.poll();
			if (playerToStart == null) {
				pp = playingList.last();
				while (pp != null) {
					if (pp.player.getState() != Player.STARTED) {
						playerToStart = playingList.remove(pp);
						break;
					}
					pp = pp.previous;
				}
				if (playerToStart == null) {
					if (playerToStop == null)
						return;
					playerToStart = playingList.remove(playerToStop);//start to play instead of the one that would be stopped
					playerToStop = null;
				}
				playerToStart.player.close();//original player removed, create new
				playerToStart.player = null;
			}
			if (!createPlayer(index, playerToStart)) {
				freeList.add(playerToStart);
				return;
			}
		}
		if (playerToStop != null && (groupPlayerCount <= 0 || playerToStop == playerToStart)) {
			// A sound restarting itself is rewound only when forceRestart is set.
			if (playerToStop != playerToStart || forceRestart) {
				try {
					playerToStop.player.stop();
					playerToStop.player.setMediaTime(0);
				} catch (final Exception e) {}
			}
		}
		// A player that is still started is reinserted and keeps playing.
		if (playerToStart.player.getState() == Player.STARTED) {
			playingList.insert(playerToStart);
			return;
		}
		playerToStart.ready = false;
		// Disabled sounds still take a slot and a player but are not started.
		if (enabled[index])
			try {
				playerToStart.player.start();
			} catch (final Exception err) {}
		playingList.insert(playerToStart);
	}
	

	public void setEnabled(final boolean enabled, final int[] indices) {
		if (indices == null) {
			for (int i = this.enabled.length - 1; i >= 0; --i)
				this.enabled[i] = enabled;
		} else {
			for (int i = indices.length - 1; i >= 0; --i)
				if (indices[i] >= 0 &&
						indices[i] < soundNames.length &&
						soundNames[indices[i]] != null)
					this.enabled[indices[i]] = enabled;
		}
	}

	public void stopAll() {
		// Rewinds every player but leaves the slots in the playing list for reuse.
		for (SoundSlot pp = playingList.first(); pp != null; pp = pp.next) {
			try {
				pp.player.stop();
				pp.player.setMediaTime(0);
				pp.ready = false;
			} catch (final Exception e) {}
		}
	}
}
