package de.mirafen.app_probatone12;

import android.app.Application;

/**
 * The application: gives code without a context of its own the app's context, and sets up the
 * app's folders.
 */
public class Probatone extends Application {
    private static Probatone instance;

    public static Probatone getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppUtils.setBaseDirectory(getFilesDir());
    }
}
