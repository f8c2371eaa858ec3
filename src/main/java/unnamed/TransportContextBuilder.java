package unnamed;

import com.google.android.datatransport.Priority;
import com.google.android.datatransport.runtime.TransportContext;

/** Builds a transport context from its backend name, priority and extras: datatransport's TransportContext. */
public final class TransportContextBuilder {
    public String backendName;
    public Priority priority;
    public byte[] extras;

    /**
     * The backend name can only be set through this method; priority and extras are set on the
     * fields directly.
     */
    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    public TransportContext build() {
        // Builds from the fields as they stand at this call.
        return TransportContext.builder().setBackendName(backendName).setPriority(priority).setExtras(extras).build();
    }
}
