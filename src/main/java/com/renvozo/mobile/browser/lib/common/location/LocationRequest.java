package com.renvozo.mobile.browser.lib.common.location;

/**
 * Options of one LocationService.locate call; the defaults (a coarse fix) are all the callers use.
 */
public class LocationRequest {
}
