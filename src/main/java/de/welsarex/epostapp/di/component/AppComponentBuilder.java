/*
 * Builder takes the application, and build() checks that it was given before constructing the
 * component. initialize then wires one Provider per dependency, in the order their dependencies
 * require. Each inject method fetches values from these providers and passes them to the injector
 * helper of its target class. Providers wrapped in DoubleCheck hand out one shared instance; this
 * class does not cache the others.
 */
package de.welsarex.epostapp.di.component;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.squareup.picasso.Picasso;

import dagger.android.DaggerApplication_MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SetFactory;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.EPostApiClient_Factory;
import de.welsarex.epostapp.api.di.modules.ApiModule_AuthenticatorFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_DefaultHeaderInterceptorFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_FileConverterFactoryFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_GsonConverterFactoryFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_HtmlFileConverterFactoryFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_OkHttpInterceptorsFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_PlainResponseConverterFactoryFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_ProvideGsonFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_RetrofitBuilderFactory;
import de.welsarex.epostapp.api.di.modules.ApiModule_TypeAdapterFactoriesFactory;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.preferences.PreferenceStoreInjector;
import de.welsarex.epostapp.di.ApiConfigurationFactory;
import de.welsarex.epostapp.di.AppIdFactory;
import de.welsarex.epostapp.di.CacheDirFactory;
import de.welsarex.epostapp.di.CertificatePinningFactory;
import de.welsarex.epostapp.di.FlagFactory;
import de.welsarex.epostapp.di.HttpClientFactory;
import de.welsarex.epostapp.di.KeyStoreArrayFactory;
import de.welsarex.epostapp.di.SessionTokenFactory;
import de.welsarex.epostapp.di.SharedPreferencesFactory;
import de.welsarex.epostapp.di.TokenStoreFactory;
import de.welsarex.epostapp.net.CertificatePinning;
import de.welsarex.epostapp.net.di.modules.NetModule_CertificatePinningFactory;
import de.welsarex.epostapp.net.di.modules.NetModule_OkHttpCacheFactory;
import de.welsarex.epostapp.net.di.modules.NetModule_OkHttpClientFactory;
import de.welsarex.epostapp.net.di.modules.SecurityModule_SslSocketFactoryFactory;
import de.welsarex.epostapp.net.di.modules.SecurityModule_TrustManagersFactory;
import de.welsarex.epostapp.net.http.DefaultHeaderInterceptor;
import de.welsarex.epostapp.rest.login.LoginMembersInjector;
import de.welsarex.epostapp.rest.login.LoginService2;
import de.welsarex.epostapp.rest.mailbox.MailboxMembersInjector;
import de.welsarex.epostapp.rest.mailbox.MailboxService2;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.rest.safe.SafeRestClientMembersInjector;
import de.welsarex.epostapp.safe.logic.quota.QuotaApiInjector;
import de.welsarex.epostapp.safe.logic.quota.QuotaLoader;
import de.welsarex.epostapp.safe.views.document.DocumentEntryView;
import de.welsarex.epostapp.safe.views.document.DocumentEntryViewInjector;
import de.welsarex.epostapp.shared.usecases.imprint.ImprintLoader;
import de.welsarex.epostapp.shared.usecases.imprint.ImprintLoaderInjector;
import de.welsarex.epostapp.storage.PrefsTokenStore;

import java.io.File;
import java.lang.annotation.Annotation;
import java.security.KeyStore;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The AppComponent as Dagger generates it from the modules' factories. build() only wires
 * providers; nothing is created before it is first asked for. The EPostApiClient, its
 * configuration and the OkHttpClient are single instances (the client registers itself as token
 * refresher with the OkHttpClient's authenticator, and Retrofit must use that same client).
 */
public final class AppComponentBuilder implements AppComponent {

    /**
     * This field and the next wrap the same application object, once as Application and once as
     * Context, for factories that ask for either type.
     */
    private Provider<Application> applicationProvider;
    private Provider<Context> contextProvider;
    private Provider<File> cacheDirProvider;
    /**
     * Supplied from the application; together with the cache directory it feeds the file converter
     * factory.
     */
    private Provider<byte[]> sessionTokenProvider;
    /**
     * Taken from AppIdFactory; in this class only the default header interceptor uses it.
     */
    private Provider<String> userAgentProvider;
    /**
     * The image loader, built from the context; only DocumentEntryView receives it.
     */
    private Provider<Picasso> picassoProvider;
    private Provider<PrefsTokenStore> tokenStoreProvider;
    /**
     * Wrapped in DoubleCheck, so the interceptors, the authenticator and the API client all share
     * one configuration object.
     */
    private Provider<EPostApiClient.Configuration> configurationProvider;
    private Provider<CertificatePinning> certificatePinningProvider;
    private Provider<KeyStore[]> keyStoresProvider;
    /**
     * One Boolean shared by the trust manager factory and the OkHttpClient factory.
     */
    private Provider<Boolean> flagProvider;
    private Provider<SharedPreferences> sharedPreferencesProvider;
    private Provider<Set<TypeAdapterFactory>> typeAdapterFactoriesProvider;
    private Provider<Gson> gsonProvider;
    /**
     * Each converter factory is paired with an annotation class; the set holds four entries.
     */
    private Provider<Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>>> converterFactoriesProvider;
    private Provider<Set<Interceptor>> interceptorsProvider;
    private Provider<Authenticator> authenticatorProvider;
    private Provider<DefaultHeaderInterceptor> defaultHeaderInterceptorProvider;
    private Provider<Cache> cacheProvider;
    private Provider<X509TrustManager[]> trustManagersProvider;
    private Provider<SSLSocketFactory> sslSocketFactoryProvider;
    /**
     * Wrapped in DoubleCheck, so the cache, the interceptors, the authenticator and the TLS setup
     * all go into one client.
     */
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Retrofit.Builder> retrofitBuilderProvider;
    private Provider<EPostApiClient> ePostApiClientProvider;

    /**
     * Reachable only through Builder.build(), which has already checked that the application is
     * set.
     */
    private AppComponentBuilder(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Order matters: each factory receives the provider objects themselves when it is created. A
     * provider field that is assigned later would still be null at that point and would be passed
     * on as null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(Builder builder) {
        // InstanceFactory returns the given object on every get(); both fields wrap the same
        // application.
        applicationProvider = InstanceFactory.<Application>create(builder.application);
        contextProvider = InstanceFactory.<Context>create(builder.application);
        // Only describes how to create values; nothing runs until some get() call reaches this
        // provider.
        cacheDirProvider = CacheDirFactory.create(applicationProvider);
        sessionTokenProvider = SessionTokenFactory.create(applicationProvider);
        userAgentProvider = AppIdFactory.getInstance();
        picassoProvider = HttpClientFactory.create(contextProvider);
        tokenStoreProvider = TokenStoreFactory.create(contextProvider);
        // DoubleCheck builds the configuration on the first get(), from the context and the token
        // store, and returns that same object afterwards.
        configurationProvider = DoubleCheck.provider(ApiConfigurationFactory.create(contextProvider, tokenStoreProvider));
        certificatePinningProvider = NetModule_CertificatePinningFactory.create(CertificatePinningFactory.create(contextProvider));
        keyStoresProvider = KeyStoreArrayFactory.create(contextProvider);
        flagProvider = FlagFactory.getInstance();
        sharedPreferencesProvider = SharedPreferencesFactory.create(contextProvider);
        typeAdapterFactoriesProvider = ApiModule_TypeAdapterFactoriesFactory.create();
        gsonProvider = ApiModule_ProvideGsonFactory.create(typeAdapterFactoriesProvider);
        // The builder arguments give room for four single providers and zero set providers, which
        // matches the four addProvider calls.
        converterFactoriesProvider = SetFactory.<Map.Entry<Class<? extends Annotation>, Converter.Factory>>builder(4, 0)
                .addProvider(ApiModule_FileConverterFactoryFactory.create(sessionTokenProvider, cacheDirProvider))
                .addProvider(ApiModule_GsonConverterFactoryFactory.create(gsonProvider))
                .addProvider(ApiModule_HtmlFileConverterFactoryFactory.create())
                .addProvider(ApiModule_PlainResponseConverterFactoryFactory.create())
                .build();
        // The interceptors and the authenticator both read the single configuration instance set
        // up above.
        interceptorsProvider = ApiModule_OkHttpInterceptorsFactory.create(configurationProvider);
        authenticatorProvider = ApiModule_AuthenticatorFactory.create(configurationProvider);
        defaultHeaderInterceptorProvider = ApiModule_DefaultHeaderInterceptorFactory.create(userAgentProvider);
        cacheProvider = NetModule_OkHttpCacheFactory.create(cacheDirProvider);
        // Trust managers come from the key stores and the flag; the SSL socket factory is made
        // from those trust managers, and the client factory receives both.
        trustManagersProvider = SecurityModule_TrustManagersFactory.create(keyStoresProvider, flagProvider);
        sslSocketFactoryProvider = SecurityModule_SslSocketFactoryFactory.create(trustManagersProvider);
        // Eight providers go in; none of them is resolved until the client is first requested.
        okHttpClientProvider = DoubleCheck.provider(NetModule_OkHttpClientFactory.create(flagProvider, cacheProvider,
                defaultHeaderInterceptorProvider, authenticatorProvider, interceptorsProvider, sslSocketFactoryProvider,
                trustManagersProvider, certificatePinningProvider));
        // Not wrapped in DoubleCheck here; what it yields depends on the shared OkHttpClient
        // provider and the converter set.
        retrofitBuilderProvider = ApiModule_RetrofitBuilderFactory.create(okHttpClientProvider, converterFactoriesProvider);
        // Takes the same configuration and client providers as the interceptors and the
        // authenticator, so all of them work on shared state.
        ePostApiClientProvider = DoubleCheck.provider(EPostApiClient_Factory.create(configurationProvider,
                okHttpClientProvider, retrofitBuilderProvider));
    }

    /**
     * Returns a new injector on each call; the type parameter only fits it to each setter's type.
     */
    private <T> DispatchingAndroidInjector<T> dispatchingAndroidInjector() {
        // No activity, fragment, service, receiver or provider injectors are contributed.
        return DispatchingAndroidInjector_Factory.newInstance(
                Collections.<Class<?>, Provider<dagger.android.AndroidInjector.Factory<?>>>emptyMap(),
                Collections.<String, Provider<dagger.android.AndroidInjector.Factory<?>>>emptyMap());
    }

    @Override
    public void inject(EPostApplication application) {
        // Each of the five Android component kinds gets its own empty injector, and
        // injectSetInjected is called after all five are set.
        DaggerApplication_MembersInjector.injectActivityInjector(application, this.<android.app.Activity>dispatchingAndroidInjector());
        DaggerApplication_MembersInjector.injectBroadcastReceiverInjector(application, this.<android.content.BroadcastReceiver>dispatchingAndroidInjector());
        DaggerApplication_MembersInjector.injectFragmentInjector(application, this.<android.app.Fragment>dispatchingAndroidInjector());
        DaggerApplication_MembersInjector.injectServiceInjector(application, this.<android.app.Service>dispatchingAndroidInjector());
        DaggerApplication_MembersInjector.injectContentProviderInjector(application, this.<android.content.ContentProvider>dispatchingAndroidInjector());
        DaggerApplication_MembersInjector.injectSetInjected(application);
    }

    @Override
    public void inject(LoginService2 loginService) {
        // tokenStoreProvider is not wrapped in DoubleCheck here, so whether the store is shared
        // depends on its factory.
        LoginMembersInjector.injectStorage(loginService, tokenStoreProvider.get());
        LoginMembersInjector.injectApiClient(loginService, ePostApiClientProvider.get());
    }

    @Override
    public void inject(MailboxService2 mailboxService) {
        // Every method that takes the API client calls ePostApiClientProvider.get(), so all of
        // them receive the same instance.
        MailboxMembersInjector.injectApiClient(mailboxService, ePostApiClientProvider.get());
    }

    @Override
    public void inject(SafeRestClient safeRestClient) {
        SafeRestClientMembersInjector.injectMembers(safeRestClient, ePostApiClientProvider.get());
    }

    @Override
    public void inject(ImprintLoader imprintLoader) {
        ImprintLoaderInjector.setApiClient(imprintLoader, ePostApiClientProvider.get());
    }

    @Override
    public void inject(QuotaLoader quotaLoader) {
        QuotaApiInjector.injectApiClient(quotaLoader, ePostApiClientProvider.get());
    }

    @Override
    public void inject(PreferenceStore preferenceStore) {
        // Needs only the shared preferences and nothing from the network graph.
        PreferenceStoreInjector.injectPreferences(preferenceStore, sharedPreferencesProvider.get());
    }

    @Override
    public void inject(DocumentEntryView documentEntryView) {
        DocumentEntryViewInjector.setPicasso(documentEntryView, picassoProvider.get());
    }

    /**
     * Collects the one required input; the application is also the Context given to every
     * context-based factory.
     */
    public static final class Builder {
        private EPostApplication application;

        private Builder() {
        }

        public Builder application(EPostApplication application) {
            // A null application fails here at once instead of later inside build().
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        public AppComponent build() {
            // Throws IllegalStateException when application(...) was never called.
            Preconditions.checkBuilderRequirement(application, EPostApplication.class);
            return new AppComponentBuilder(this);
        }
    }
}
