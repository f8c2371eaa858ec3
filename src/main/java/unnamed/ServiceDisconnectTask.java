/*
 * Updates a MeasurementServiceClient when its service connection changes, with kind choosing the
 * action.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceDisconnectTask implements Runnable {
	public final int kind;
	public final MeasurementServiceConnection connection;

	public ServiceDisconnectTask(MeasurementServiceConnection serviceConnection, int kind) {
		this.kind = kind;
		this.connection = serviceConnection;
	}

	@Override
	public final void run() {
		MeasurementServiceConnection serviceConnection = this.connection;
		switch (this.kind) {
			// Reports and notifies only when a service was set, so a repeated run does not notify
			// twice.
			case 0:
				// Report the lost service and notify the client
				MeasurementServiceClient client = serviceConnection.client;
				ComponentName componentName = new ComponentName(((MeasurementHost) client.host).context, "com.google.android.gms.measurement.AppMeasurementService");
				client.verifyThread();
				if (client.service != null) {
					client.service = null;
					client.getLogger().verbose.log(componentName, "Disconnected from device MeasurementService");
					client.verifyThread();
					client.onDisconnected();
				}
				return;
			default:
				// Any kind other than 0 clears the service and starts a reconnect.
				MeasurementServiceClient reconnectingClient = serviceConnection.client;
				reconnectingClient.service = null;
				reconnectingClient.reconnect();
				return;
		}
	}
}
