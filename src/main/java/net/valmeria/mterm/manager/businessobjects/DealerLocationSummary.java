/*
 * Describes one dealer location with fixed coordinates and address, plus a mutable distance that
 * callers set before sorting. The natural ordering places nearer locations first.
 */
package net.valmeria.mterm.manager.businessobjects;

public class DealerLocationSummary implements Comparable<DealerLocationSummary>
{

	private String DealerLocationID;
	private boolean isMainLocation;
	private double latitude;
	private double longitude;
	private String address;

	/**
	 * Defaults to 0 until setDistanceToTablet runs. Locations without a distance therefore compare
	 * equal to each other and sort ahead of any location with a positive distance.
	 */
	private float distanceToTablet;

	public DealerLocationSummary(String dealerLocationID, boolean isMainLocation, double latitude, double longitude, String address)
	{
		this.DealerLocationID = dealerLocationID;
		this.isMainLocation = isMainLocation;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}

	public String getDealerLocationID()
	{
		return DealerLocationID;
	}

	public boolean isMainLocation()
	{
		return isMainLocation;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	public String getAddress()
	{
		return address;
	}

	public float getDistanceToTablet()
	{
		return distanceToTablet;
	}

	public void setDistanceToTablet(float distanceToTablet)
	{
		this.distanceToTablet = distanceToTablet;
	}

	/**
	 * Returns 1 when this location is farther, for example 120.5 against 80.0, -1 when nearer, and
	 * 0 otherwise. A NaN distance makes both tests false, so it compares equal to everything.
	 */
	@Override
	public int compareTo(DealerLocationSummary dealerLocationSummary)
	{
		if (this.distanceToTablet > dealerLocationSummary.distanceToTablet)
		{
			return 1;
		}
		else
		{
			if (this.distanceToTablet < dealerLocationSummary.distanceToTablet)
				return -1;
			else
				return 0;
		}
	}
}
