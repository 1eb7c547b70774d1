/*
 * Debug wrapper that forwards every update, then asserts the fraction never goes backwards.
 */
package norterex;

final class MonotonicProgress implements ProgressMonitor {

	final ProgressMonitor delegate;

	private long largestValue;
	private long largestMaxValue;

	MonotonicProgress(final ProgressMonitor delegate) {
		this.delegate = delegate;
		largestMaxValue = 1;
	}

	@Override
	public void setProgress(final long value, final long maxValue) {
		delegate.setProgress(value, maxValue);

		// Compares fractions by cross-multiplying: after 3 of 10, 5 of 20 gives 50 < 60 and
		// throws. The bad value has already been forwarded.
		if (value * largestMaxValue < largestValue * maxValue) {
			throw
				new AssertionFailedException(
					"value=" + value +
					", largestMaxValue=" + largestMaxValue +
					", largestValue=" + largestValue +
					", maxValue=" + maxValue
				);
		}

		largestValue = value;
		largestMaxValue = maxValue;
	}

	@Override
	public void setMessage(final String message) {
		delegate.setMessage(message);
	}
}
