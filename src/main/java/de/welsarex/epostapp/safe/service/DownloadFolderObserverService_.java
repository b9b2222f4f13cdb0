/*
 * Concrete service that fills the base class's collaborators from the service itself and offers a
 * builder for intents that start it.
 */
package de.welsarex.epostapp.safe.service;

import android.app.NotificationManager;
import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.ui.NotificationHelperFactory;
import de.welsarex.epostapp.util2.AppSettings;

public final class DownloadFolderObserverService_ extends FolderObserverService {
  
  
  public static Builder newBuilder(Context context) {
    return new Builder(context);
  }
  
  private void initFields() {
    notificationManager = ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE));
    notificationHelper = NotificationHelperFactory.create(this);
    settings = AppPreferences.getInstance(this);
    tracker = AppSettings.getInstance(this);
  }
  
  @Override
  public void onCreate() {
    // Fields are filled before the base onCreate runs, and so before onStartCommand, which uses
    // settings, notificationManager and tracker.
    initFields();
    super.onCreate();
  }
  
  public static class Builder
      extends org.androidannotations.api.builder.ServiceIntentBuilder<Builder> {
    
    public Builder(Context context) {
      super(context, DownloadFolderObserverService_.class);
    }
    
  }
  
}
