/*
 * Stores MainViewModel's full class name as BindsModule's lazy map key; the typed field keeps that
 * class referenced so shrinking tools keep the string and class in step.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel;

import dagger.internal.DaggerGenerated;
import dagger.internal.IdentifierNameString;
import dagger.internal.KeepFieldType;

@IdentifierNameString
@DaggerGenerated
public final class MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel";

  @KeepFieldType
  static MainViewModel keepFieldType;
}
