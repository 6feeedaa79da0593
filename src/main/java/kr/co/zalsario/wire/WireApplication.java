package kr.co.zalsario.wire;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

import org.chromium.base.ContextUtils;

import kr.co.zalsario.wire.ui.fre.FreMediator;

import unnamed.AppComponent;
import unnamed.AppModule;
import unnamed.ContactObserver;
import unnamed.DaggerAppComponent;
import unnamed.Realm;

/**
 * The application: owns the application-wide component and the contacts observer that
 * FreMediator.initializeApp registers once an account is set up.
 */
public class WireApplication extends Application {
    private static WireApplication instance;

    private AppComponent component;

    /**
     * Requests a contact sync when the contacts change. Registered by FreMediator.initializeApp.
     */
    public ContactObserver contentObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        ContextUtils.initApplicationContext(this);
        Realm.init(this);

        DaggerAppComponent.AppComponentBuilder builder = DaggerAppComponent.builder();
        builder.appModule = new AppModule(this);
        component = new DaggerAppComponent(builder, (byte) 0);
        // Built here, on the main thread, because its Handler binds to the creating thread.
        contentObserver = new ContactObserver();

        // An account set up on an earlier run starts its sync work again. Does nothing before
        // the first-run flow has signed in.
        FreMediator.initializeApp(component);
    }

    /**
     * @return the application component of the running application
     */
    public static AppComponent getComponent() {
        return instance.component;
    }

    public static AppComponent getComponent(Context context) {
        return from(context).component;
    }

    public static AppComponent component() {
        return getComponent();
    }

    public static WireApplication from(Context context) {
        return (WireApplication) context.getApplicationContext();
    }
}
