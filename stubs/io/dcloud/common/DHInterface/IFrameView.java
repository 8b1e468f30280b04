/* Stand-in for the host runtime's frame view, a window of a running app. */
package io.dcloud.common.DHInterface;

public interface IFrameView {
    IApp obtainApp();
}
