/* Stand-in for the ad service's draw ad, a full-screen video in a page's feed; the page plays it. */
package io.dcloud.ads.core.v2.draw;

public class DCDrawAd {
}
