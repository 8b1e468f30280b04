/* Stand-in for the host runtime's start-up information. */
package io.dcloud.common.util;

public class BaseInfo {
    /** The runtime's channel line, fields separated by '|'; the third is the ad id. */
    public static String sChannel = "";
    /** The id of the app the runtime boots. */
    public static String sDefaultBootApp = "";
}
