/*
 * Builds MainViewModel instances by taking one value from each of five providers and passing them
 * to the MainViewModel constructor. get() asks every provider again on each call, so each call
 * returns a new view model. create() wraps the providers for injection, and newInstance() builds a
 * view model from values that are already resolved.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel;

import network.BaseUrlManager;
import network.Repository;

import android.content.Context;

import com.squareup.moshi.Moshi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.OpenCore;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<Context> mContextProvider;

  private final Provider<Repository> repositoryProvider;

  private final Provider<Moshi> moshiProvider;

  private final Provider<BaseUrlManager> baseUrlManagerProvider;

  private final Provider<OpenCore> openCoreProvider;

  public MainViewModel_Factory(Provider<Context> mContextProvider,
      Provider<Repository> repositoryProvider, Provider<Moshi> moshiProvider,
      Provider<BaseUrlManager> baseUrlManagerProvider, Provider<OpenCore> openCoreProvider) {
    this.mContextProvider = mContextProvider;
    this.repositoryProvider = repositoryProvider;
    this.moshiProvider = moshiProvider;
    this.baseUrlManagerProvider = baseUrlManagerProvider;
    this.openCoreProvider = openCoreProvider;
  }

  @Override
  public MainViewModel get() {
    // The providers are read in the order the constructor takes its arguments; if any provider
    // throws, no view model is created.
    return newInstance(mContextProvider.get(), repositoryProvider.get(), moshiProvider.get(), baseUrlManagerProvider.get(), openCoreProvider.get());
  }

  public static MainViewModel_Factory create(Provider<Context> mContextProvider,
      Provider<Repository> repositoryProvider, Provider<Moshi> moshiProvider,
      Provider<BaseUrlManager> baseUrlManagerProvider, Provider<OpenCore> openCoreProvider) {
    return new MainViewModel_Factory(mContextProvider, repositoryProvider, moshiProvider, baseUrlManagerProvider, openCoreProvider);
  }

  /**
   * Static so that callers holding ready values can build a view model without wrapping them in
   * providers first.
   */
  public static MainViewModel newInstance(Context mContext, Repository repository, Moshi moshi,
      BaseUrlManager baseUrlManager, OpenCore openCore) {
    return new MainViewModel(mContext, repository, moshi, baseUrlManager, openCore);
  }
}
