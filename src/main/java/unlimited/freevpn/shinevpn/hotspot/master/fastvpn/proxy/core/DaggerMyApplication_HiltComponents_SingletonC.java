/*
 * Assembles the application's dependency-injection graph as a Hilt component tree. A singleton
 * component creates and caches the network objects, and child components for the
 * activity-retained, activity, fragment, view, view-model and service scopes keep references to
 * their parents so they can reach those shared objects. Control enters through
 * builder().applicationContextModule(...).build(). Hilt then asks each component for child
 * builders, and each builder's build() throws if its required input was not supplied. Singletons
 * come from an id-switched provider wrapped in DoubleCheck, so each is built on its first get()
 * and reused after that, while MainViewModel is built fresh for every request.
 */
package unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core;

import network.ApiService;
import network.BaseUrlManager;
import network.DecryptionInterceptor;
import network.NetworkModule;
import network.Repository;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.squareup.moshi.Moshi;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.util.OpenCore;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel_HiltModules;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.core.viewmodel.MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import unlimited.freevpn.shinevpn.hotspot.master.fastvpn.proxy.mainApp.BaseActivity;

@DaggerGenerated
public final class DaggerMyApplication_HiltComponents_SingletonC {
    /**
     * The constructor is private so nothing can create this outer class; callers start from
     * builder().
     */
    private DaggerMyApplication_HiltComponents_SingletonC() {
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the ApplicationContextModule, the one module here that needs an instance because it
     * carries the application Context read by several bindings.
     */
    public static final class Builder {
        private ApplicationContextModule applicationContextModule;

        private Builder() {
        }

        public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
            // Preconditions.checkNotNull makes a null argument fail at this call rather than later
            // inside build().
            this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
            return this;
        }

        public MyApplication_HiltComponents.SingletonC build() {
            // If applicationContextModule(...) was never called, checkBuilderRequirement throws
            // here, so no component ever exists without a Context source.
            Preconditions.checkBuilderRequirement(this.applicationContextModule, ApplicationContextModule.class);
            return new SingletonCImpl(this.applicationContextModule);
        }
    }

    /**
     * Root component. It owns the seven cached singleton providers, and every child component
     * reaches shared objects through its reference to this instance.
     */
    public static final class SingletonCImpl extends MyApplication_HiltComponents.SingletonC {
        private final ApplicationContextModule applicationContextModule;
        /**
         * A self-reference kept under a fixed name so that providers and child builders receive
         * the root the same way the child components pass their own self-references.
         */
        private final SingletonCImpl singletonCImpl = this;
        /**
         * These provider fields stay null until initialize() runs in the constructor, and
         * SwitchingProvider reads them only inside get(). No binding may be requested before
         * construction finishes.
         */
        Provider<ApiService> provideApiServiceProvider;
        Provider<BaseUrlManager> provideBaseUrlManagerProvider;
        Provider<DecryptionInterceptor> provideDecryptionInterceptorProvider;
        Provider<OkHttpClient> provideDefaultOkHttpClientProvider;
        Provider<Moshi> provideMoshiProvider;
        Provider<OpenCore> provideOpenCoreProvider;
        Provider<Retrofit> provideRetrofitProvider;

        /**
         * One provider class serves all seven singleton bindings, and id selects which
         * NetworkModule method to call. Dependencies are fetched through the other cached provider
         * fields, so a first request for id 0 (ApiService) pulls in id 1 (Retrofit), then id 2
         * (OkHttpClient), then id 3 (DecryptionInterceptor), which needs ids 4 and 5. Each of
         * those is built once and then cached.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            private final int id;
            private final SingletonCImpl singletonCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                switch (this.id) {
                    case 0:
                        // checkNotNullFromProvides throws if the module method returns null, so a
                        // null never reaches a cache or a consumer.
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(this.singletonCImpl.provideRetrofitProvider.get()));
                    case 1:
                        // Retrofit gets the shared OkHttpClient and the shared BaseUrlManager.
                        // Because both come through DoubleCheck providers, they are the same
                        // instances that other bindings receive.
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideRetrofit(this.singletonCImpl.provideDefaultOkHttpClientProvider.get(), this.singletonCImpl.provideBaseUrlManagerProvider.get()));
                    case 2:
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDefaultOkHttpClient(this.singletonCImpl.provideDecryptionInterceptorProvider.get()));
                    case 3:
                        // The interceptor receives the application Context plus the same
                        // BaseUrlManager and OpenCore instances that MainViewModel and Repository
                        // later receive, so state held in those objects is shared among them.
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideDecryptionInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonCImpl.applicationContextModule), this.singletonCImpl.provideBaseUrlManagerProvider.get(), this.singletonCImpl.provideOpenCoreProvider.get()));
                    case 4:
                        // BaseUrlManager depends on Context and OpenCore. Its provider is called
                        // from cases 1 and 3 and from the view-model component, but DoubleCheck
                        // ensures it is created only once.
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideBaseUrlManager(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonCImpl.applicationContextModule), this.singletonCImpl.provideOpenCoreProvider.get()));
                    case 5:
                        // OpenCore takes no dependencies, so it ends every chain of get() calls in
                        // this switch.
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOpenCore());
                    case 6:
                        // No other singleton in this switch takes Moshi as a dependency. It is
                        // requested only when a MainViewModel is built.
                        return (T) Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideMoshi());
                    default:
                        // Any id without a case reaches this line. A new binding needs both a new
                        // case here and a matching id in initialize().
                        throw new AssertionError(this.id);
                }
            }
        }

        /**
         * The module is stored before initialize() runs, and cases 3 and 4 and the view-model
         * provider read it whenever they are invoked.
         */
        public SingletonCImpl(ApplicationContextModule applicationContextModule) {
            this.applicationContextModule = applicationContextModule;
            initialize(applicationContextModule);
        }

        /**
         * Nothing contributes to this set in this graph, so an empty immutable set is returned on
         * every call.
         */
        @Override
        public Set<Boolean> getDisableFragmentGetContextFix() {
            return ImmutableSet.of();
        }

        /**
         * Each SwitchingProvider is wrapped in DoubleCheck.provider, which turns it into a lazily
         * initialised, thread-safe single instance. Because every dependency is looked up inside
         * get(), the assignment order below does not matter as long as all seven fields are set
         * before the first request.
         */
        private void initialize(ApplicationContextModule applicationContextModule) {
            this.provideOpenCoreProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 5));
            this.provideBaseUrlManagerProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 4));
            this.provideDecryptionInterceptorProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 3));
            this.provideDefaultOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 2));
            this.provideRetrofitProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 1));
            this.provideApiServiceProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 0));
            // Moshi has id 6 and is assigned last, but nothing here depends on that position; it
            // is built only when first requested.
            this.provideMoshiProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, 6));
        }

        /**
         * The body is empty, so injecting the application object sets nothing and triggers none of
         * the providers.
         */
        @Override
        public void injectMyApplication(MyApplication myApplication) {
        }

        /**
         * Each call returns a new builder tied to this root. Hilt supplies the
         * SavedStateHandleHolder before calling build().
         */
        @Override
        public ActivityRetainedComponentBuilder retainedComponentBuilder() {
            return new ActivityRetainedCBuilder(this.singletonCImpl);
        }

        /**
         * Service components hang directly off the root with no activity-level parent, so they can
         * reach only singleton-scoped objects.
         */
        @Override
        public ServiceComponentBuilder serviceComponentBuilder() {
            return new ServiceCBuilder(this.singletonCImpl);
        }
    }

    /**
     * Builder for the activity-retained component. It requires a SavedStateHandleHolder before
     * build().
     */
    public static final class ActivityRetainedCBuilder implements MyApplication_HiltComponents.ActivityRetainedC.Builder {
        private SavedStateHandleHolder savedStateHandleHolder;
        private final SingletonCImpl singletonCImpl;

        private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
            // A null holder is rejected at once instead of surfacing in build().
            this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.ActivityRetainedC build() {
            // If savedStateHandleHolder(...) was skipped, this throws and no retained component is
            // made.
            Preconditions.checkBuilderRequirement(this.savedStateHandleHolder, SavedStateHandleHolder.class);
            return new ActivityRetainedCImpl(this.singletonCImpl, this.savedStateHandleHolder);
        }
    }

    /**
     * Activity-retained component. Its only binding is the ActivityRetainedLifecycle, and it
     * passes itself as parent to every activity component it builds.
     */
    public static final class ActivityRetainedCImpl extends MyApplication_HiltComponents.ActivityRetainedC {
        private final ActivityRetainedCImpl activityRetainedCImpl = this;
        private final SingletonCImpl singletonCImpl;
        Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

        /**
         * A switch provider with a single id, 0, which yields the retained lifecycle object.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            private final int id;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final SingletonCImpl singletonCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id == 0) {
                    // The lifecycle comes from Hilt's lifecycle-module factory with no arguments
                    // taken from this graph.
                    return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
                }
                throw new AssertionError(this.id);
            }
        }

        public ActivityRetainedCImpl(SingletonCImpl singletonCImpl, SavedStateHandleHolder savedStateHandleHolder) {
            this.singletonCImpl = singletonCImpl;
            initialize(savedStateHandleHolder);
        }

        private void initialize(SavedStateHandleHolder savedStateHandleHolder) {
            // DoubleCheck caches the lifecycle, so every getActivityRetainedLifecycle() call on
            // one retained component returns the same object.
            this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, 0));
        }

        @Override
        public ActivityComponentBuilder activityComponentBuilder() {
            // Each activity builder carries both the root and this retained component, so activity
            // components sharing a retained component share its lifecycle and view-model builder
            // parent.
            return new ActivityCBuilder(this.singletonCImpl, this.activityRetainedCImpl);
        }

        @Override
        public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
            return (ActivityRetainedLifecycle) this.provideActivityRetainedLifecycleProvider.get();
        }
    }

    /**
     * Builder for the per-activity component. It requires a non-null Activity before build().
     */
    public static final class ActivityCBuilder implements MyApplication_HiltComponents.ActivityC.Builder {
        private Activity activity;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;

        private ActivityCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ActivityCBuilder activity(Activity activity) {
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.ActivityC build() {
            // build() throws if activity(...) was never called.
            Preconditions.checkBuilderRequirement(this.activity, Activity.class);
            return new ActivityCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activity);
        }
    }

    /**
     * Activity component. It supplies the view-model factory inputs and hands out builders for
     * fragment and view components.
     */
    public static final class ActivityCImpl extends MyApplication_HiltComponents.ActivityC {
        private final ActivityCImpl activityCImpl = this;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;

        public ActivityCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, Activity activity) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Combines the view-model key map with a new ViewModelCBuilder whose parent is the
            // retained component, not the activity. View models built through it can therefore
            // reach singleton and retained-scope objects only. A new factory object is created on
            // every call.
            return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(this.singletonCImpl, this.activityRetainedCImpl));
        }

        @Override
        public Map<Class<?>, Boolean> getViewModelKeys() {
            // The single key is a class-name string rather than a Class. LazyClassKeyMap turns
            // these string keys into class lookups only when the map is queried.
            String lazyClassKeyName = MainViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName;
            // The map's only value comes from the KeyModule provider for MainViewModel, so this
            // map never holds more than one entry.
            Boolean value = MainViewModel_HiltModules.KeyModule.provide();
            return LazyClassKeyMap.of(ImmutableMap.of(lazyClassKeyName, value));
        }

        @Override
        public ViewModelComponentBuilder getViewModelComponentBuilder() {
            // A new builder is returned per call, parented on the retained component as in
            // getHiltInternalFactoryFactory().
            return new ViewModelCBuilder(this.singletonCImpl, this.activityRetainedCImpl);
        }

        @Override
        public FragmentComponentBuilder fragmentComponentBuilder() {
            // Fragment builders receive this activity component as well, so fragment components
            // can delegate back to it.
            return new FragmentCBuilder(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl);
        }

        @Override
        public ViewComponentBuilder viewComponentBuilder() {
            return new ViewCBuilder(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl);
        }

        /**
         * The body is empty, so injecting a BaseActivity assigns nothing from this graph.
         */
        @Override
        public void injectBaseActivity(BaseActivity baseActivity) {
        }
    }

    /**
     * Builder for the per-fragment component. It requires a non-null Fragment before build().
     */
    public static final class FragmentCBuilder implements MyApplication_HiltComponents.FragmentC.Builder {
        private Fragment fragment;
        private final ActivityCImpl activityCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;

        private FragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public FragmentCBuilder fragment(Fragment fragment) {
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.FragmentC build() {
            // build() throws if fragment(...) was never called.
            Preconditions.checkBuilderRequirement(this.fragment, Fragment.class);
            return new FragmentCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragment);
        }
    }

    /**
     * Fragment component. It adds no bindings of its own and forwards view-model factory requests
     * to its activity.
     */
    public static final class FragmentCImpl extends MyApplication_HiltComponents.FragmentC {
        private final ActivityCImpl activityCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final FragmentCImpl fragmentCImpl = this;
        private final SingletonCImpl singletonCImpl;

        public FragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, Fragment fragment) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
            // Delegating to the host activity gives a fragment the same view-model keys and
            // builder parent as its activity. Each call still yields a new factory object, because
            // the activity method creates one every time.
            return this.activityCImpl.getHiltInternalFactoryFactory();
        }

        @Override
        public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
            // Views created inside a fragment get a builder that records the whole parent chain
            // down to this fragment component.
            return new ViewWithFragmentCBuilder(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragmentCImpl);
        }
    }

    /**
     * Builder for a view component attached under a fragment. It requires a non-null View.
     */
    public static final class ViewWithFragmentCBuilder implements MyApplication_HiltComponents.ViewWithFragmentC.Builder {
        private final ActivityCImpl activityCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final FragmentCImpl fragmentCImpl;
        private final SingletonCImpl singletonCImpl;
        private View view;

        private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }

        @Override
        public ViewWithFragmentCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.ViewWithFragmentC build() {
            // build() throws if view(...) was never called.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewWithFragmentCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.fragmentCImpl, this.view);
        }
    }

    /**
     * View-with-fragment component. It keeps references to all four ancestors but defines no
     * bindings of its own.
     */
    public static final class ViewWithFragmentCImpl extends MyApplication_HiltComponents.ViewWithFragmentC {
        private final ActivityCImpl activityCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final FragmentCImpl fragmentCImpl;
        private final SingletonCImpl singletonCImpl;
        private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

        public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, FragmentCImpl fragmentCImpl, View view) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
            this.fragmentCImpl = fragmentCImpl;
        }
    }

    /**
     * Builder for a view component attached straight to an activity with no fragment in between.
     * It requires a non-null View.
     */
    public static final class ViewCBuilder implements MyApplication_HiltComponents.ViewC.Builder {
        private final ActivityCImpl activityCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;
        private View view;

        private ViewCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }

        @Override
        public ViewCBuilder view(View view) {
            this.view = Preconditions.checkNotNull(view);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.ViewC build() {
            // build() throws if view(...) was never called.
            Preconditions.checkBuilderRequirement(this.view, View.class);
            return new ViewCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.activityCImpl, this.view);
        }
    }

    /**
     * View component under an activity. It keeps parent references only and has no bindings.
     */
    public static final class ViewCImpl extends MyApplication_HiltComponents.ViewC {
        private final ActivityCImpl activityCImpl;
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private final SingletonCImpl singletonCImpl;
        private final ViewCImpl viewCImpl = this;

        public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl, View view) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            this.activityCImpl = activityCImpl;
        }
    }

    /**
     * Builder for the per-view-model component. Both a SavedStateHandle and a ViewModelLifecycle
     * must be set before build().
     */
    public static final class ViewModelCBuilder implements MyApplication_HiltComponents.ViewModelC.Builder {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        private SavedStateHandle savedStateHandle;
        private final SingletonCImpl singletonCImpl;
        private ViewModelLifecycle viewModelLifecycle;

        private ViewModelCBuilder(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
        }

        @Override
        public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
            this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
            return this;
        }

        @Override
        public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
            this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.ViewModelC build() {
            Preconditions.checkBuilderRequirement(this.savedStateHandle, SavedStateHandle.class);
            // Both requirements are checked in turn, and the first missing one throws, so a
            // component is built only with both inputs present.
            Preconditions.checkBuilderRequirement(this.viewModelLifecycle, ViewModelLifecycle.class);
            return new ViewModelCImpl(this.singletonCImpl, this.activityRetainedCImpl, this.savedStateHandle, this.viewModelLifecycle);
        }
    }

    /**
     * View-model component. It maps the MainViewModel key to its provider and builds a Repository
     * for each MainViewModel.
     */
    public static final class ViewModelCImpl extends MyApplication_HiltComponents.ViewModelC {
        private final ActivityRetainedCImpl activityRetainedCImpl;
        Provider<MainViewModel> mainViewModelProvider;
        private final SingletonCImpl singletonCImpl;
        private final ViewModelCImpl viewModelCImpl = this;

        /**
         * A switch provider whose only id, 0, constructs a MainViewModel.
         */
        public static final class SwitchingProvider<T> implements Provider<T> {
            private final int id;
            private final ActivityRetainedCImpl activityRetainedCImpl;
            private final SingletonCImpl singletonCImpl;
            private final ViewModelCImpl viewModelCImpl;

            public SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
                this.singletonCImpl = singletonCImpl;
                this.activityRetainedCImpl = activityRetainedCImpl;
                this.viewModelCImpl = viewModelCImpl;
                this.id = id;
            }

            @Override
            public T get() {
                if (this.id == 0) {
                    // Each call builds a new MainViewModel with the application Context, a new
                    // Repository, and the shared Moshi, BaseUrlManager and OpenCore singletons. On
                    // the first use in the process this can trigger creation of the whole
                    // singleton network chain through repository().
                    return (T) new MainViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(this.singletonCImpl.applicationContextModule), this.viewModelCImpl.repository(), this.singletonCImpl.provideMoshiProvider.get(), this.singletonCImpl.provideBaseUrlManagerProvider.get(), this.singletonCImpl.provideOpenCoreProvider.get());
                }
                throw new AssertionError(this.id);
            }
        }

        public ViewModelCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            this.singletonCImpl = singletonCImpl;
            this.activityRetainedCImpl = activityRetainedCImpl;
            initialize(savedStateHandle, viewModelLifecycle);
        }

        private void initialize(SavedStateHandle savedStateHandle, ViewModelLifecycle viewModelLifecycle) {
            // Unlike the root's providers, this one is not wrapped in DoubleCheck, so every get()
            // yields a new MainViewModel and a new Repository.
            this.mainViewModelProvider = new SwitchingProvider(this.singletonCImpl, this.activityRetainedCImpl, this.viewModelCImpl, 0);
        }

        @Override
        public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
            // The key comes from the BindsModule lazy-key holder, which is a separate holder from
            // the one read in getViewModelKeys(). The map pairs that key with the MainViewModel
            // provider.
            String lazyClassKeyName = MainViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName;
            Provider<MainViewModel> mainViewModelProvider = this.mainViewModelProvider;
            // The provider is cast to the raw Provider type because Java generics are invariant,
            // and a Provider<MainViewModel> cannot otherwise sit in a map whose values are
            // Provider<ViewModel>.
            return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>of(lazyClassKeyName, (Provider) mainViewModelProvider));
        }

        @Override
        public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
            // No view model in this graph uses assisted injection, so the assisted map is always
            // empty.
            return ImmutableMap.of();
        }

        /**
         * Returns a new Repository on each call. Its ApiService and BaseUrlManager are the cached
         * singletons, so separate Repository objects share one network stack.
         */
        public Repository repository() {
            return new Repository(this.singletonCImpl.provideApiServiceProvider.get(), this.singletonCImpl.provideBaseUrlManagerProvider.get());
        }
    }

    /**
     * Builder for the per-service component. It requires a non-null Service before build().
     */
    public static final class ServiceCBuilder implements MyApplication_HiltComponents.ServiceC.Builder {
        private Service service;
        private final SingletonCImpl singletonCImpl;

        private ServiceCBuilder(SingletonCImpl singletonCImpl) {
            this.singletonCImpl = singletonCImpl;
        }

        @Override
        public ServiceCBuilder service(Service service) {
            this.service = Preconditions.checkNotNull(service);
            return this;
        }

        @Override
        public MyApplication_HiltComponents.ServiceC build() {
            // build() throws if service(...) was never called.
            Preconditions.checkBuilderRequirement(this.service, Service.class);
            return new ServiceCImpl(this.singletonCImpl, this.service);
        }
    }

    /**
     * Service component. It keeps only the root reference, so anything injected into a service can
     * come only from singleton scope.
     */
    public static final class ServiceCImpl extends MyApplication_HiltComponents.ServiceC {
        private final ServiceCImpl serviceCImpl = this;
        private final SingletonCImpl singletonCImpl;

        public ServiceCImpl(SingletonCImpl singletonCImpl, Service service) {
            this.singletonCImpl = singletonCImpl;
        }
    }
}
