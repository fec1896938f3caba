/*
 * Application class that holds the process-wide instance, a shared call configuration created on
 * first use, and the intent used to start and stop the incoming call service. onCreate stores the
 * instance before any other step, then sets up networking, the LitePal database, Umeng
 * pre-initialisation and the notification channel. The static service helpers and getContext rely
 * on onCreate having already run, because they reach the system only through the stored instance.
 */
package com.galtatra.income.call;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.galtatra.income.call.entity.CallConfigModel;
import com.galtatra.income.call.permission.FileUtils;
import com.galtatra.income.call.permission.NetworkInit;
import com.galtatra.income.call.service.IncomingCallService;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends android.app.Application {

    private static final String TAG = App.class.getSimpleName();
    /**
     * Set in onCreate; stays null until then, so static callers made earlier would get null.
     */
    private static App instance;

    /**
     * Kept so stopIncomingCallService can stop the same service that was last started.
     */
    private static Intent serviceIntent;
    private static CallConfigModel callConfig;

    /**
     * Creates and refreshes the configuration only when none exists yet; every later call returns
     * that same object, so edits made by one screen are seen by all others.
     */
    public static CallConfigModel getCallConfig() {
        if (callConfig == null) {
            callConfig = new CallConfigModel();
            callConfig.refresh();
        }
        return callConfig;
    }

    /**
     * Joins the strings with no separator into one debug line; null or empty input logs an empty
     * message.
     */
    private void logMessages(String... objects) {
        StringBuilder msg = new StringBuilder();
        if (objects != null && objects.length > 0) {
            for (String object : objects) {
                msg.append(object);
            }
        }
        Log.d(TAG, msg.toString());
    }

    /**
     * Builds a new intent on each call, so a later stop uses the most recent one.
     */
    public static void startIncomingCallService() {
        System.out.println("startIncomingCallService");
        serviceIntent = new Intent(App.getContext(), IncomingCallService.class);
        App.getContext().startService(serviceIntent);
    }

    /**
     * Does nothing if the service was never started in this process.
     */
    public static void stopIncomingCallService() {
        System.out.println("stopIncomingCallSservice");
        if (serviceIntent != null) {
            getContext().stopService(serviceIntent);
        }
    }

    public static App getContext() {
        return instance;
    }

    /**
     * Builds the public Music directory plus the app name, asks FileUtils to create it, and logs
     * the path together with that call's result; the path is returned whether or not creation
     * succeeded.
     */
    public String getAudioPath() {
        String defaultDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MUSIC).getAbsolutePath() + "/" +
                getText(R.string.app_name);
        logMessages("getAudioPath(): ", defaultDir, FileUtils.createDirectory(defaultDir));
        return defaultDir;
    }

    /**
     * Same steps as getAudioPath, but under the public Pictures directory.
     */
    public String getImgPath() {
        String defaultDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() +  "/" +
                getText(R.string.app_name);
        logMessages("getImgPath(): ", defaultDir, FileUtils.createDirectory(defaultDir));
        return defaultDir;
    }

    public void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // The channel id and the visible name are the same string; high importance, red light, no
        // vibration, and shown in full on the lock screen.
        NotificationChannel channel = new NotificationChannel("来电通知","来电通知",
                NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(false);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel); //用户可见
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first so every later step and any static helper can reach the context.
        instance = this;
        NetworkInit.init(this);
        LitePal.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel));
        createNotificationChannel();
    }

}
