/* Stand-in for the host runtime's feature interface: the runtime's bridge calls a feature through it. */
package io.dcloud.common.DHInterface;

public interface IFeature {
    String execute(IWebview pWebViewImpl, String pActionName, String[] pJsArgs);

    void init(AbsMgr pFeatureMgr, String pFeatureName);

    void dispose(String pAppid);
}
