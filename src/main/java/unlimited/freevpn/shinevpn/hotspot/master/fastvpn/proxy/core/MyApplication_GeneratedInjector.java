/*
 * MyApplication.onCreate casts the singleton component to this interface and calls it to inject
 * the application.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core;

/**
 * Hilt's member injector for the application, in the generated style.
 */
public interface MyApplication_GeneratedInjector {
    void injectMyApplication(MyApplication myApplication);
}
