/*
 * Declares the method through which BaseActivity's component injects its fields.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp;

/**
 * Hilt's member injector for BaseActivity, in the generated style.
 */
public interface BaseActivity_GeneratedInjector {
    void injectBaseActivity(BaseActivity baseActivity);
}
