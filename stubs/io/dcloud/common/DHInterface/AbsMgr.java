/* Stand-in for the host runtime's feature manager; the ad feature only passes it through. */
package io.dcloud.common.DHInterface;

public class AbsMgr {
}
