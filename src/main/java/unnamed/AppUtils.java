/*
 * Static helpers of several kinds: building, combining and awaiting SettingsTask results,
 * JavaScript-style find and reduce over JsArray, copying streams and raw resources to files and
 * mapping content URIs into memory, ranking the device's AVC decoders, turning error-rule JSON
 * into a RuleMatch, reading leading ID3 tags and index blocks, and dropping the CMCD query
 * parameter from URIs. The task helpers build on each other: forResult seeds the trivial cases,
 * whenAllOf delegates to whenAllTasks, and both await methods unpack results through getTaskResult
 * after blocking off the main thread. The static Boolean fields cache package-manager feature
 * lookups from isCnGoogleDevice across calls. An instance holds a SideSheetBehavior plus an edge
 * value, and its geometry methods read that behavior's widths and margins to pick left-edge or
 * right-edge values.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaCodecInfo;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

import java.io.EOFException;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.ExceptionsKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import meteor.test.and.grade.internet.connection.speed.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    /**
     * Null until isCnGoogleDevice first asks the package manager, then reused by every later call;
     * isCnGoogle below is cached the same way.
     */
    public static Boolean isWatch;
    public static Boolean isCnGoogle;
    public static Boolean otherFeatureCache;
    public static Boolean extraFeatureCache;
    public static final ConditionResult noDecision = new ConditionResult("NO_DECISION", 3);
    public static final ConditionResult conditionFalse = new ConditionResult("CONDITION_FALSE", 3);
    public static final MainThreadExecutor mainExecutor = new MainThreadExecutor();
    public static final ImmediateExecutor immediateExecutor = new ImmediateExecutor();
    public static final int[] ONE_TO_SEVEN = new int[]{1, 2, 3, 4, 5, 6, 7};

    /**
     * 0 selects left-edge geometry in every instance method below; any other value selects the
     * right-edge branch.
     */
    public final int edge;
    /**
     * Supplies the parentWidth, childWidth, innerMargin and parentInnerEdge values that the
     * geometry methods read on each call, so results follow the behavior's current layout.
     */
    public final SideSheetBehavior behavior;

    public AppUtils(SideSheetBehavior sideSheetBehavior, int edge) {
        this.edge = edge;
        this.behavior = sideSheetBehavior;
    }

    public static AbstractList createListView(List list, ElementFunction function) {
        return list != null ? new TransformingList(list, function) : new SequentialTransformingList(list, function);
    }

    /**
     * A null or empty list yields an already-successful task whose result is null. Otherwise one
     * TaskCountdown, sized to the list, is shared by every input task and is the only thing that
     * completes resultTask.
     */
    public static SettingsTask whenAllTasks(List list) {
        if (list == null || list.isEmpty()) {
            return forResult(null);
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // All entries are checked before any listener is attached, so a null entry is reported
            // without registering the countdown on the remaining tasks.
            if (((SettingsTask) iterator.next()) == null) {
                Preconditions.failNull("null tasks are not accepted");
                return null;
            }
        }
        SettingsTask resultTask = new SettingsTask();
        int size = list.size();
        TaskCountdown countdown = new TaskCountdown(size, resultTask);
        for (SettingsTask task : (List<SettingsTask>) list) {
            // The countdown is registered for success, failure and cancellation, so every outcome
            // of a task reaches it.
            task.addOnSuccessListener(TaskExecutors.listenerExecutor, countdown);
            task.addOnFailureListener(TaskExecutors.listenerExecutor, countdown);
            task.addOnCanceledListener(TaskExecutors.listenerExecutor, countdown);
        }
        return resultTask;
    }

    /**
     * Zero tasks yields a completed task holding an empty list. Otherwise the combined task from
     * whenAllTasks is continued on the default executor by a TaskListContinuation that receives
     * the same list, in argument order.
     */
    public static SettingsTask whenAllOf(SettingsTask... taskArr) {
        if (taskArr.length == 0) {
            return forResult(Collections.EMPTY_LIST);
        }
        List asList = Arrays.asList(taskArr);
        TaskCallback executor = TaskExecutors.defaultExecutor;
        if (asList != null && !asList.isEmpty()) {
            return whenAllTasks(asList).continueWithTask(executor, new TaskListContinuation(asList));
        }
        return forResult(Collections.EMPTY_LIST);
    }

    /**
     * The task is returned at once and completed later by the CallableRunnable, which receives
     * resultTask and the callable and runs on the supplied executor.
     */
    public static SettingsTask submitCallable(Executor executor, Callable callable) {
        Checks.checkNotNull(executor, "Executor must not be null");
        SettingsTask resultTask = new SettingsTask();
        executor.execute(new CallableRunnable(6, resultTask, callable, false));
        return resultTask;
    }

    /**
     * Expects a completed task. Success is checked first, then cancellation, which raises
     * CancellationException; any other outcome wraps the task's exception in ExecutionException.
     */
    public static Object getTaskResult(SettingsTask task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.canceled) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Only the first count slots are checked, and checking stops at the first null. For example,
     * count 3 with {a, null, c} reports index 1. A count larger than the array length ends in
     * ArrayIndexOutOfBoundsException.
     */
    public static void checkNonNullElements(int count, Object[] objArr) {
        for (int i2 = 0; i2 < count; i2++) {
            if (objArr[i2] == null) {
                Preconditions.failNull(HashUtils.concat(i2, "at index "));
                break;
            }
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            Preconditions.failNull(str);
        }
    }

    /**
     * Java bytes are signed, so UTF-8 continuation bytes 0x80 through 0xBF occupy -128 through -65
     * and fail this test. For example, 0x80 (-128) gives false, while 0xC3 (-61) and 'A' (65) give
     * true.
     */
    public static boolean isUtf8Start(byte b) {
        return b > -65;
    }

    /**
     * Visits the array's indices, skips holes, and calls the callback with (element, index,
     * array). A result whose boolean equals returnVal stops the walk without being stored. Any
     * other result is kept at its original index, either always when hasReturnVal is null or only
     * when it matches hasReturnVal, so the output array can be sparse. A null returnVal never
     * equals a result, so the walk then runs to the end.
     */
    public static JsArray findInArray(JsArray array, JsContext context, JsCallback callback, Boolean returnVal, Boolean hasReturnVal) {
        JsArray arrayV = new JsArray();
        for (Iterator it = array.indices(); it.hasNext(); ) {
            int toJsInt = (int) ((Integer) it.next());
            if (!array.has(toJsInt)) {
                continue;
            }
            JsValue jsValue = callback.invoke(context, Arrays.asList(array.get(toJsInt), new JsNumber((double) toJsInt), array));
            if (jsValue.toBooleanValue().equals(returnVal)) {
                break;
            } else if (hasReturnVal == null || jsValue.toBooleanValue().equals(hasReturnVal)) {
                arrayV.set(toJsInt, jsValue);
            }
        }
        return arrayV;
    }

    /**
     * asList holds one or two unevaluated arguments: the callback and an optional initial value.
     * fromStart chooses left-to-right or right-to-left. Without an initial value, the first
     * element in the walking direction becomes the seed and iteration starts one step further on.
     */
    public static JsValue reduceArray(JsArray array, JsContext context, ArrayList asList, boolean fromStart) {
        JsArgs.checkMinArgs("reduce", 1, asList);
        JsArgs.checkMaxArgs("reduce", 2, asList);
        JsValue callbackValue = ((ConfigStorage) context.evaluator).evaluate(context, (JsValue) asList.get(0));
        JsValue value = null;
        if (!(callbackValue instanceof JsFunction)) {
            JsLogger.reportInvalidArgument("Callback should be a method");
            return null;
        }
        if (asList.size() == 2) {
            value = ((ConfigStorage) context.evaluator).evaluate(context, (JsValue) asList.get(1));
            if (value instanceof JsError) {
                JsLogger.reportInvalidArgument("Failed to parse initial value");
                return null;
            }
        } else if (array.length() == 0) {
            JsLogger.reportFailure("Empty array with no initial value error");
            return null;
        }
        JsFunction callbackFunction = (JsFunction) callbackValue;
        int length = array.length();
        // Trace for length 3 with fromStart false and no initial value: index starts at 2, end 0,
        // step -1; the seed is array[2], then the loop visits 1 and 0 and stops at -1.
        int index = fromStart ? 0 : length - 1;
        int end = fromStart ? length - 1 : 0;
        int step = fromStart ? 1 : -1;
        if (value == null) {
            value = array.get(index);
            index += step;
        }
        // Multiplying by step turns "index has not passed end" into one test for both directions:
        // (0-0)*-1 = 0 continues, (0-(-1))*-1 = -1 stops.
        while ((end - index) * step >= 0) {
            // Holes leave the accumulator unchanged, and the index still advances.
            if (array.has(index)) {
                JsValue jsValue = callbackFunction.call(context, Arrays.asList(value, array.get(index), new JsNumber((double) index), array));
                if (jsValue instanceof JsError) {
                    JsLogger.reportFailure("Reduce operation failed");
                    return null;
                }
                value = jsValue;
            }
            index += step;
        }
        return value;
    }

    /**
     * Refuses the main thread and handler threads before blocking. A task that is already complete
     * is unpacked directly. Otherwise the listener is attached for all three outcomes, and
     * whichever fires releases its latch before the result is unpacked.
     */
    public static Object awaitTask(SettingsTask task) throws InterruptedException, ExecutionException {
        Checks.checkNotMainThread("Must not be called on the main application thread");
        Checks.checkNotHandlerThread();
        if (task.isComplete()) {
            return getTaskResult(task);
        }
        BlockingTaskListener listener = new BlockingTaskListener(1);
        task.addOnSuccessListener(TaskExecutors.listenerExecutor, listener);
        task.addOnFailureListener(TaskExecutors.listenerExecutor, listener);
        task.addOnCanceledListener(TaskExecutors.listenerExecutor, listener);
        listener.latch.await();
        return getTaskResult(task);
    }

    /**
     * Same flow as awaitTask but with a bounded wait. If the latch is not released within timeout,
     * TimeoutException is thrown and the listeners stay attached to the task.
     */
    public static Object awaitTaskTimeout(SettingsTask task, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        Checks.checkNotMainThread("Must not be called on the main application thread");
        Checks.checkNotHandlerThread();
        Checks.checkNotNull(task, "Task must not be null");
        Checks.checkNotNull(unit, "TimeUnit must not be null");
        if (task.isComplete()) {
            return getTaskResult(task);
        }
        BlockingTaskListener listener = new BlockingTaskListener(1);
        task.addOnSuccessListener(TaskExecutors.listenerExecutor, listener);
        task.addOnFailureListener(TaskExecutors.listenerExecutor, listener);
        task.addOnCanceledListener(TaskExecutors.listenerExecutor, listener);
        if (listener.latch.await(timeout, unit)) {
            return getTaskResult(task);
        }
        throw new TimeoutException("Timed out waiting for Task");
    }

    /**
     * Returns copyStreamToFile's result. The resource stream is closed in every case and errors
     * while closing are ignored; a missing resource id surfaces as Resources.NotFoundException
     * from openRawResource.
     */
    public static boolean copyRawResource(File file, Resources resources, int i) {
        InputStream inputStreamOpenRawResource = null;
        try {
            inputStreamOpenRawResource = resources.openRawResource(i);
            return copyStreamToFile(file, inputStreamOpenRawResource);
        } finally {
            if (inputStreamOpenRawResource != null) {
                try {
                    inputStreamOpenRawResource.close();
                } catch (IOException unused) {
                }
            }
        }
    }

    /**
     * Overwrites the file, because append is false, copying in 1024-byte chunks until read returns
     * -1. An IOException is logged and gives false, and part of the data may already be written.
     * The caller keeps ownership of inputStream, which is never closed here.
     */
    public static boolean copyStreamToFile(File file, InputStream inputStream) {
        // allowThreadDiskWrites returns the policy that was in force, and the finally block
        // restores it.
        StrictMode.ThreadPolicy threadPolicyAllowThreadDiskWrites = StrictMode.allowThreadDiskWrites();
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = io.sentry.instrumentation.file.SentryFileOutputStream.Factory.create(new FileOutputStream(file, false), file, false);
            byte[] bArr = new byte[1024];
            while (true) {
                int i = inputStream.read(bArr);
                if (i == -1) {
                    break;
                }
                fileOutputStream.write(bArr, 0, i);
            }
            return true;
        } catch (IOException e) {
            android.util.Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException unused) {
                }
            }
            StrictMode.setThreadPolicy(threadPolicyAllowThreadDiskWrites);
        }
    }

    /**
     * Returns 0, 1 or 2. Decoders for video/avc and for any alternative MIME type are gathered in
     * order. The first decoder whose video capabilities list any performance points decides alone:
     * 2 if one of its points covers the target point, else 1. Later decoders are not examined. No
     * decoder with points, or a DecoderQueryException, gives 0.
     */
    public static int getHardwarePerformanceTier(boolean secure) {
        try {
            TrackFormatBuilder formatBuilder = new TrackFormatBuilder();
            formatBuilder.mimeType = MimeTypeUtil.normalize("video/avc");
            TrackFormat format = new TrackFormat(formatBuilder);
            String str = format.mimeType;
            if (str != null) {
                List decoders = CodecSelector.getDecoderInfos(str, secure, false);
                String alternativeMime = CodecSelector.getAlternativeMimeType(format);
                List alternativeDecoders = alternativeMime == null ? ImmutableArray.EMPTY : CodecSelector.getDecoderInfos(alternativeMime, secure, false);
                ListBuilder builder = ImmutableSequence.builder();
                builder.addAll(decoders);
                builder.addAll(alternativeDecoders);
                ImmutableArray allDecoders = builder.build();
                for (int i = 0; i < allDecoders.size; i++) {
                    if (((CodecInfo) allDecoders.get(i)).capabilities != null) {
                        MediaCodecInfo.VideoCapabilities videoCapabilities = ((CodecInfo) allDecoders.get(i)).capabilities.getVideoCapabilities();
                        if (videoCapabilities != null) {
                            List<MediaCodecInfo.VideoCapabilities.PerformancePoint> supportedPerformancePoints = videoCapabilities.getSupportedPerformancePoints();
                            if (supportedPerformancePoints != null && !supportedPerformancePoints.isEmpty()) {
                                // prepare is called before getTargetPoint every time the target
                                // point is fetched.
                                ParcelRecycler.prepare();
                                MediaCodecInfo.VideoCapabilities.PerformancePoint targetPoint = ParcelRecycler.getTargetPoint();
                                for (int i2 = 0; i2 < supportedPerformancePoints.size(); i2++) {
                                    if (supportedPerformancePoints.get(i2).covers(targetPoint)) {
                                        return 2;
                                    }
                                }
                                return 1;
                            }
                        }
                    }
                }
            }
            return 0;
        } catch (DecoderQueryException unused) {
            return 0;
        }
    }

    /**
     * Returns a task that has already failed with the given exception.
     */
    public static SettingsTask forException(Exception exception) {
        SettingsTask resultTask = new SettingsTask();
        resultTask.setException(exception);
        return resultTask;
    }

    /**
     * Returns a task that has already succeeded with the given result, which may be null.
     */
    public static SettingsTask forResult(Object result) {
        SettingsTask resultTask = new SettingsTask();
        resultTask.setResult(result);
        return resultTask;
    }

    /**
     * Returns null unless result_code is present and both the category id and the explanation id
     * match an entry. Missing ids become -1 and must still match. An unmatched icon falls back to
     * TESTING. A JSONException is printed and gives null, while any other exception propagates.
     */
    public static RuleMatch parseErrorInfo(JSONObject errorInfo) {
        try {
            int priority = errorInfo.optInt("priority", 100); // Default priority if missing

            Integer resultCode = ErrorLogger.optInteger(errorInfo, "result_code");
            if (resultCode == null) {
                return null; // Result code is required
            }

            Integer categoryId = ErrorLogger.optInteger(errorInfo, "category");
            int categoryIdValue = categoryId != null ? categoryId : -1;
            Integer explanationId = ErrorLogger.optInteger(errorInfo, "explanation");
            int explanationIdValue = explanationId != null ? explanationId : -1;
            Integer iconId = ErrorLogger.optInteger(errorInfo, "icon");
            int iconIdValue = iconId != null ? iconId : -1;

            // A null list from the helper is treated as having no solutions.
            Iterable solutionIds = ErrorLogger.optIntList(errorInfo);
            if (solutionIds == null) {
                solutionIds = CollectionsKt.emptyList();
            }

            // Find category
            ErrorCategory category = null;
            for (ErrorCategory cat : ErrorCategory.getEntries()) {
                if (cat.getId() == categoryIdValue) {
                    category = cat;
                    break;
                }
            }
            if (category == null) return null;

            // Find explanation
            ErrorExplanation explanation = null;
            for (ErrorExplanation exp : ErrorExplanation.getEntries()) {
                if (exp.getId() == explanationIdValue) {
                    explanation = exp;
                    break;
                }
            }
            if (explanation == null) return null;

            // Find icon (optional, will default to TESTING if not found)
            ErrorIcon icon = null;
            for (ErrorIcon icn : ErrorIcon.getEntries()) {
                if (icn.getId() == iconIdValue) {
                    icon = icn;
                    break;
                }
            }
            if (icon == null) {
                icon = ErrorIcon.TESTING; // Default icon if not found
            }

            // Find solutions
            List<ErrorSolution> solutions = new ArrayList<>();
            // Unknown solution ids are dropped, and a repeated id adds its solution again. For
            // example, ids [3, 99, 3] with 99 unknown yield two copies of solution 3.
            for (Object solutionIdValue : solutionIds) {
                int solutionId = ((Number) solutionIdValue).intValue();
                for (ErrorSolution solution : ErrorSolution.getEntries()) {
                    if (solution.getId() == solutionId) {
                        solutions.add(solution);
                        break;
                    }
                }
            }

            return new RuleMatch(priority, resultCode, category, explanation, icon, solutions);

        } catch (Exception e) {
            // JSONException may arrive undeclared from the helpers above
            if (!(e instanceof JSONException)) {
                throw e;
            }
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses System.identityHashCode, so an overridden hashCode has no effect; the result is
     * lowercase hex without leading zeros.
     */
    public static final String toIdentityHexString(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * Names look like ".font<pid>-<tid>-<n>", and n runs from 0 to 99. createNewFile succeeds only
     * if the name did not exist, so the first free name wins. Returns null when there is no cache
     * directory or all 100 attempts fail. The caller is responsible for deleting the file.
     */
    public static File createTempFontFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String str = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, str + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException unused) {
            }
        }
        return null;
    }

    public static boolean isCnGoogleDevice(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (isWatch == null) {
            isWatch = packageManager.hasSystemFeature("android.hardware.type.watch");
        }
        // the watch flag is cached but does not affect the result
        isWatch.booleanValue();
        if (isCnGoogle == null) {
            isCnGoogle = context.getPackageManager().hasSystemFeature("cn.google");
        }
        // True only when the cn.google feature exists and either PlatformVersion.isModern is false
        // or the SDK is 30 or higher. For example, with the feature present, isModern true and SDK
        // 29, the result is false.
        return isCnGoogle && (!PlatformVersion.isModern() || Build.VERSION.SDK_INT >= 30);
    }

    /**
     * Maps the whole file read-only. The mapping stays valid after its channel and descriptor are
     * closed, so both are closed before returning. An IOException, including a missing URI, gives
     * null. Other throwables close both resources, attach any close failure as suppressed, and
     * propagate.
     */
    public static MappedByteBuffer mapUriToBuffer(Context context, Uri uri) {
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ParcelFileDescriptor fileDescriptor = contentResolver.openFileDescriptor(uri, "r", null);
            if (fileDescriptor == null) {
                return null;
            }

            MappedByteBuffer buffer;
            try {
                FileDescriptor fd = fileDescriptor.getFileDescriptor();
                FileInputStream inputStream = io.sentry.instrumentation.file.SentryFileInputStream.Factory.create(new FileInputStream(fd), fd);
                try {
                    FileChannel fileChannel = inputStream.getChannel();
                    long fileSize = fileChannel.size();
                    buffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0L, fileSize);
                } catch (Throwable t) {
                    try {
                        inputStream.close();
                    } catch (Throwable suppressed) {
                        t.addSuppressed(suppressed);
                    }
                    throw t;
                }
                inputStream.close();
            } catch (Throwable t) {
                try {
                    fileDescriptor.close();
                } catch (Throwable suppressed) {
                    t.addSuppressed(suppressed);
                }
                throw t;
            }
            fileDescriptor.close();
            return buffer;
        } catch (IOException e) {
            return null;
        }
    }

    public static ArrayList newArrayList(Object... objArr) {
        int length = objArr.length;
        SizeChecks.checkNonNegative(length, "arraySize");
        // Capacity is length + 5 + length/10, computed in long and clamped to int range by
        // saturatedCast. For example, 20 elements reserve 27 slots.
        ArrayList arrayList = new ArrayList(com.google.common.primitives.Ints.saturatedCast(length + 5L + (length / 10)));
        Collections.addAll(arrayList, objArr);
        return arrayList;
    }

    /**
     * Peeks consecutive 10-byte headers and stops at the first whose leading 24 bits differ from
     * the tag constant, or at end of input. Only the first tag is decoded; later ones are skipped.
     * ignoreErrors passes null assertions to the parser. Returns null when no tag was found or it
     * had no entries.
     */
    public static Id3Metadata readId3Tag(DataSource source, boolean ignoreErrors) {
        Assertions assertions = ignoreErrors ? null : Id3Parser.defaultAssertions;
        ByteReader reader = new ByteReader(10);
        Id3Metadata id3Metadata = null;
        int totalSize = 0;
        while (true) {
            try {
                source.peek(0, 10, reader.data);
            } catch (Exception e) {
                // end of input may arrive as an undeclared EOFException
                if (!(e instanceof EOFException)) {
                    throw e;
                }
                break;
            }
            reader.setPosition(0);
            if (reader.readUnsignedInt24() != 4801587) {
                break;
            }
            // Skips the three header bytes that follow the leading 24 bits, so the synchsafe body
            // size is read from bytes 6 through 9.
            reader.skipBytes(3);
            int v = reader.readSynchSafeInt();
            int i = 10 + v;
            if (id3Metadata == null) {
                byte[] bArr = new byte[i];
                System.arraycopy(reader.data, 0, bArr, 0, 10);
                source.peek(10, v, bArr);
                id3Metadata = new Id3Parser(assertions).decode(bArr, i);
            } else {
                source.advancePeek(v);
            }
            // Counts the header as well. For example, bodies of 100 and 50 bytes give totalSize
            // 110 + 60 = 170.
            totalSize += i;
        }
        // Rewinds the peek position and then moves it to just after all tags, so later peeks start
        // at the first non-tag byte.
        source.resetPeek();
        source.advancePeek(totalSize);
        return (id3Metadata == null || id3Metadata.entries.length == 0) ? null : id3Metadata;
    }

    /**
     * Builds a one-or-many value: null becomes value, a single value turns into a two-element list,
     * and an existing ArrayList is appended to in place. A single value that is itself an
     * ArrayList would be mistaken for the list.
     */
    public static final Object appendValue(Object existing, Object value) {
        if (existing == null) {
            return value;
        }
        if (!(existing instanceof ArrayList)) {
            ArrayList arrayList = new ArrayList(4);
            arrayList.add(existing);
            arrayList.add(value);
            return arrayList;
        }
        ((ArrayList) existing).add(value);
        return existing;
    }

    /**
     * After one skipped byte, a 24-bit length is read, and endPosition is measured from the byte
     * after it. Each entry takes 18 bytes: an 8-byte key, an 8-byte value and 2 skipped bytes. A
     * key of -1 ends the list early and trims both arrays. Afterwards the reader skips to
     * endPosition whatever was read. For example, length 40 gives count 2 and 4 leftover bytes
     * skipped.
     */
    public static ChunkIndex readIndexEntries(ByteReader reader) {
        reader.skipBytes(1);
        int length = reader.readUnsignedInt24();
        long endPosition = (long) reader.position + length;
        int count = length / 18;
        long[] keys = new long[count];
        long[] values = new long[count];
        int index = 0;
        while (true) {
            if (index >= count) {
                break;
            }
            long key = reader.readLong();
            if (key == -1) {
                keys = Arrays.copyOf(keys, index);
                values = Arrays.copyOf(values, index);
                break;
            }
            keys[index] = key;
            values[index] = reader.readLong();
            reader.skipBytes(2);
            index++;
        }
        reader.skipBytes((int) (endPosition - reader.position));
        return new ChunkIndex(keys, values, false);
    }

    /**
     * The same Uri is returned when no CMCD value exists. Otherwise the query is rebuilt name by
     * name with every value kept, so values of one name become adjacent. For example,
     * a=1&b=2&a=3&CMCD=x becomes a=1&a=3&b=2.
     */
    public static Uri stripCmcdParams(Uri uri) {
        if (uri.getQueryParameter("CMCD") == null) {
            return uri;
        }
        Uri.Builder builderBuildUpon = uri.buildUpon();
        builderBuildUpon.clearQuery();
        for (String str : uri.getQueryParameterNames()) {
            if (!str.equals("CMCD")) {
                for (String str2 : uri.getQueryParameters(str)) {
                    builderBuildUpon.appendQueryParameter(str, str2);
                }
            }
        }
        return builderBuildUpon.build();
    }

    /**
     * Stores the owner as the view's tag under the view_tree_lifecycle_owner id, where lookups of
     * that id will find it.
     */
    public static final void setLifecycleOwner(View view, LifecycleOwner lifecycleOwner) {
        view.setTag(R.id.view_tree_lifecycle_owner, lifecycleOwner);
    }

    /**
     * A NamedContinuation uses its own toString. For any other continuation, a throw from toString
     * is captured as a Result failure, which is not a String, so the fallback of class name plus
     * identity hex is used and this method does not rethrow.
     */
    public static final String toStringSafe(Continuation continuation) {
        if (continuation instanceof NamedContinuation) {
            return continuation.toString();
        }
        Object result;
        try {
            result = continuation + "@" + toIdentityHexString(continuation);
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return (String) (!(result instanceof String)
                ? continuation.getClass().getName() + "@" + toIdentityHexString(continuation) : result);
    }


    /**
     * Edge 0 sets the left margin; every other edge sets the right margin.
     */
    public final void setMarginInner(ViewGroup.MarginLayoutParams marginLayoutParams, int i) {
        switch (this.edge) {
            case 0:
                marginLayoutParams.leftMargin = i;
                return;
            default:
                marginLayoutParams.rightMargin = i;
                return;
        }
    }

    /**
     * Clamped at 0. For a right edge with parentWidth 1080, childWidth 400 and innerMargin 16, the
     * result is 1080 - 400 - 16 = 664.
     */
    public final int getMaxSize() {
        switch (this.edge) {
            case 0:
                return Math.max(0, this.behavior.parentInnerEdge + this.behavior.innerMargin);
            default:
                return Math.max(0, (this.behavior.parentWidth - this.behavior.childWidth) - this.behavior.innerMargin);
        }
    }

    /**
     * For edge 0, a coordinate one child width plus margin left of zero, e.g. childWidth 400 and
     * innerMargin 16 give -416. Any other edge returns parentWidth.
     */
    public final int getOuterBoundary() {
        switch (this.edge) {
            case 0:
                return (-this.behavior.childWidth) - this.behavior.innerMargin;
            default:
                return this.behavior.parentWidth;
        }
    }

    /**
     * Edge 0 extends the view's right side outward by innerMargin; any other edge moves its left
     * side inward by the same amount.
     */
    public final int getMarginEdge(View view) {
        switch (this.edge) {
            case 0:
                return view.getRight() + this.behavior.innerMargin;
            default:
                return view.getLeft() - this.behavior.innerMargin;
        }
    }

    public final int getDirectionFlag() {
        switch (this.edge) {
            case 0:
                return 1;
            default:
                return 0;
        }
    }
}
