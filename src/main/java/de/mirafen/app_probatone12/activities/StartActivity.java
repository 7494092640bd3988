/*
 * Splash screen. onCreate starts copying assets in the background, initialises the DatabaseHelper
 * singleton, loads the fade-in and fade-out animations and starts SplashTask. It also makes sure
 * the tdiScaleInt preference can be read as an int. copyStream is the byte-copy helper, and
 * onDestroy unbinds the start layout's views.
 */
package de.mirafen.app_probatone12.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import de.mirafen.app_probatone12.R;
import de.mirafen.app_probatone12.DatabaseHelper;
import de.mirafen.app_probatone12.ViewUnbinder;
import de.mirafen.app_probatone12.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StartActivity extends Activity {
    Context context;
    // Volatile: SplashTask's background thread polls these animations in busy loops, which must
    // read them anew on every pass.
    volatile Animation fadeInAnimation;
    volatile Animation fadeOutAnimation;
    LinearLayout layout;

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte stream is written as 1024,
     * 1024 and 452 bytes. Neither stream is closed here, so the caller must close both.
     */
    static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                return;
            }
            out.write(buffer, 0, read);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The copy runs at the same time as the rest of onCreate and the splash sequence.
        new CopyAssetsTask(this).execute(this);
        setContentView(R.layout.startscreen);
        DatabaseHelper.getInstance().initialize();
        this.context = this;
        // Both animations are assigned before SplashTask starts, so its loops never see them
        // unset.
        this.fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
        this.fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_out);
        this.layout = (LinearLayout) findViewById(R.id.start_layout);
        AppUtils.executeTask(new SplashTask(this));
        SharedPreferences prefs = this.context.getSharedPreferences("Prefs", MODE_PRIVATE);
        // If the key is missing, 5 is returned and nothing is written. If it was stored with
        // another type, getInt throws ClassCastException and the value is replaced with 5.
        try {
            prefs.getInt("tdiScaleInt", 5);
        } catch (ClassCastException e) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("tdiScaleInt", 5);
            edit.commit();
            edit.apply();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUnbinder.unbind(this, R.id.start_layout);
    }
}
