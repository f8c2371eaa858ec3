/*
 * Lets the user pick up to six apps for a performance test. onCreate fills six ChooserSlot views
 * from the saved selection and pads the rest with empty slots. It also posts ChooserRunnable on
 * the grid, and addSlot sizes each added entry to a quarter of the grid width. Back or up calls
 * saveAndFinish, which rewrites the stored choices in the database and sets a result code by
 * comparing the slots' apps with the saved selection. The AdHelper click listener is attached only
 * between onResume and onPause, and onStop cancels a pending hideTask and hides a visible ad view.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.HashSet;

import meteor.test.and.grade.internet.connection.speed.Application;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.customviews.CustomScrollView;
import meteor.test.and.grade.internet.connection.speed.database.SpeedTestDatabase;

import unnamed.AdHelper;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.ChooserClickListener;
import unnamed.ChooserRunnable;
import unnamed.ComponentWrapper;
import unnamed.DeleteChoicesStatement;
import unnamed.DialogHelper;
import unnamed.InfoDialogAction;
import unnamed.InsertChoiceStatement;
import unnamed.InsetsPadding;
import unnamed.MonsterClickListener;
import unnamed.PerformanceItem;
import unnamed.PermissionUtils;
import unnamed.RoomDatabase;
import unnamed.SharedStatement;
import unnamed.TaskState;
import unnamed.TouchBlocker;

public class AppChooserActivity extends BaseActivity implements MonsterClickListener {

    public static final int INITIAL_STATE = 0;
    /**
     * Full app list from AppSettings.loadApps; its size sets the grid's row count.
     */
    public ArrayList allApps;
    /**
     * Apps already selected in settings; saveAndFinish tests whether they cover chosenSet.
     */
    public ArrayList selectedApps = new ArrayList();
    public GridLayout appGrid;
    public AdHelper helper;
    public Button testButton;
    /**
     * Six slots, indexed 0 to 5, one per appEmpty view.
     */
    public ChooserSlot[] slots;
    /**
     * Floating slot view; it starts hidden in the CHOSEN state.
     */
    public ChooserSlot dragSlot;
    public int[] lastLocation;
    public float downX;
    public float downY;
    public float rawX;
    public float rawY;
    public long pressTime;
    public long elapsed;
    public CustomScrollView scrollView;
    public DialogHelper dialog;
    /**
     * Rebuilt on each saveAndFinish; as a HashSet, an app held by several slots counts once.
     */
    public final HashSet chosenSet = new HashSet();
    public final Handler handler = new Handler();
    public int hoverIndex = -1;
    public int dropIndex = -1;
    public boolean dragging = false;
    /**
     * Removed from the handler in onStop so it cannot run after the activity stops.
     */
    public final ChooserRunnable hideTask = new ChooserRunnable(this, 0);
    /**
     * Six entries built in onCreate, null where a slot has no app; saveAndFinish stores each
     * non-null entry with its index.
     */
    public PerformanceItem[] chosenApps;

    /**
     * Sizes the new slot from the grid's current width over 4 columns: a 1080 px grid gives 270 px
     * wide slots, 270 px plus 15 dp tall, with a 15 dp top margin. Before the grid is laid out
     * getWidth returns 0, so the slot gets zero width.
     */
    public static void addSlot(AppChooserActivity activity, PerformanceItem appInfo) {
        ChooserSlot newSlot = new ChooserSlot(activity, appInfo);
        activity.appGrid.addView(newSlot.view);

        GridLayout.LayoutParams params = (GridLayout.LayoutParams) newSlot.view.getLayoutParams();
        int gridWidth = activity.appGrid.getWidth();
        int column = 4;
        int slotSize = gridWidth / column;
        params.width = slotSize;
        params.height = PermissionUtils.dpToPx(activity, 15) + slotSize;
        params.topMargin = PermissionUtils.dpToPx(activity, 15);

        newSlot.view.setLayoutParams(params);
        newSlot.view.invalidate();
    }

    /**
     * Screen-coordinate hit test with inclusive edges: a 50x40 view at (100, 200) accepts x from
     * 100 to 150 and y from 200 to 240.
     */
    public static boolean isInside(View view, float x, float y) {
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        return x >= viewLocation[0] && x <= (viewLocation[0] + view.getWidth()) &&
                y >= viewLocation[1] && y <= (viewLocation[1] + view.getHeight());
    }

    /**
     * Database work runs on the calling thread; the result is set and the activity finished even
     * when chosenApps is null.
     */
    public final void saveAndFinish(boolean cancelled) {
        Intent result = new Intent();

        // Cleared first so apps from an earlier call do not linger; null slots and slots without
        // an app are skipped.
        chosenSet.clear();
        for (ChooserSlot slot : slots) {
            if (slot != null && slot.appInfo != null) {
                chosenSet.add(slot.appInfo);
            }
        }

        PerformanceItem[] choices = this.chosenApps;
        if (choices != null) {
            TaskState dao = SpeedTestDatabase.getInstance(this).choiceDao();
            SharedStatement deleteStatement = (DeleteChoicesStatement) dao.third;
            RoomDatabase database = (RoomDatabase) dao.first;

            // Remove the previously saved choices
            ISpan parentSpan = Sentry.getSpan();
            // A Room span opens only when Sentry has an active span, and every span use below is
            // null-checked, so tracing stays optional.
            ISpan subspan;
            if (parentSpan != null) {
                subspan = parentSpan.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.AppChoiceDao");
            } else {
                subspan = null;
            }
            database.assertNotMainThread();
            // Acquired outside the transaction and released in the outer finally, so the statement
            // is returned even if beginning or running the delete throws.
            SupportSQLiteStatement statement = deleteStatement.acquire();

            try {
                database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    // Marked successful only after the delete runs; if it throws, the span
                    // finishes without an OK status.
                    database.setTransactionSuccessful();
                    if (subspan != null) {
                        subspan.setStatus(SpanStatus.OK);
                    }

                } finally {

                    database.endTransaction();
                    if (subspan != null) {
                        subspan.finish();
                    }
                }
            } finally {
                deleteStatement.release(statement);
            }
            // Store every chosen app with its slot index
            for (int j = 0; j < choices.length; ++j) {
                // Each insert has its own transaction and binds the package name with the array
                // index j, so gaps stay: [A, null, B] stores A at 0 and B at 2.
                PerformanceItem appInfo = choices[j];
                if (appInfo != null) {
                    String packageName = appInfo.summary.packageName;
                    ISpan rowParentSpan = Sentry.getSpan();
                    ISpan rowSpan;
                    if (rowParentSpan != null) {
                        rowSpan = rowParentSpan.startChild("db.sql.room", "meteor.test.and.grade.internet.connection.speed.database.AppChoiceDao");
                    } else {
                        rowSpan = null;
                    }
                    database.assertNotMainThread();
                    database.beginTransaction();

                    try {
                        SharedStatement insertStatement = (InsertChoiceStatement) dao.second;
                        // Released in its own finally, before the transaction is closed.
                        SupportSQLiteStatement insert = insertStatement.acquire();

                        try {
                            insert.bindString(1, packageName);
                            insert.bindLong(2, j);
                            insert.executeInsert();
                        } finally {
                            insertStatement.release(insert);
                        }

                        database.setTransactionSuccessful();
                        if (rowSpan != null) {
                            rowSpan.setStatus(SpanStatus.OK);
                        }
                    } finally {
                        database.endTransaction();
                        if (rowSpan != null) {
                            rowSpan.finish();
                        }
                    }

                }
            }
        }

        // Result codes: 2 when cancelled, 0 when every chosen app is in the saved selection (also
        // when nothing is chosen, since containsAll of an empty set is true), otherwise 1.
        if (cancelled) {
            setResult(2, result);
        } else if (this.selectedApps.containsAll(this.chosenSet)) {
            setResult(0, result);
        } else {
            setResult(1, result);
        }

        finish();
    }

    @Override
    public final void onMonsterClicked() {
        // Reached through helper.clickListener, which onResume sets to this activity and onPause
        // clears.
        this.helper.setDialog(new ComponentWrapper(this, 5));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_app_chooser);

        ViewGroup view = this.findViewById(R.id.activity_app_chooser);
        InsetsPadding.apply(view);

        AppSettings appSettings = Application.getAppSettings();
        // loadApps runs again when isLoaded still reports false; allApps keeps the list from the
        // first call.
        this.allApps = appSettings.loadApps();
        if (!appSettings.isLoaded()) {
            appSettings.loadApps();
        }

        // Replaces the field's initial empty list; a copy is taken below before iterating.
        this.selectedApps = appSettings.selectedApps;

        Toolbar toolbar = this.findViewById(R.id.toolbar);

        this.setupToolbar(toolbar);

        ActionBar actionBar = this.supportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            actionBar.setTitle(R.string.app_chooser_title);
        }


        // Saved apps fill slots in list order: position is only checked to be in 0..5, the slot
        // index is the count of non-null apps seen so far, and apps past the sixth are ignored.
        PerformanceItem[] choices = new PerformanceItem[6];
        ChooserSlot[] newSlots = new ChooserSlot[6];
        ArrayList<PerformanceItem> selectedApps = new ArrayList<PerformanceItem>(this.selectedApps);

        int[] slotIds = {R.id.appEmpty1, R.id.appEmpty2, R.id.appEmpty3, R.id.appEmpty4, R.id.appEmpty5, R.id.appEmpty6};
        int slotIndex = 0;
        for (PerformanceItem app : selectedApps) {
            if (app == null) continue;
            int savedPosition = app.position;
            if (savedPosition >= 0 && savedPosition < 6 && slotIndex >= 0 && slotIndex < 6) {
                choices[slotIndex] = app;
                newSlots[slotIndex] = new ChooserSlot(this, app, slotIds[slotIndex]);
            }
            slotIndex++;
        }

        // Slots from slotIndex onward get empty views with the remaining appEmpty ids.
        for (int i = slotIndex; i < 6; i++) {
            newSlots[i] = new ChooserSlot(this, slotIds[i]);
        }
        this.chosenApps = choices;
        this.slots = newSlots;

        this.scrollView = this.findViewById(R.id.app_chooser_scrollview);
        this.appGrid = findViewById(R.id.glApp_chooser);

        this.appGrid.setColumnCount(4);

        // Integer division: 10 apps give (10 + 1) / 4 = 2 rows.
        int rowCount = (this.allApps.size() + 1) / 4;
        this.appGrid.setRowCount(rowCount);

        // Posted to the grid's message queue, so it runs after onCreate returns instead of inline.
        this.appGrid.post(new ChooserRunnable(this, 1));

        ChooserSlot animationSlot = new ChooserSlot(this, R.id.tempViewAnimation);
        animationSlot.view.setVisibility(View.GONE);

        ChooserSlot dragSlot = new ChooserSlot(this, R.id.tempView);
        this.dragSlot = dragSlot;
        this.dragSlot.state = SlotState.CHOSEN;
        this.dragSlot.view.setVisibility(View.GONE);
        this.dragSlot.view.setOnTouchListener(new TouchBlocker(0));

        this.hoverIndex = -1;

        Button requestBtn = this.findViewById(R.id.btRequestMoreApps);
        requestBtn.setOnClickListener(new ChooserClickListener(this, 0));

        this.testButton = this.findViewById(R.id.testPerformance);
        this.testButton.setOnClickListener(new ChooserClickListener(this, 1));

        // Created here but only connected as listener and dialog source in onResume.
        this.helper = new AdHelper();
        this.helper.attachTo(view);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and finishes instead of using the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final boolean onSupportNavigateUp() {
        saveAndFinish(false);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The listener and callback are cleared while paused and restored in onResume. onResume
        // relies on helper being set in onCreate.
        if (this.helper != null) {
            this.helper.clickListener = null;
            this.helper.setDialog(null);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Restores what onPause cleared: this activity as the click listener and an
        // InfoDialogAction dialog.
        this.helper.clickListener = this;
        this.helper.setDialog(new InfoDialogAction(this, 4));
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideTask);
        }
        // The ad view is hidden only when it exists and is currently visible.
        if (this.helper != null && this.helper.adView != null && this.helper.adView.getVisibility() == View.VISIBLE) {
            this.helper.hide();
        }
    }

    /**
     * Slot states; onCreate puts dragSlot in CHOSEN.
     */
    public enum SlotState {
        CHOOSEABLE,
        CHOSEN,
        EMPTY
    }
}
