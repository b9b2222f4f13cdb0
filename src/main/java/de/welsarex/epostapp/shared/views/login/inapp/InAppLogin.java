/*
 * Runs the inherited LoginPresenter login on a background thread after wiring its collaborators
 * from a Context. The create factory calls the private constructor, which fills all inherited
 * fields before the instance is returned, so login always finds them set. login hands the
 * inherited flow to BackgroundExecutor and returns at once.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.safe.logic.quota.ContextQuotaLoader;
import de.welsarex.epostapp.session.DefaultSessionLoader;
import de.welsarex.epostapp.shared.usecases.login.DefaultLoginUseCase;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.token.UserCredentialStore;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.tools.SharedConnectivityChecker;
import org.androidannotations.api.BackgroundExecutor;

public final class InAppLogin extends LoginPresenter {
   private Context context;

   private InAppLogin(Context context) {
      this.context = context;
      this.checkAccessToken();
   }

   public static InAppLogin create(Context context) {
      return new InAppLogin(context);
   }

   /**
    * Despite its name, this only assigns the inherited collaborators, each taken from a factory or
    * getInstance call keyed on the stored context.
    */
   private void checkAccessToken() {
      this.userPreferences = AppPreferences.getInstance(this.context);
      this.eventBus = EventBusProvider.getInstance(this.context);
      this.navigator = SharedViewNavigatorFactory.create(this.context);
      this.credentialValidator = DefaultLoginUseCase.create(this.context);
      this.connectivityChecker = SharedConnectivityChecker.getInstance(this.context);
      this.tokenService = ContextQuotaLoader.create(this.context);
      this.accessTokenProvider = DefaultSessionLoader.create(this.context);
      this.tracker = AppSettings.getInstance(this.context);
   }

   public void login(final UserCredentialStore credentials) {
      BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
         public void execute() {
            try {
               InAppLogin.super.login(credentials);
            } catch (Throwable throwable) {
               // Any failure, Errors included, goes to the process-wide default handler for the
               // worker thread instead of disappearing inside the executor.
               Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
            }
         }
      });
   }
}
