/* Stand-in for the host runtime's interface through which one part asks a feature for something. */
package io.dcloud.common.DHInterface;

public interface IWaiter {
    Object doForFeature(String pActionName, Object pArgs);
}
