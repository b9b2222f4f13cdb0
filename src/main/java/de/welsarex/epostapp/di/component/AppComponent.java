/*
 * Declares the entry points that fill the fields of objects which ask the application graph for
 * their dependencies themselves. Each inject method serves one class, and AppComponentBuilder
 * implements all of them.
 */
package de.welsarex.epostapp.di.component;

import dagger.android.AndroidInjector;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.login.LoginService2;
import de.welsarex.epostapp.rest.mailbox.MailboxService2;
import de.welsarex.epostapp.rest.safe.SafeRestClient;
import de.welsarex.epostapp.safe.logic.quota.QuotaLoader;
import de.welsarex.epostapp.safe.views.document.DocumentEntryView;
import de.welsarex.epostapp.shared.usecases.imprint.ImprintLoader;

/**
 * The application component (AppModule, PreferencesModule, ApiModule, NetModule, SecurityModule):
 * injects the application itself and the classes that ask it for their dependencies.
 */
public interface AppComponent extends AndroidInjector<EPostApplication> {

    /**
     * Sets the application's Android injectors; each of the other methods hands over the API
     * client, token store, preferences or image loader.
     */
    void inject(EPostApplication application);

    void inject(LoginService2 loginService);

    void inject(MailboxService2 mailboxService);

    void inject(SafeRestClient safeRestClient);

    void inject(ImprintLoader imprintLoader);

    void inject(QuotaLoader quotaLoader);

    void inject(PreferenceStore preferenceStore);

    void inject(DocumentEntryView documentEntryView);
}
