/*
 * setRange takes the start value, the minimum and the maximum; every set clamps into that range,
 * reset returns to the start, and a minimum above the maximum wins.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class RangedValueTest {
  @Test
  public void everySetIsClampedToTheRange() {
    RangedValue value = new RangedValue();
    value.setRange(5, 0, 10);
    assertEquals(5, value.getValue());
    assertEquals(10, value.setValue(20));
    assertEquals(0, value.adjustValue(-30));
    value.reset();
    assertEquals(5, value.getValue());
    value.setRange(0, 10, 5);
    assertEquals("min wins over max", 10, value.setValue(7));
  }
}
