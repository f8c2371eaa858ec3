/*
 * Packs several small behaviours into one class. The integer type chosen at construction decides
 * which flag get() returns; the other methods ignore it. The fifteen static instances FLAG_0 to
 * FLAG_14 each carry one type value, so callers choose a flag by choosing an instance. Alongside
 * sit unwrapped Base64 helpers, a byte range copy, a package signature lookup and a parser that
 * writes a ServiceState into a Parcel and reads one int back from a fixed position.
 */
package unnamed;

import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.util.Base64;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

public class FlagSupplier implements ValueSupplier, ByteRangeCopier, ValueExtractor, ServiceStateParser, ValueBuilder {
    public static final FlagSupplier FLAG_0;
    public static final FlagSupplier FLAG_1;
    public static final FlagSupplier FLAG_2;
    public static final FlagSupplier FLAG_3;
    public static final FlagSupplier FLAG_4;
    public static final FlagSupplier FLAG_5;
    public static final FlagSupplier FLAG_6;
    public static final FlagSupplier FLAG_7;
    public static final FlagSupplier FLAG_8;
    public static final FlagSupplier FLAG_9;
    public static final FlagSupplier FLAG_10;
    public static final FlagSupplier FLAG_11;
    public static final FlagSupplier FLAG_12;
    public static final FlagSupplier FLAG_13;
    public static final FlagSupplier FLAG_14;

    static {
        FLAG_0 = new FlagSupplier(0);
        FLAG_1 = new FlagSupplier(1);
        FLAG_2 = new FlagSupplier(2);
        FLAG_3 = new FlagSupplier(3);
        FLAG_4 = new FlagSupplier(4);
        FLAG_5 = new FlagSupplier(5);
        FLAG_6 = new FlagSupplier(6);
        FLAG_7 = new FlagSupplier(7);
        FLAG_8 = new FlagSupplier(8);
        FLAG_9 = new FlagSupplier(9);
        FLAG_10 = new FlagSupplier(10);
        FLAG_11 = new FlagSupplier(11);
        FLAG_12 = new FlagSupplier(12);
        FLAG_13 = new FlagSupplier(13);
        FLAG_14 = new FlagSupplier(14);
    }


    /**
     * Selects the branch in get(). Values 0 to 13 map to specific flags; every other value, 14
     * included, falls to the default branch.
     */
    public final int type;

    public FlagSupplier(int type) {
        this.type = type;
    }

    public static byte[] decodeBase64(String encoded){
        // getClass throws NullPointerException on null input before decoding. Base64.decode throws
        // IllegalArgumentException on malformed input.
        encoded.getClass();
        byte[] data = Base64.decode(encoded, Base64.NO_WRAP);
        data.getClass();
        return data;
    }

    public static String encodeBase64(byte[] data){
        data.getClass();
        // NO_WRAP keeps the whole encoding on one line with no trailing newline.
        String encodedString = Base64.encodeToString(data, Base64.NO_WRAP);
        encodedString.getClass();
        return encodedString;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }


    @Override
    public Object get() {
        // Each branch first touches FlagRegistry.flags and calls its feature's supplier.get(),
        // keeping neither result. It then reads and returns one flag value.
        switch (type) {
            case 0: {
                List flags = FlagRegistry.flags;
                TrackingFeature.supplier.get();
                return (Boolean) TrackingFlags.secondaryEnabled.get();
            }
            case 1: {
                List flags = FlagRegistry.flags;
                TrackingFeature.supplier.get();
                return (Boolean) TrackingFlags.enabled.get();
            }
            case 2: {
                List flags = FlagRegistry.flags;
                ClientFeature.supplier.get();
                return (Boolean) ClientFlags.enabled.get();
            }
            case 3: {
                List flags = FlagRegistry.flags;
                LimitsFeature.supplier.get();
                // Limit flags are stored as Long and narrowed with an int cast, which keeps only
                // the low 32 bits: 5000000000 becomes 705032704.
                return (int) ((Long) LimitsFlags.secondaryLimit.get()).longValue();
            }
            case 4: {
                List flags = FlagRegistry.flags;
                ServiceFeature.supplier.get();
                return (Boolean) ServiceFlags.enabled.get();
            }
            case 5: {
                List flags = FlagRegistry.flags;
                SessionFeature.supplier.get();
                return (Boolean) SessionFlags.enabled.get();
            }
            case 6: {
                List flags = FlagRegistry.flags;
                UploadFeature.supplier.get();
                return (Boolean) UploadFlags.tertiaryEnabled.get();
            }
            case 7: {
                List flags = FlagRegistry.flags;
                LimitsFeature.supplier.get();
                return (int) ((Long) LimitsFlags.tertiaryLimit.get()).longValue();
            }
            case 8: {
                List flags = FlagRegistry.flags;
                UploadFeature.supplier.get();
                return (Boolean) UploadFlags.secondaryEnabled.get();
            }
            case 9: {
                List flags = FlagRegistry.flags;
                UploadFeature.supplier.get();
                return (Boolean) UploadFlags.enabled.get();
            }
            case 10: {
                List flags = FlagRegistry.flags;
                ConsentFeature.supplier.get();
                return (Boolean) ConsentFlags.enabled.get();
            }
            case 11: {
                List flags = FlagRegistry.flags;
                LimitsFeature.supplier.get();
                return (int) ((Long) LimitsFlags.primaryLimit.get()).longValue();
            }
            case 12: {
                List flags = FlagRegistry.flags;
                AudienceFeature.supplier.get();
                return (Boolean) AudienceFlags.enabled.get();
            }
            case 13: {
                List flags = FlagRegistry.flags;
                SdkFeature.supplier.get();
                return (Boolean) SdkFlags.enabled.get();
            }
            default: {
                List flags = FlagRegistry.flags;
                NetworkFeature.supplier.get();
                return (Boolean) NetworkFlags.enabled.get();
            }
        }
    }

    @Override
    public byte[] copyRange(int offset, int length, byte[] data) {
        // Returns a new array of exactly length bytes starting at offset. A range past the end is
        // padded with zeros. A negative length throws IllegalArgumentException, and an offset
        // beyond data.length throws ArrayIndexOutOfBoundsException.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    @Override
    public Object extract(ExtractionInput input) {
        // Returns null for every input.
        return null;
    }

    public Signature[] getSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException when no package with that name is found.
        return packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
    }

    @Override
    public Integer parseServiceState(ServiceState serviceState) {
        if (serviceState != null) {
            Parcel parcel = Parcel.obtain();
            try {
                parcel.getClass();
                // The value 1 is passed as writeToParcel's flags argument. The parcel is then
                // rewound to 0 so that reads start at the first written value.
                serviceState.writeToParcel(parcel, 1);
                parcel.setDataPosition(0);

                // Skips the leading fields of the parcelled state up to the registration list
                parcel.readInt();
                parcel.readInt();
                parcel.readString();
                parcel.readString();
                parcel.readString();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();
                parcel.readInt();

                // Reading the parcelled list moves the position to the values after it. The list
                // taken from the state is the destination and is locked during the read.
                final List<NetworkRegistrationInfo> networkRegistrationInfos = serviceState.getNetworkRegistrationInfoList();
                networkRegistrationInfos.getClass();
                synchronized (networkRegistrationInfos) {
                    parcel.readList(networkRegistrationInfos, NetworkRegistrationInfo.class.getClassLoader());
                    Unit unit = Unit.INSTANCE;
                }

                parcel.readInt();
                parcel.createIntArray();
                // The returned value is the int read right after the int array. Its position
                // depends on every earlier read matching what writeToParcel wrote, and any
                // exception during the reads returns null instead.
                int signalStrength = parcel.readInt();

                parcel.readString();
                parcel.readString();

                return signalStrength;
            } catch (Exception e) {
                return null;
            } finally {
                // Recycled once, on every path.
                ParcelRecycler.recycle(parcel);
            }
        }

        // A null state returns null without obtaining a parcel.
        return null;
    }
}
