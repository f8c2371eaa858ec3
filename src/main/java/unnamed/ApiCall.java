/*
 * Base for one remote call keyed by methodKey. Subclasses decide whether a client holder can run
 * it, run it, list its required features and report its result, failure or failure Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCall {
    public final int methodKey;

    public ApiCall(int methodKey) {
        this.methodKey = methodKey;
    }

    /**
     * The message is the exception's simple class name, a colon and its localized message, so a
     * message of null gives "RemoteException: null".
     */
    public static Status fromRemoteException(RemoteException remoteException) {
        String message = remoteException.getClass().getSimpleName() + ": " + remoteException.getLocalizedMessage();
        return new Status(19, message);
    }

    public abstract boolean canRun(ClientHolder clientHolder);

    public abstract void doExecute(ClientHolder clientHolder) throws DeadObjectException;

    public abstract LocationFeature[] getRequiredFeatures(ClientHolder clientHolder);

    public abstract void notifyListener(CircleAnimator animator, boolean z);

    public abstract void setFailedResult(Status status);

    public abstract void setFailure(Exception exc);
}
