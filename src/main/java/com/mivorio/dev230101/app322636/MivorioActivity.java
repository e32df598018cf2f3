/*
 * Gives every screen the same start: the detail theme overlay before the window exists, the status
 * bar colour, the subclass's content view, a toolbar whose Up arrow appears only when a parent
 * screen resolves, and a screen-view log. A screen created before the ad network is ready waits
 * for it through one listener, registered in onCreate and removed in onDestroy.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of the app's screens: the theme overrides of detail screens, the content view, the
 * toolbar with Up to the parent screen, the screen-view report and the delayed banner load.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    private static final String TAG = "MivorioActivity";

    /**
     * One instance per screen, so onDestroy can remove exactly the listener onCreate added.
     */
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    /**
     * Tells whether the app's theme belongs to a family, by its resource name.
     */
    public static class ThemeChecker {

        public boolean matches(Context context, String family) {
            String name = context.getResources().getResourceEntryName(AppStyles.getThemeResId(context));
            // Both sides are lower-cased with Locale.US for a locale-independent substring test:
            // AppTheme_Dark matches family dark.
            return name.toLowerCase(Locale.US).contains(family.toLowerCase(Locale.US));
        }
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isParentReachable();

    /**
     * The style laid over the theme of a detail screen.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called when the ad network became ready after this screen was created.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate so the window and inflated views see the overrides;
            // true lets them replace attributes the theme already sets.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        if (!getHandleCustomWindowColor() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Screens that colour their window themselves return true.
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        // Must come before the toolbar lookup, which searches the content it sets.
        setContentView();

        if (isToolbarEnabled()) {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The same lookup onOptionsItemSelected uses, so the arrow only shows when
                // pressing it can go somewhere.
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable() && findParentClass() != null);
            }
        }

        AdConfig adConfig = AdConfig.getInstance(this);
        if (!adConfig.isReady()) {
            // When the network is already ready, onDelayedAdLoad never runs for this screen.
            adConfig.whenReady(delayedAdLoad);
        }

        // A log line stands in for the analytics service.
        Log.i(TAG, "Screen view: " + getActivityTypeForAnalytics() + " / " + getActivityTitleForAnalytics());
    }

    @Override
    protected void onDestroy() {
        // Keeps the ready callback from reaching a destroyed screen; does nothing when the
        // listener already ran.
        AdConfig.getInstance(this).cancelWhenReady(delayedAdLoad);
        super.onDestroy();
    }

    public void setToolbarTitle(int resId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(resId);
        } else {
            // Without a support action bar, as with the toolbar off, the window title takes it.
            setTitle(resId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = findParentClass();
            if (parent != null) {
                Intent intent = new Intent(this, parent);
                // CLEAR_TOP brings a running parent forward and closes the screens above it;
                // finish also ends this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first screen of getParentClassNamesArray() that is not this one and that exists.
     */
    private Class<?> findParentClass() {
        for (String name : getParentClassNamesArray()) {
            // A screen never counts as its own parent: with A and B listed, A resolves to B and B
            // to A.
            if (!name.equals(getClass().getName())) {
                try {
                    return Class.forName(name);
                } catch (ClassNotFoundException e) {
                    // Not part of this build: try the next one.
                }
            }
        }
        return null;
    }
}
