/*
 * Holds a position in one of two modes. The GPS mode stores latitude and longitude, and the cell
 * mode stores a cell id and an area code. The gpsEnabled flag records which constructor built the
 * object, and clone rebuilds through that same constructor.
 */
package jibe.common.data.datatype;

/**
 * Location that can be either gps coordinates or network coordinates
 *
 */
public class Location {

	private boolean gpsEnabled = false;
	
	//Used for GPS information
	private double latitude;
	private double longitude;

	//Used for cell network information
	private String cellId;
	private String locationAreaCode;

	
	public Location(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.gpsEnabled = true;
	}
	
	/**
	 * Latitude and longitude stay at their default 0.0 in this mode.
	 */
	public Location(String cellId, String locationAreaCode) {
		this.cellId = cellId;
		this.locationAreaCode = locationAreaCode;
		this.gpsEnabled = false;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCellId() {
		return cellId;
	}

	public String getLocationAreaCode() {
		return locationAreaCode;
	}

	public boolean isGpsEnabled() {
		return gpsEnabled;
	}
	
	/**
	 * Bounds are inclusive: 90.0 and -180.0 pass, while 90.5 fails. A cell-mode Location has 0.0
	 * for both values, so it also returns true.
	 */
	public boolean hasValidLatNLong() {
	    return !(this.latitude < -90.0 || this.latitude > 90.0 || this.longitude < -180.0 || this.longitude > 180.0);
	}
	
	/**
	 * Chooses the constructor by mode. A GPS copy therefore has null cell fields, and a cell copy
	 * has 0.0 coordinates.
	 */
	@Override
	public Location clone() {
		if (gpsEnabled) {
			return new Location(this.latitude, this.longitude);
		} else {
			return new Location(this.cellId, this.locationAreaCode);
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cellId == null) ? 0 : cellId.hashCode());
		// Uses the same values as Boolean.hashCode for true and false.
		result = prime * result + (gpsEnabled ? 1231 : 1237);
		long temp;
		temp = Double.doubleToLongBits(latitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((locationAreaCode == null) ? 0 : locationAreaCode.hashCode());
		temp = Double.doubleToLongBits(longitude);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Location other = (Location) obj;
		if (cellId == null) {
			if (other.cellId != null)
				return false;
		} else if (!cellId.equals(other.cellId))
			return false;
		if (gpsEnabled != other.gpsEnabled)
			return false;
		// Comparing bit patterns makes 0.0 and -0.0 unequal and makes NaN equal to itself, which
		// keeps equals consistent with hashCode.
		if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude))
			return false;
		if (locationAreaCode == null) {
			if (other.locationAreaCode != null)
				return false;
		} else if (!locationAreaCode.equals(other.locationAreaCode))
			return false;
		if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude))
			return false;
		return true;
	}
}
