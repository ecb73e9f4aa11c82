/**
 * SoundPlayer's doubly linked list of SoundSlots, linked through next and previous. insert puts a
 * slot at the front, so the slot started last comes first and last() is the one started longest
 * ago.
 */
class SlotList {
  private SoundSlot head;
  private SoundSlot tail;
  private final SoundPlayer owner;

  SlotList(final SoundPlayer owner) {
    this.owner = owner;
  }

  public void add(final SoundSlot slot) {
    slot.next = null;
    slot.previous = tail;
    if (tail != null)
      tail.next = slot;
    else
      head = slot;
    tail = slot;
  }

  public void insert(final SoundSlot slot) {
    slot.previous = null;
    slot.next = head;
    if (head != null)
      head.previous = slot;
    else
      tail = slot;
    head = slot;
  }

  public SoundSlot first() {
    return head;
  }

  public SoundSlot last() {
    return tail;
  }

  // Takes the first slot off, null when the list is empty.
  public SoundSlot poll() {
    return head == null ? null : remove(head);
  }

  public SoundSlot remove(final SoundSlot slot) {
    if (slot.previous != null)
      slot.previous.next = slot.next;
    else
      head = slot.next;
    if (slot.next != null)
      slot.next.previous = slot.previous;
    else
      tail = slot.previous;
    slot.next = null;
    slot.previous = null;
    return slot;
  }
}
