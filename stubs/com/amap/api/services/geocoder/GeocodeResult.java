// Stand-in for AMap's GeocodeResult (com.amap.api.services.geocoder.GeocodeResult); the stand-in
// does no forward geocoding, so it carries nothing.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
