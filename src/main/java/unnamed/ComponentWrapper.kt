/*
 * Adapts many callback interfaces onto one wrapped `delegate`: each override casts `delegate` to
 * the type it expects and forwards to it or records on it. Child-job events go to a CompositeJob,
 * menu events to a ToolbarMenuPresenter or CascadingPopup, content getters to a ContentInfo, the
 * write methods to a ProtoOutput, and sample dispatch to a CopyOnWriteArrayList of
 * HandlerListener. The constructor used fixes `kind`, but only onMonsterClicked, onApplyInsets and
 * toString branch on it; calling a method on a wrapper built around another delegate type ends in
 * a ClassCastException. The ProtoOutput constructor links that output back to the wrapper, so
 * nested message writes pass through the wrapper again. The companion holds shared defaults, a
 * class-presence check, a GET connection helper and a lazily created kind-0 singleton.
 */
package unnamed

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View

import androidx.media3.exoplayer.analytics.AnalyticsCollector

import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList

import javax.net.ssl.HttpsURLConnection

import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.activities.AppChooserActivity
import meteor.test.and.grade.internet.connection.speed.activities.AppPerformanceActivity

/**
 * `kind` is set by the constructor chosen (16 for ProtoOutput, 19 for ContentInfo, 9 for the
 * dispatcher list, and so on); `delegate` is cast per method and is never checked against `kind`.
 */
class ComponentWrapper private constructor(
    val kind: Int,
    var delegate: Any?
): MenuPresenterCallback, InsetsListener, TaskContinuation, MonsterClickListener, MenuItemHoverListener,
    JobListener(), ContentInfoSource, PageScrollListener, EventReceiver, IdentifierCallback, ProgressCallback {
    /**
     * Forwards the child's result to the composite job's listener; nothing happens when no
     * listener is set.
     */
    override fun onResult(name: String, result: CheckItem) {
        result.toString()
        (delegate as CompositeJob).onJobListener?.onResult(name, result)
    }

    /**
     * Error, start and stop callbacks each record an event with the wall-clock time and the child
     * job's name; only the error event also carries the error text.
     */
    override fun onError(name: String, data: String) {
        (delegate as CompositeJob).recordEvent(
            name = "CHILD_JOB_ERROR",
            params = arrayOf(
                EventParam(System.currentTimeMillis(),"ABSOLUTE_TIME"),
                EventParam(name, "JOB_NAME"),
                EventParam(data, "JOb_ERROR")
            )
        )
    }

    override fun onComplete(name: String, result: CheckItem?) {
        (delegate as CompositeJob).also { job->
            result.toString()
            // A non-null result is stored under the job name, so a second completion with the same
            // name replaces the first; a null result only records the event.
            result?.let{
                job.childResults[name]= result
            }
            job.recordEvent(
                name = "CHILD_JOB_COMPLETE",
                params = arrayOf(
                    EventParam(System.currentTimeMillis(),"ABSOLUTE_TIME"),
                    EventParam(name, "JOB_NAME")
                )
            )
        }

    }

    override fun onStop(name: String) {
        (delegate as CompositeJob).recordEvent(
            name = "CHILD_JOB_STOP",
            params = arrayOf(
                EventParam(System.currentTimeMillis(),"ABSOLUTE_TIME"),
                EventParam(name, "JOB_NAME")
            )
        )
    }

    override fun onStart(name: String) {
        (delegate as CompositeJob).recordEvent(
            name = "CHILD_JOB_START",
            params = arrayOf(
                EventParam(System.currentTimeMillis(),"ABSOLUTE_TIME"),
                EventParam(name, "JOB_NAME")
            )
        )
    }

    override fun onIdentifier(value: String) {
        (delegate as IdentifierHolder).state.identifier= value
    }

    /**
     * The task argument is ignored; the result is whatever the delegate Callable returns, and any
     * exception it throws propagates to the caller.
     */
    override fun then(task: SettingsTask): Any? {
        return (delegate as Callable<*>).call()
    }

    override fun onCloseMenu(
        menu: OptionsMenu,
        allMenusAreClosing: Boolean,
    ) {
        // Closing a submenu also closes the whole tree from its parent's root menu, with the
        // all-closing flag false, before the presenter's callback hears of it.
        if (menu is SubOptionsMenu) {
            menu.parentMenu.rootMenu().close(false)
        }

        (delegate as ToolbarMenuPresenter).callback?.onCloseMenu(menu,allMenusAreClosing)
    }

    /**
     * Cancels only the hover action posted with this menu as its token, so actions queued for
     * other menus stay.
     */
    override fun onItemHoverExit(
        menu: OptionsMenu,
        item: MenuItem,
    ) {
        (delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    override fun onItemHoverEnter(
        menu: OptionsMenu,
        item: OptionsMenuItem,
    ) {
        val popup = delegate as CascadingPopup
        // A null token clears every pending hover action, for any menu, before a new one is
        // scheduled.
        popup.handler.removeCallbacksAndMessages(null)
        val menus = popup.showingMenus
        // Searches the shown menus by identity; with two shown menus and no match, i reaches 2 and
        // is then set to -1, so hovering in a menu that is not shown does nothing.
        var i = 0
        var size = menus.size
        while(true){
            if(i>=size) {
                i = -1
                break
            }
            if(menu === (menus[i] as ShownMenu).menu) break
            i += 1
        }
        if(i == -1) return

        // The entry after the hovered menu, or null when the hovered menu is the last one shown.
        val next = if(i+1 < menus.size) menus[i+1] as ShownMenu else null

        // Runs 200 ms later on the uptime clock, with the menu as token so that onItemHoverExit
        // for the same menu can cancel it.
        popup.handler.postAtTime(
            HoverRunnable(
                0,
                this,
                next,
                item,
                menu,
            ),
            menu,
            SystemClock.uptimeMillis()+200
        )
    }

    override fun onOpenSubMenu(
        subMenu: OptionsMenu,
    ): Boolean {
        val presenter = delegate as ToolbarMenuPresenter
        // Opening the presenter's own root menu is not reported and returns false; for a submenu
        // the item id is remembered, and the callback, if any, decides the result.
        if(subMenu !== presenter.menu){
            val itemId = (subMenu as SubOptionsMenu).item.itemId
            presenter.openSubMenuId=itemId

            val callback = presenter.callback
            if(callback!=null){
              return callback.onOpenSubMenu(subMenu)
            }
        }
        return false
    }

    /**
     * The content getters and getContentInfo read straight from the wrapped platform ContentInfo
     * used by kind 19.
     */
    override fun getClip(): ClipData? {
        return (delegate as ContentInfo).clip
    }

    override fun getSource(): Int {
        return (delegate as ContentInfo).source
    }


    override fun getFlags(): Int {
        return (delegate as ContentInfo).flags
    }

    override fun getContentInfo(): ContentInfo? {
        return delegate as ContentInfo
    }

    /**
     * Progress, state and selection callbacks do nothing.
     */
    override fun onProgress(i: Int, f: Float) {
        return
    }

    fun writeInt32(field: Int, value: Int) {
        return (delegate as ProtoOutput).writeInt32(field,value)
    }

    fun writeBool(field: Int, value: Boolean) {
        return (delegate as ProtoOutput).writeBool(field,value)
    }

    /**
     * In protobuf, int64 and uint64 share one varint encoding, so the signed value goes out as its
     * unsigned bit pattern.
     */
    fun writeInt64(field: Int, value: Long) {
        return (delegate as ProtoOutput).writeUInt64(field,value)
    }

    /**
     * sfixed32 and fixed32 have the same four-byte layout, so the bits are written unchanged; the
     * 64-bit pair below works the same way.
     */
    fun writeSFixed32(field: Int, value: Int) {
        return(delegate as ProtoOutput).writeFixed32(field,value)
    }

    fun writeSFixed64(field: Int, value: Long) {
        return (delegate as ProtoOutput).writeFixed64(field,value)
    }

    fun writeUInt64(field: Int, value: Long) {
        return(delegate as ProtoOutput).writeUInt64(field,value)
    }

    /**
     * Floats and doubles go out as their IEEE bit patterns through the fixed writers; for example
     * 1.0f is written as 0x3F800000.
     */
    fun writeFloat(field: Int, value: Float) {
        val output = delegate as ProtoOutput
        return output.writeFixed32(field, value.toRawBits())
    }

    fun writeDouble(field: Int, value: Double) {
        val output = delegate as ProtoOutput
        return output.writeFixed64(field,value.toRawBits())
    }

    fun writeFixed32(field: Int, value: Int) {
        val output = delegate as ProtoOutput
        return output.writeFixed32(field,value)
    }

    fun writeFixed64(field: Int, value: Long) {
        val output = delegate as ProtoOutput
        return output.writeFixed64(field,value)
    }

    /**
     * Enums are written as plain int32 values.
     */
    fun writeEnum(field: Int, value: Int) {
        return(delegate as ProtoOutput).writeInt32(field,value)
    }

    fun writeBytes(field: Int, bytes: ByteBlock) {
        return(delegate as ProtoOutput).writeBytes(field,bytes)
    }

    /**
     * Wire type 2: tag, then the length as a varint, then the body. The size has to be computed
     * first because the length comes before the bytes. Nested fields are written through
     * output.wrapper, which the ProtoOutput constructor sets to this wrapper.
     */
    fun writeMessage(field: Int, obj: Any?, schema: MessageSchema) {
        val output = delegate as ProtoOutput
        val message = obj as ProtoMessage
        output.writeTag(field,2)
        val size = message.serializedSize(schema)
        output.writeUInt32NoTag(size)
        schema.writeTo(message, output.wrapper)
    }

    /**
     * Groups have no length prefix; the body sits between a start-group tag (wire type 3) and an
     * end-group tag (wire type 4) that share the field number.
     */
    fun writeGroup(field: Int, obj: Any?, schema: MessageSchema) {
        val output = delegate as ProtoOutput
        val message = obj as ProtoMessage
        output.writeTag(field,3)
        schema.writeTo(message, output.wrapper)
        output.writeTag(field,4)
    }

    fun writeSInt32(field: Int, value: Int) {
        val output = delegate as ProtoOutput
        // zigzag encoding
        val encoded = (value shl 1) xor (value shr 31)
        // For example -1 becomes 1, 1 becomes 2 and -2 becomes 3, so small values of either sign
        // stay short varints.
        return output.writeUInt32(field,encoded)
    }

    fun writeSInt64(field: Int, value: Long) {
        val output = delegate as ProtoOutput
        // zigzag encoding
        val encoded = (value shl 1) xor (value shr 63)
        // Shifting by 63 spreads the sign over every bit; Long.MIN_VALUE maps to -1, the all-ones
        // pattern.
        return output.writeUInt64(field,encoded)
    }

    fun writeUInt32(field: Int, value: Int) {
        val output = delegate as ProtoOutput
        return output.writeUInt32(field,value)
    }

    /**
     * True for an empty job list. A "VIDEO" job passes only if the media3 class loads, and jobs
     * with any other name always pass.
     */
    fun retrieveScheduleResult(task: TaskRecord): Boolean {
        val jobs = task.jobs
        // every job needs at least one of its required classes, if it has any
        return jobs.all { job ->
            val requirements = if (job.name == "VIDEO") listOf(
                PlayerLibrary.MEDIA3,
            ) else emptyList()
            requirements.isEmpty() || requirements.any {
                isClassAvailable(it)
            }
        }
    }

    /**
     * Iterating a CopyOnWriteArrayList walks a snapshot, so removing inside the loop is allowed;
     * every entry whose listener is this exact collector is dropped.
     */
    fun removeListener(collector: AnalyticsCollector) {
        val eventDispatchers = delegate as CopyOnWriteArrayList<HandlerListener>
        for (eventDispatcher in eventDispatchers) {
            if (eventDispatcher.listener === collector) {
                // Marking the entry released first makes loops already running over an older
                // snapshot, such as dispatchSample, skip it.
                eventDispatcher.released = true
                eventDispatchers.remove(eventDispatcher)
            }
        }
    }

    fun dispatchSample(i: Int, l: Long, l2: Long) {
        val eventDispatchers = delegate as CopyOnWriteArrayList<HandlerListener>
        for (eventDispatcher in eventDispatchers) {
            if (!eventDispatcher.released) {
                // Each live dispatcher gets its own runnable posted to its own handler, so the
                // sample is delivered on that handler's thread, not the caller's.
                eventDispatcher.handler.post(SampleRunnable(eventDispatcher, i, l, l2, 1))
            }
        }
    }

    override fun onEvent(bundle: Bundle) {
        (delegate as EventLogger).logEvent("clx", "_ae", bundle)
    }

    override fun onStateChanged(i: Int) {
        return
    }

    override fun onMonsterClicked() {
        // Kind 5 reuses an existing chooser dialog and logs an analytics event; any other kind
        // builds a new dialog on each click and logs nothing.
        when(kind){
            5->{
                val activity = delegate as AppChooserActivity

                if(activity.dialog==null)
                    activity.dialog = DialogHelper(activity.helper)
                activity.dialog!!.setButton(activity.getString(R.string.got_it),DialogButtonListener(0))
                activity.dialog!!.show(
                    0,
                    activity.getString(
                        R.string.monster_dialog_appchooser_title
                    ),
                    activity.getString(
                        R.string.monster_dialog_appchooser_message
                    )
                )

                AnalyticsTracker.trackEvent(
                    "app_chooser_activity",
                    "clicked_monster",
                    "show_message_app_chooser")
            }
            else->{
                val activity = delegate as AppPerformanceActivity
                activity.dialog = DialogHelper(activity.helper)
                activity.dialog!!.setButton(activity.getString(R.string.got_it),DialogButtonListener(1))
                activity.dialog!!.show(
                    0,
                    activity.getString(
                        R.string.monster_dialog_appperformance_title
                    ),
                    activity.getString(
                        R.string.monster_dialog_appperformance_message
                    )
                )
            }

        }
    }


    override fun onSelected(i: Int) {
        return
    }

    /**
     * Kind 4: a link of the consent screen; an "internal:" link opens the named settings screen
     * from the agreement with the current consent, any other link opens in the browser.
     */
    fun onLinkClicked(url: String) {
        val activity = delegate as Activity
        if (url.startsWith("internal:")) {
            activity.startActivity(Intent().setClassName(activity, url.substring("internal:".length))
                .putExtra("EXTRAS_FROM_GDPR_AGREEMENT", true)
                .putExtra("EXTRAS_GDPR_STATE", AppPreferences.getInstance().isDataCollectionAllowed()))
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }


    override fun onApplyInsets(view: View, windowInsetsCompat: WindowInsetsSnapshot): WindowInsetsSnapshot {
        when(kind){
            // Kind 10 copies only the left, top and right insets into the padding state; the
            // bottom inset is not used.
            10 -> {
                val state = delegate as InsetsPaddingState
                state.left= windowInsetsCompat.insetLeft()
                state.top=windowInsetsCompat.insetTop()
                state.right=windowInsetsCompat.insetRight()
                state.applyInsets()
                return windowInsetsCompat
            }
            else-> {
                val dialog = delegate as SheetDialog
                // Keeps a single edge callback registered: the previous one is removed before one
                // built from these insets is added.
                val previous = dialog.edgeCallback
                if(previous!=null){
                    dialog.behavior.removeBottomSheetCallback(previous)
                }
                val created = EdgeCallback(dialog.container,windowInsetsCompat)
                dialog.edgeCallback = created
                created.setWindow(dialog.window)
                dialog.behavior.addBottomSheetCallback(created)
                // Both branches return the insets unconsumed.
                return windowInsetsCompat
            }

        }
    }


    override fun toString(): String {
        return when(kind){
            // Only the ContentInfo kind gets a custom text; every other kind uses the default
            // Object form.
            19->"ContentInfoCompat{${delegate}}"
            else->super.toString()
        }
    }

    companion object {
        val EMPTY_CONFIG = ConfigValues(0, 0, 0, false, false)
        val DEFAULT_INFO = BasicMessageInfoSource(1)

        /**
         * Class.forName also initialises the class; both a missing class and a failed class
         * definition count as unavailable.
         */
        fun isClassAvailable(requiredClass: RequiredClass): Boolean {
            val className = requiredClass.className

            try {
                Class.forName(className)
                return true
            } catch (e: ClassNotFoundException) {
                e.stackTraceToString()
            } catch (e: NoClassDefFoundError) {
                e.toString()
            }
            return false
        }
        /**
         * Connects before returning, so network errors surface here; connect and read timeouts are
         * 60 seconds each, and the https cast depends on a case-sensitive prefix check.
         */
        fun openGetConnection(url: String): HttpURLConnection {
            val connection = URL(url).openConnection() as HttpURLConnection
            return (
                    if(url.startsWith("https"))
                        connection as HttpsURLConnection
                    else
                        connection).apply{
                this.requestMethod = "GET"
                this.connectTimeout = 60000
                this.readTimeout = 60000
                this.connect()
            }
        }

        @JvmField
        var instance: ComponentWrapper? = null

        /**
         * Lazily creates a kind-0 wrapper with no delegate; synchronization keeps two concurrent
         * first calls from each creating one.
         */
        @Synchronized
        fun getInstance(): ComponentWrapper {
            if (instance == null) instance = ComponentWrapper(0, false)
            return instance!!
        }
    }

    /**
     * The Boolean only selects this overload; it is not stored.
     */
    constructor(kind:Int, branch:Boolean): this(kind,null)

    constructor(kind:Int):this(kind,null){
        when(kind) {
            9 -> {
                // Kind 9 owns the dispatcher list that removeListener and dispatchSample work on.
                delegate = CopyOnWriteArrayList<HandlerListener>()
            }
            else->{
                // Any reflection failure, such as the class being absent, falls back to
                // DEFAULT_INFO.
                val factory = try {
                    Class.forName("com.google.protobuf.DescriptorMessageInfoFactory")
                        .getDeclaredMethod("getInstance").invoke(null) as MessageInfoSource
                } catch (e: Exception) {
                    DEFAULT_INFO
                }
                val combined = CompositeMessageInfoSource()
                val shared = BasicMessageInfoSource.SHARED
                // Index 0 holds the shared source and index 1 the factory, so the composite always
                // has exactly two entries in that order.
                val sources = Array<MessageInfoSource>(2) { shared }
                sources[1] = factory
                combined.sources = sources
                delegate = combined
            }
        }
    }

    /**
     * Same as the primary constructor, with the arguments swapped.
     */
    constructor(delegate:Any?, kind:Int):this(kind, delegate)

    constructor(buffer: ProtoOutput): this(16, buffer){
        ProtoChecks.checkNotNull(buffer, "output")
        // Links both ways: writeMessage and writeGroup pass output.wrapper to the schema, so
        // nested fields come back through this wrapper.
        buffer.wrapper = this
    }

    /**
     * The remaining constructors only fix `kind` from the delegate's type: 18, 23, 27, 24, 28 and
     * 19.
     */
    constructor(threadTracker: ThreadTracker): this(18, threadTracker)

    constructor(eventSink: EventSink): this(23, eventSink)

    constructor(legacyVersionStrategy: LegacyVersionStrategy): this(27, legacyVersionStrategy)

    constructor(resultSink: ResultSink): this(24, resultSink)

    constructor(connectionInfoProvider: ConnectionInfoProvider): this(28, connectionInfoProvider)

    constructor(data: ContentInfo): this(19, data)
}
