/* Stand-in for the host runtime's running app. */
package io.dcloud.common.DHInterface;

public interface IApp {
    String obtainAppId();
}
