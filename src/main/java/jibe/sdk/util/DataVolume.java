/*
 * Holds a byte count and, on each set, picks the largest 1024-based unit the count reaches,
 * caching the count scaled to that unit for display.
 */
package jibe.sdk.util;

public class DataVolume {
	public static enum Unit {
		BYTE("B", 1),
		KILOBYTE("KB", 1024),
		MEGABYTE("MB", 1048576);
		
		private String symbol;
		private long divider;
		
		private Unit(String symbol, long divider) {
			this.symbol = symbol;
			this.divider = divider;
		}
		
		@Override
		public final String toString() {
			return symbol;
		}
		
		public final long getDivider() {
			return divider;
		}
		
		/**
		 * Negative or small counts fall through to BYTE, e.g. 1536 gives KILOBYTE.
		 */
		public static Unit getUnitFor(long l) {
		     return l >= MEGABYTE.getDivider() ? MEGABYTE
	    		 			: l >= KILOBYTE.getDivider() ? KILOBYTE : BYTE;
		}
	}

	private long bytes;
	private float scaledValue;
	private Unit unit;
	
	public DataVolume() {
		set(0);
	}
	
	public DataVolume(long l) {
		set(l);
	}
	
	public void set(long l) {
		this.bytes = l;
		this.unit = Unit.getUnitFor(this.bytes);
		// Float division keeps fractions, so 1536 bytes scales to 1.5.
		this.scaledValue = (float) this.bytes / (float) unit.getDivider();
	}
	
	public long getNumberOfBytes() {
		return bytes;
	}
	
	@Override
	public String toString() {
		// Whole bytes print without decimals, larger units with two, e.g. "1.50 KB".
		return String.format(unit==Unit.BYTE ? "%1$.0f %2$s" : "%1$.2f %2$s", scaledValue, unit.toString());
	}
}
