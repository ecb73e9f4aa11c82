/*
 * A list node for SoundPlayer that pairs a Player with its sound index, which is -1 until
 * assigned.
 */
import javax.microedition.media.Player;

class SoundSlot
{
	public SoundSlot next;
	public SoundSlot previous;
	private final SoundPlayer owner;
	public int index;
	SoundSlot(final SoundPlayer owner)
	{
		super();
		this.owner = owner;
		index = -1;
	}
	public Player player;
	public boolean ready;
}
