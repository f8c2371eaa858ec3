/*
 * Holds a timestamp and a list of parameter builders, which ParamsBuilder fills; toByteArray turns
 * them into a big-endian binary record.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** An app's stored default parameters, written as bytes: time, count, then each name and value. */
public final class ParamsMessage {
    public long timestamp;
    public final List<ParamBuilder> params = new ArrayList<>();

    public static ParamsBuilder newBuilder() {
        return new ParamsBuilder();
    }

    public static void setTimestamp(long timestamp, ParamsMessage message) {
        message.timestamp = timestamp;
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeLong(timestamp);
            out.writeInt(params.size());
            for (ParamBuilder param : params) {
                // writeUTF writes a two-byte length and then modified UTF-8, so a null name throws
                // and a name over 65535 encoded bytes fails.
                out.writeUTF(param.name);
                // String.valueOf turns a null value into the text "null".
                out.writeUTF(String.valueOf(param.value));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
