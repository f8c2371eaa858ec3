/*
 * Combines two roles. Its static helpers each build a message from their arguments and throw a
 * specific exception, so none of them returns normally. Instances carry a kind value that selects
 * the behaviour of apply and createExtractors, while codecPriority, matches, accept and bind
 * ignore it. The interface methods rank media codecs by name, match ID3 frame ids, create stream
 * extractors, map pair, state, database and cursor inputs, and null-check a listener.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Base64;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class Preconditions implements CodecPriorityProvider, ObjectConsumer, ObjectFunction, ExtractorFactory,
        Id3FrameFilter, ClockConsumer, Dispatchable {
    public final int kind;

    public Preconditions(final int kind) {
        super();
        this.kind = kind;
    }

    public static void failUnsupported() {
        throw new IllegalStateException();
    }

    /**
     * The message names i as the maximum and j as the minimum; i = 2 and j = 5 give "maximum 2 is
     * less than minimum 5.".
     */
    public static void throwEmptyRange(int i, int j) {
        StringBuilder stringBuilder = new StringBuilder("Cannot coerce value to an empty range: maximum ");
        stringBuilder.append(i);
        stringBuilder.append(" is less than minimum ");
        stringBuilder.append(j);
        stringBuilder.append(".");
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    public static void failWithInt(int value, String message) {
        message = new StringBuilder(message).append(value).toString();
        throw new IllegalStateException(message);
    }

    /**
     * Appends index to the caller's builder before throwing, so that builder is changed even
     * though this method never returns.
     */
    public static void failIndexOutOfBounds(int index, StringBuilder stringBuilder) {
        stringBuilder.append(index);
        String message = stringBuilder.toString();
        throw new IndexOutOfBoundsException(message);
    }

    /**
     * c is appended as a character, not as a number.
     */
    public static void failIllegalArgument(Object value, int c, String prefix) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        stringBuilder.append(value);
        stringBuilder.append((char) c);
        throw new IllegalArgumentException(stringBuilder.toString());
    }

    public static void failWithCause(Object first, Object second, Object third, Throwable throwable) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(first);
        stringBuilder.append(second);
        stringBuilder.append(third);
        throw new IllegalStateException(stringBuilder.toString(), throwable);
    }

    public static void failIllegalStateTwo(Object first, Object second, String message) {
        message = new StringBuilder(message).append(first).append(second).toString();
        throw new IllegalStateException(message);
    }

    public static void failIllegalStateWith(Object value, String message) {
        message = new StringBuilder(message).append(value).toString();
        throw new IllegalStateException(message);
    }

    public static void failUnsupportedOperation(String message) {
        throw new UnsupportedOperationException(message);
    }

    public static void failWithThree(String message, Object first, Object second, Object third) {
        message = new StringBuilder(message).append(first).append(second).append(third).toString();
        throw new IllegalStateException(message);
    }

    public static void failRuntime(String message, Throwable throwable) {
        throw new RuntimeException(message, throwable);
    }

    /**
     * Appends a comma, a space and the value to the caller's builder, then throws with the whole
     * text.
     */
    public static void failAppendList(StringBuilder stringBuilder, Object value) {
        String message = stringBuilder.append(", ").append(value).toString();

        throw new IllegalStateException(message);
    }

    public static void failNoSuchElement(Object first, Object second, String prefix) {
        throw new NoSuchElementException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void failIllegalArgumentWith(Object value, String prefix) {
        throw new IllegalArgumentException(new StringBuilder(prefix).append(value).toString());
    }

    public static void failNull(String message) {
        throw new NullPointerException(message);
    }

    public static void failState(Object first, Object second, String prefix) {
        throw new IllegalStateException(new StringBuilder(prefix).append(first).append(second).toString());
    }

    public static void failCustom(Object first, Object second, String prefix) {
        throw new ValidationException(new StringBuilder(prefix).append(first).append(second).toString());
    }


    @Override
    public int codecPriority(final Object o) {
        // Names with the OMX.google or c2.android prefix rank 1. One named decoder ranks -1, and
        // only below SDK 26. Every other name ranks 0.
        final CodecInfo codecInfo = (CodecInfo) o;
        final String name = codecInfo.name;
        if (!name.startsWith("OMX.google") && !name.startsWith("c2.android")) {
            if (Build.VERSION.SDK_INT < 26) {
                if (name.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
                    return -1;
                }
            }
            return 0;
        }
        return 1;
    }

    /**
     * Only calls getClass on the listener, so a null listener throws NullPointerException and
     * nothing else happens.
     */
    @Override
    public void accept(Object o1) {
        ((ListenerEntry) o1).listener.getClass();
    }

    @Override
    public Object apply(Object o) {
        // Only kinds 2, 3, 4, 6 and 27 have their own branches. Any other kind treats the input as
        // a Cursor and returns whether it has at least one row.
        switch (this.kind) {
            case 2:
                return ((ObjectPair) o).first;
            case 3:
                return ((ObjectPair) o).second;
            case 4:
                return ImmutableLists.copyOf(
                        AppUtils.createListView(((StateOwner) o).getState().entries, new MappingFunction(5)));
            case 6:
                return (OperationResult) o;
            case 27: {
                // Reads the transport contexts that have stored events
                Cursor cursor = ((SQLiteDatabase) o).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                // The cursor is closed in finally, so it is released even if building a row
                // throws; the list is returned only after every row has been read.
                ArrayList list;
                try {
                    list = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        TransportContextBuilder builder = TransportContextInfo.builder();
                        builder.setBackendName(cursor.getString(1));
                        builder.priority = Priorities.valueOf(cursor.getInt(2));
                        String extras = cursor.getString(3);
                        // Null extras stay null; any other text is Base64-decoded with flags 0,
                        // and the priority column is mapped through Priorities.valueOf.
                        builder.extras = extras == null ? null : Base64.decode(extras, 0);
                        list.add(builder.build());
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }
            default:
                return ((Cursor) o).getCount() > 0;
        }
    }


    @Override
    public StreamExtractor[] createExtractors() {
        // Kind 7 gives a ConfigurableExtractor built from ExtractorDefaults.DEFAULT and 16, and
        // kind 9 gives a SimpleExtractor. Every other kind gives a BasicExtractor. Each call
        // returns a new one-element array.
        switch (kind) {
            case 7:
                return new StreamExtractor[]{new ConfigurableExtractor(ExtractorDefaults.DEFAULT, 16)};
            case 9:
                return new StreamExtractor[]{new SimpleExtractor()};
            default:
                return new StreamExtractor[]{new BasicExtractor()};
        }
    }


    // Accepts COMM and MLLT frames; for version 2 only the first three id characters are compared
    @Override
    public boolean matches(int type1, int c1, int c2, int c3, int c4) {
        // When type1 is 2, once the first three characters match, c4 may be any value.
        return c1 == 67 && c2 == 79 && c3 == 77 && (c4 == 77 || type1 == 2)
                || c1 == 77 && c2 == 76 && c3 == 76 && (c4 == 84 || type1 == 2);
    }


    /**
     * Receives the clock and does nothing with it.
     */
    @Override
    public void bind(Clock clock) {
    }
}
