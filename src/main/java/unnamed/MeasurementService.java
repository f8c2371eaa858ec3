package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/** The measurement service that calls reach through its binder. */
public interface MeasurementService {
    /**
     * These are binder calls, so a failure on the remote side or of the link throws
     * RemoteException.
     */
    String getAppInstanceId(AppMetadata metadata) throws RemoteException;

    void setDefaultEventParameters(Bundle parameters, AppMetadata metadata) throws RemoteException;
}
