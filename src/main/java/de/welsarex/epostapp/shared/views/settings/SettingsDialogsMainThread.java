/*
 * Makes the settings dialogs callable from any thread by routing them to the main thread. create
 * sets the controller from AppSettings. Each overridden show method runs the inherited dialog
 * directly when already on the main looper thread. Otherwise it queues the dialog through
 * UiThreadExecutor with no delay.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.content.Context;
import android.os.Looper;

import de.welsarex.epostapp.common.ui.dialog.core.ConfirmCallback;
import de.welsarex.epostapp.common.ui.dialog.core.ThreeWayCallback;
import de.welsarex.epostapp.util2.AppSettings;
import org.androidannotations.api.UiThreadExecutor;

public final class SettingsDialogsMainThread extends SettingsDialogs {
   /**
    * Used only to look up the controller during construction.
    */
   private Context context;

   private SettingsDialogsMainThread(Context context) {
      this.context = context;
      this.initDependencies();
   }

   public static SettingsDialogsMainThread create(Context context) {
      return new SettingsDialogsMainThread(context);
   }

   private void initDependencies() {
      // The controller field is inherited and is assigned before any dialog can be shown.
      this.controller = AppSettings.getInstance(this.context);
   }

   public void showNoConnectionDialog() {
      // Comparing against the main looper's thread lets main-thread callers get the dialog
      // synchronously. From a worker thread, the method returns before the dialog is created.
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showNoConnectionDialog();
      } else {
         // A zero delay still defers the call until the main thread takes the queued task.
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showNoConnectionDialog();
            }
         }, 0L);
      }

   }

   /**
    * The offline and no-connection dialogs come from ErrorMessageDialogs but are routed the same
    * way.
    */
   public void showOfflineDialog() {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showOfflineDialog();
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showOfflineDialog();
            }
         }, 0L);
      }

   }

   public void showKeychainHint() {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showKeychainHint();
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showKeychainHint();
            }
         }, 0L);
      }
   }
   
   /**
    * The queued runnable captures the callback, which is why the parameter is final.
    */
   public void showSecurityHintDialog(final ThreeWayCallback callback) {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showSecurityHintDialog(callback);
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showSecurityHintDialog(callback);
            }
         }, 0L);
      }
   }

   public void showKeychainSetDialog(final ThreeWayCallback callback) {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showKeychainSetDialog(callback);
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showKeychainSetDialog(callback);
            }
         }, 0L);
      }

   }

   public void showKeychainUnsetDialog(final ThreeWayCallback callback) {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showKeychainUnsetDialog(callback);
      } else {
         // Uses the same routing as the other keychain dialog; when called from a worker thread,
         // the dialog may not exist yet when this returns.
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showKeychainUnsetDialog(callback);
            }
         }, 0L);
      }

   }

   public void showSecurityKeyHint(final ConfirmCallback callback) {
      if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
         super.showSecurityKeyHint(callback);
      } else {
         UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
               SettingsDialogsMainThread.super.showSecurityKeyHint(callback);
            }
         }, 0L);
      }

   }
}
