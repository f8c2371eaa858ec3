/*
 * LiveData that publishes the device's current connection details as a ServerInfo snapshot. While
 * it has active observers it listens for service-state changes, registers an internet-capable
 * network callback when ACCESS_NETWORK_STATE is granted, and registers a connectivity broadcast
 * receiver; onInactive undoes each of these. handleServiceState works out a cellular network type
 * from a service state and passes it to updateNetworkState. That method fills the shared
 * ServerInfo from the active network, the Wi-Fi SSID and the operator name, then posts it, so
 * observers receive the same mutated instance on every update.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import java.util.Objects;

import kotlin.text.StringsKt;

public final class SpeedTestViewModel extends androidx.lifecycle.LiveData {

    public final Context context;
    public final TelephonyManager telephonyManager;
    public final ConnectivityManager connectivityManager;
    public final WifiManager wifiManager;
    public final NrStateParser nrStateParser;
    public final ConnectionInfoProvider capabilities;
    public final ServerInfo networkState;
    public final PermissionChecker permissionChecker;
    public final VersionStrategy fallbackParser;
    public ServiceState lastServiceState;
    /**
     * Captures the text between "nrState=" and the next non-word character, so
     * "nrState=CONNECTED," gives "CONNECTED"; this pattern is passed to nrStateParser.
     */
    public final String nrStatePattern = "(?<=nrState=)(.*?)(?=\\W)";
    public final ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver(this, 5);
    /**
     * Created anew in each onActive when the permission is present, and unregistered in
     * onInactive.
     */
    public SpeedNetworkCallback networkCallback;
    public final PhoneStateListenerImpl phoneStateListener = new PhoneStateListenerImpl(this, 0);

    public SpeedTestViewModel(Context appContext, TelephonyManager telephonyManager, ConnectivityManager connectivityManager, WifiManager wifiManager, NrStateParser nrStateParser, ConnectionInfoProvider connectionInfoProvider, ServerInfo serverInfo, PermissionChecker permissionChecker, VersionStrategy versionStrategy) {
        super();
        this.context = appContext;
        this.telephonyManager = telephonyManager;
        this.connectivityManager = connectivityManager;
        this.wifiManager = wifiManager;
        this.nrStateParser = nrStateParser;
        this.capabilities = connectionInfoProvider;
        this.networkState = serverInfo;
        this.permissionChecker = permissionChecker;
        this.fallbackParser = versionStrategy;
    }

    /**
     * Tries the regex parser first and falls back to fallbackParser when that yields null or a
     * negative value and a fallback exists. Nothing is published when telephonyManager is null.
     * When capabilities are disabled the type passed on is -1, so updateNetworkState keeps the
     * type taken from the active network. Otherwise an NR state other than 3 uses
     * getDataNetworkType, but only if READ_BASIC_PHONE_STATE is both supported and granted; if
     * not, -1 is passed.
     */
    public static final void handleServiceState(SpeedTestViewModel speedTestViewModel, ServiceState serviceState) {
        Objects.toString(serviceState);
        String regex = speedTestViewModel.nrStatePattern;
        VersionStrategy versionStrategy = speedTestViewModel.fallbackParser;
        NrStateParser nrStateParser = speedTestViewModel.nrStateParser;
        Integer nrState = nrStateParser.parse(serviceState, regex);
        if ((nrState == null || nrState.intValue() < 0) && versionStrategy != null) {
            nrState = versionStrategy.readNrState(serviceState);
        }
        TelephonyManager telephonyManager = speedTestViewModel.telephonyManager;
        if (telephonyManager != null) {
            if (speedTestViewModel.capabilities.isEnabled()) {
                // NR state 3 is reported as network type 20
                if (nrState == null || nrState.intValue() != 3) {
                    PermissionChecker permissionChecker = speedTestViewModel.permissionChecker;
                    // The permission is checked only when the config reports support for it;
                    // otherwise it counts as missing.
                    boolean hasPermissions = permissionChecker.config.supportsBasicPhoneState() ? permissionChecker.hasPermissions("android.permission.READ_BASIC_PHONE_STATE") : false;
                    String operatorName = QualifierNames.operatorName(telephonyManager);
                    if (hasPermissions) {
                        speedTestViewModel.updateNetworkState(telephonyManager.getDataNetworkType(), operatorName);
                    } else {
                        speedTestViewModel.updateNetworkState(-1, operatorName);
                    }
                } else {
                    // 20 is TelephonyManager.NETWORK_TYPE_NR, so this state forces the NR type
                    // whatever the data network type says.
                    speedTestViewModel.updateNetworkState(20, QualifierNames.operatorName(telephonyManager));
                }
            } else {
                speedTestViewModel.updateNetworkState(-1, QualifierNames.operatorName(telephonyManager));
            }
        }
    }

    @Override
    protected final void onActive() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            // Event mask 1 is LISTEN_SERVICE_STATE, so the listener receives service-state
            // changes; onInactive passes 0 to stop them.
            telephonyManager.listen(this.phoneStateListener, 1);
        }
        if (this.permissionChecker.hasPermissions("android.permission.ACCESS_NETWORK_STATE")) {
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            // 12: internet capability
            builder.addCapability(12);
            NetworkRequest build = builder.build();
            SpeedNetworkCallback speedNetworkCallback = new SpeedNetworkCallback(this, 0);
            this.networkCallback = speedNetworkCallback;
            ConnectivityManager connectivityManager = this.connectivityManager;
            if (connectivityManager != null) {
                connectivityManager.registerNetworkCallback(build, speedNetworkCallback);
            }
        }
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        int sdkInt = Build.VERSION.SDK_INT;
        ConnectivityReceiver connectivityReceiver = this.connectivityReceiver;
        Context context = this.context;
        // From API 33 registration goes through ReceiverCompat; older versions use the plain
        // registerReceiver call.
        if (sdkInt >= 33) {
            ReceiverCompat.register(context, connectivityReceiver, intentFilter);
        } else {
            context.registerReceiver(connectivityReceiver, intentFilter);
        }
    }

    @Override
    protected final void onInactive() {
        TelephonyManager telephonyManager = this.telephonyManager;
        if (telephonyManager != null) {
            telephonyManager.listen(this.phoneStateListener, 0);
        }
        if (this.permissionChecker.hasPermissions("android.permission.ACCESS_NETWORK_STATE")) {
            SpeedNetworkCallback speedNetworkCallback = this.networkCallback;
            if (speedNetworkCallback != null) {
                ConnectivityManager connectivityManager = this.connectivityManager;
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(speedNetworkCallback);
                }
            }
        }
        // Pairs with the registration in onActive, which always happens; LiveData calls onInactive
        // only after onActive.
        this.context.unregisterReceiver(this.connectivityReceiver);
    }

    /**
     * A networkType of -1 means no override, so the type from the active network stays. Example:
     * on mobile with subtype 13, a call with 20 stores networkType 20, while a call with -1 keeps
     * 13.
     */
    public final void updateNetworkState(int networkType, String operatorName) {
        NetworkInfo.State state;
        ConnectivityManager connectivityManager = this.connectivityManager;
        NetworkInfo activeNetworkInfo = null;
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        Objects.toString(activeNetworkInfo);

        ServerInfo serverInfo = this.networkState;
        Objects.toString(serverInfo);

        if (activeNetworkInfo == null) {
            state = null;
        } else {
            state = activeNetworkInfo.getState();
        }
        boolean connected = true;
        // Anything other than CONNECTED or CONNECTING, including having no active network, counts
        // as disconnected: type becomes NONE and transport and network type become -1.
        if (state != NetworkInfo.State.CONNECTED && state != NetworkInfo.State.CONNECTING) {
            connected = false;
        }
        if (!connected) {
            ServerType serverType = ServerType.NONE;
            serverInfo.getClass();
            serverInfo.type = serverType;
            serverInfo.transport = -1;
            serverInfo.networkType = -1;
        } else if (activeNetworkInfo.getType() == 1) {
            ServerType wifiType = ServerType.WIFI;
            serverInfo.getClass();
            serverInfo.type = wifiType;
            serverInfo.transport = 1;
            serverInfo.networkType = -1;
        } else if (activeNetworkInfo.getType() == 0) {
            ServerType mobileType = ServerType.MOBILE;
            serverInfo.getClass();
            serverInfo.type = mobileType;
            serverInfo.transport = 0;
            serverInfo.networkType = activeNetworkInfo.getSubtype();
        }
        Objects.toString(serverInfo);
        if (networkType > -1) {
            serverInfo.getClass();
            serverInfo.networkType = networkType;
        }
        WifiManager wifiManager = this.wifiManager;
        if (wifiManager != null) {
            String ssid = wifiManager.getConnectionInfo().getSSID();
            if (ssid == null) {
                ssid = "";
            }
            // getSSID wraps UTF-8 names in double quotes, so "\"Home\"" becomes Home; a null SSID
            // is stored as an empty string.
            String clean = StringsKt.replace(ssid, "\"", "", false);
            serverInfo.getClass();
            clean.getClass();
            serverInfo.ssid = clean;
        }
        String operator = operatorName;
        serverInfo.getClass();
        operator.getClass();
        serverInfo.operator = operator;
        Objects.toString(serverInfo);
        // postValue allows this to run off the main thread; observers receive the value on the
        // main thread.
        postValue(serverInfo);
    }
}
