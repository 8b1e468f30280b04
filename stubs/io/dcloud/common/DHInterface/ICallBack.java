/* Stand-in for the host runtime's general callback. */
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object arg);
}
