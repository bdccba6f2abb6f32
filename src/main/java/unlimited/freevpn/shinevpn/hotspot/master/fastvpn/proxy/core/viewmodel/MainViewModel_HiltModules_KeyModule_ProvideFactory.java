/*
 * Supplies KeyModule's marker value as a Factory: get() and provide() both return
 * KeyModule.provide(). create() hands out one shared instance, which is kept in a nested holder
 * class.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class MainViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static MainViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return MainViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, on first access, so INSTANCE is created lazily without
   * explicit locking.
   */
  public static final class InstanceHolder {
    static final MainViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new MainViewModel_HiltModules_KeyModule_ProvideFactory();

    private InstanceHolder() {
    }
  }
}
