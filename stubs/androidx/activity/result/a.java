package androidx.activity.result;

import android.app.Activity;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

/** Stand-in for androidx.activity's obfuscated activity-result registry: it starts each launch's activity for its result, which the activity dispatches back. */
public final class a extends ActivityResultRegistry {
    private final Activity activity;

    public a(Activity activity) {
        this.activity = activity;
    }

    @Override
    public <I, O> void onLaunch(int requestCode, ActivityResultContract<I, O> contract, I input, ActivityOptionsCompat options) {
        ActivityCompat.startActivityForResult(activity, contract.createIntent(activity, input), requestCode, options == null ? null : options.toBundle());
    }
}
