/*
 * Receives a picked Google Play services Place together with an address string.
 */
package net.valmeria.mterm.helper;

import com.google.android.gms.location.places.Place;

public interface IResultCallBack {
    void onPlacePick(Place place, String addresse);
}
