/*
 * Base broadcast receiver that handles each broadcast in two steps. It first attaches the
 * application context to the global AppComponent. It then passes context and intent to its
 * locator's executor in a DispatchRunnable, so onReceive itself does only this setup. Subclasses
 * implement onReceiveIntent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class ServiceBroadcastReceiver extends BroadcastReceiver {
    private final AppComponent _serviceLocator;
    private final boolean isExported;

    public ServiceBroadcastReceiver() {
        this.isExported = true;
        // Without an argument, the global AppComponent instance serves as service locator.
        this._serviceLocator = AppComponent.instance;
    }

    public ServiceBroadcastReceiver(AppComponent appComponent) {
        appComponent.getClass();
        this.isExported = true;
        this._serviceLocator = appComponent;
    }

    public final AppComponent getServiceLocator() {
        return this._serviceLocator;
    }

    public boolean isExported() {
        return this.isExported;
    }

    public abstract void onReceiveIntent(Context context, Intent intent);

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // These getClass calls reject a null context or intent with NullPointerException.
        context.getClass();
        intent.getClass();
        Thread.currentThread().getName();
        Thread.currentThread().getId();
        intent.toString();
        AppComponent appComponent = AppComponent.instance;
        Context applicationContext = context.getApplicationContext();
        applicationContext.getClass();
        // The context is attached through the global instance, but the executor comes from this
        // receiver's own locator, which may be a different AppComponent.
        appComponent.attachContext(applicationContext);
        this._serviceLocator.getExecutor().execute(new DispatchRunnable(this, context, intent, 2));
    }
}
