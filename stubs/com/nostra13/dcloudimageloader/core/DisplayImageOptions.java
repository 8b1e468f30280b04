/* Stand-in for the image loader's display options; the ad feature only declares a field of it. */
package com.nostra13.dcloudimageloader.core;

public class DisplayImageOptions {
}
