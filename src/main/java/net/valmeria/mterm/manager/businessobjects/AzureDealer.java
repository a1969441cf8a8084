/*
 * Represents a dealer record with address parts, description, logo, coordinates, cashback figures,
 * a distance and a set of acceptance codes. The constructor first stores its arguments. It then
 * derives four boolean feature flags from the acceptance codes and decides whether the coordinates
 * form a usable location. There are no setters, so the derived values never change after
 * construction.
 */
package net.valmeria.mterm.manager.businessobjects;

import java.io.Serializable;
import java.math.BigDecimal;

public class AzureDealer implements Serializable {

	private String city;
	private String zip;
	private String street;
	private String region;
	private String district;
	private String companyName;
	private String address;
	private String description;
	private String logoUrl;
	private BigDecimal longitude;
	private BigDecimal latitude;
	private double cashBack;
	private double shoppingPoints;
	private BigDecimal distance;
	private boolean hasCashbackCard;
	private boolean hasOriginalCoupon;
	private boolean hasOnlineShopping;
	private boolean hasMobileCoupon;
	/**
	 * Starts true and is only ever cleared, by validateLocation. Nothing sets it back.
	 */
	private boolean hasValidLocation = true;

	private int[] acceptances;

	public AzureDealer(String city, String zip, String street, String region, String district,
					   String companyName, String address, String description, String logoUrl,
					   BigDecimal longitude, BigDecimal latitude, double cashBack, double shoppingPoints, BigDecimal distance, int[] acceptances) {
		this.city = city;
		this.zip = zip;
		this.street = street;
		this.region = region;
		this.district = district;
		this.companyName = companyName;
		this.address = address;
		this.description = description;
		this.logoUrl = logoUrl;
		this.longitude = longitude;
		this.latitude = latitude;
		this.cashBack = cashBack;
		this.shoppingPoints = shoppingPoints;
		this.distance = distance;
		this.acceptances = acceptances;

		// applyAcceptances reads acceptances.length, so a null array throws NullPointerException
		// here. An empty array leaves all four flags false.
		applyAcceptances();
		validateLocation();
	}

	private void validateLocation() {
		// A missing coordinate on either axis marks the location invalid. For example, latitude
		// 48.2 with a null longitude gives hasValidLocation false.
		if (latitude == null || longitude == null) {
			hasValidLocation = false;
		}
	}

	public boolean hasValidCashbackInfo() {
		// Both figures must be non-zero. cashBack 2.5 with shoppingPoints 0 returns false, while
		// 2.5 with 10 returns true. The test is exact inequality with 0, so negative values also
		// pass.
		return cashBack != 0 && shoppingPoints != 0;
	}

	public boolean hasValidLocation() {
		return hasValidLocation;
	}

	private void applyAcceptances() {
		for (int i = 0; i < acceptances.length; i++) {
			// Codes 1, 2, 5 and 9 each switch on one flag, and every other code is ignored. A
			// repeated code just sets the same flag again, and no code clears a flag.
			switch (acceptances[i]) {
				case 1:
					hasCashbackCard = true;
					break;
				case 2:
					hasOriginalCoupon = true;
					break;
				case 5:
					hasOnlineShopping = true;
					break;
				case 9:
					hasMobileCoupon = true;
					break;
				default:
					break;
			}
		}
	}

	public String getCity() {
		return city;
	}

	public String getZip() {
		return zip;
	}

	public String getStreet() {
		return street;
	}

	public String getRegion() {
		return region;
	}

	public String getDistrict() {
		return district;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public BigDecimal getLongitude() {
		return longitude;
	}

	public BigDecimal getLatitude() {
		return latitude;
	}

	public double getCashBack() {
		return cashBack;
	}

	public double getShoppingPoints() {
		return shoppingPoints;
	}

	public BigDecimal getDistance() {
		return distance;
	}

	public boolean isHasCashbackCard() {
		return hasCashbackCard;
	}

	public boolean isHasOriginalCoupon() {
		return hasOriginalCoupon;
	}

	public boolean isHasOnlineShopping() {
		return hasOnlineShopping;
	}

	public boolean isHasMobileCoupon() {
		return hasMobileCoupon;
	}
}
