package com.appnext.banners;

/**
 * Stand-in for the Appnext ad SDK's banner request: an empty request, as the app builds it.
 */
public class BannerAdRequest {
}
