package kr.co.zalsario.wire.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import org.chromium.base.library_loader.ProcessInitException;
import org.chromium.chrome.browser.init.ChromeBrowserInitializer;
import org.chromium.chrome.browser.snackbar.SnackbarManager;

import kr.co.zalsario.wire.WireApplication;
import unnamed.AppComponent;

/**
 * Base of the app's own screens: makes sure the browser's native side is up before the screen is
 * built, hands the application component to the subclass and keeps the screen's snackbars.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Snackbars of this screen (shown over the activity's content view).
     */
    public SnackbarManager snackbarManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        snackbarManager = new SnackbarManager(this, null);
        try {
            ChromeBrowserInitializer.getInstance(this).handleSynchronousStartup();
        } catch (ProcessInitException e) {
            onNativeLoadFailed();
        }
        injectComponent(getAppComponent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        snackbarManager.onStart();
    }

    @Override
    protected void onStop() {
        snackbarManager.onStop();
        super.onStop();
    }

    /**
     * @return the application component
     */
    public AppComponent getAppComponent() {
        return WireApplication.getComponent(this);
    }

    /**
     * @return the snackbars of this screen
     */
    public SnackbarManager getSnackbarManager() {
        return snackbarManager;
    }

    /**
     * Called from {@link #onCreate(Bundle)} with the application component.
     */
    protected abstract void injectComponent(AppComponent component);

    /**
     * Called when the browser's native library could not be loaded.
     */
    protected abstract void onNativeLoadFailed();
}
