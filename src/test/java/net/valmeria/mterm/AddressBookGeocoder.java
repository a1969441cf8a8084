package net.valmeria.mterm;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The device's geocoding service for the tests (a shadow of {@link Geocoder}): a small address
 * book that every Geocoder the app makes answers from. Robolectric's own shadow answers only what
 * a test sets on one Geocoder instance, and the app and the Places stand-in make their own.
 * Use with {@code @Config(shadows = AddressBookGeocoder.class)}.
 */
@Implements(Geocoder.class)
public class AddressBookGeocoder {

    private static final List<Address> BOOK = new ArrayList<>();

    /**
     * Puts an address into the book: street and number, postcode, town, region (admin area),
     * district (sub-admin area, may be null), country code and position.
     */
    public static void add(String street, String zip, String city, String region, String district, String countryCode,
            double latitude, double longitude) {
        Address address = new Address(Locale.ROOT);
        address.setThoroughfare(street);
        address.setPostalCode(zip);
        address.setLocality(city);
        address.setAdminArea(region);
        address.setSubAdminArea(district);
        address.setCountryCode(countryCode);
        address.setCountryName(new Locale("", countryCode).getDisplayCountry(Locale.ENGLISH));
        address.setAddressLine(0, street + ", " + (zip != null ? zip + " " : "") + city + ", " + address.getCountryName());
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        BOOK.add(address);
    }

    @Resetter
    public static void reset() {
        BOOK.clear();
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * The addresses whose text holds every word of the name (ignoring case), in the book's order.
     */
    @Implementation(minSdk = 33)
    protected void getFromLocationName(String locationName, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : BOOK) {
            boolean matches = true;
            for (String word : locationName.toLowerCase(Locale.ROOT).split("[\\s,]+")) {
                matches &= address.getAddressLine(0).toLowerCase(Locale.ROOT).contains(word);
            }
            if (matches && found.size() < maxResults) {
                found.add(address);
            }
        }
        listener.onGeocode(found);
    }

    /**
     * The addresses of the book, nearest to the position first.
     */
    @Implementation
    protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
        List<Address> found = new ArrayList<>(BOOK);
        found.sort(Comparator.comparingDouble(address -> distance(address, latitude, longitude)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    private static float distance(Address address, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, address.getLatitude(), address.getLongitude(), result);
        return result[0];
    }
}
