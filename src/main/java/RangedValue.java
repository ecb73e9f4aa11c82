/**
 * Holds an int kept within minValue..maxValue by clamping on every set. setRange stores the bounds
 * and default and then resets to the default. For example, setRange(5, 0, 10) followed by
 * adjustValue(8) gives 10. A new instance holds 0 with range 0..0.
 */
public class RangedValue  {

	private int maxValue, minValue, value, defaultValue;

	public RangedValue() {
		super();
		maxValue =
		minValue =
		defaultValue =
		value = 0;
	}

	private int clampValue() {
		if (value > maxValue)
			value = maxValue;
		if (value < minValue)
			value = minValue;

		return  value;
	}

	public void setRange(
			final int defaultValue,
			final int minValue,
			final int maxValue) {
		this.maxValue = maxValue;
		this.minValue = minValue;
		this.defaultValue = defaultValue;
		reset();
	}

	public void reset() {
		setValue(defaultValue);
	}

	public int setValue(final int value) {
		this.value = value;
		clampValue();
		return this.value;
	}

	public int getValue() {
		return value;
	}

	public int adjustValue(final int delta) {
		setValue(value + delta);
		return value;
	}
}
