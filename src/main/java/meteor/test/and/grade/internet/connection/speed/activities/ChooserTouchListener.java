/*
 * Drives drag-and-drop between the grid of candidate apps and the fixed chosen slots, with one
 * instance per ChooserSlot. ACTION_DOWN records the press time and position. ACTION_MOVE starts a
 * drag once the finger has stayed inside the source view for over 250 ms, copies the app into the
 * activity's single floating dragSlot, and tracks the slot under the finger in hoverIndex.
 * ACTION_UP either drops the app into an empty hovered slot or animates the floating view back,
 * then resets the shared drag fields. All gesture state lives in public fields of
 * AppChooserActivity, so a DOWN must come first to set pressTime and the down coordinates.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AnalyticsTracker;
import unnamed.ChunkIndex;
import unnamed.CircleAnimator;
import unnamed.ErrorLogger;
import unnamed.PerformanceItem;
import unnamed.PermissionUtils;

public final class ChooserTouchListener implements View.OnTouchListener {
    public final ChooserSlot slot;

    public ChooserTouchListener(ChooserSlot slot) {
        this.slot = slot;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        ChooserSlot slot = this.slot;
        AppChooserActivity activity = slot.activity;

        // Empty slots have nothing to drag; returning false leaves the event unconsumed.
        if (slot.state == AppChooserActivity.SlotState.EMPTY) {
            return false;
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            if (slot.appInfo == null) {
                return false;
            }
            // Counts entries in chosenApps whose chosen flag is set. If exactly one is set and
            // this is a chosen slot, the press is refused, so that chosen app cannot be picked up.
            int count = 0;
            PerformanceItem[] apps = activity.chosenApps;
            if (apps != null) {
                for (PerformanceItem app : apps) {
                    if (app != null && app.chosen) {
                        count++;
                    }
                }
                if (count == 1 && slot.state == AppChooserActivity.SlotState.CHOSEN) {
                    return false;
                }
            }

            // Reset state
            activity.dragging = false;
            // These values are read later: MOVE and UP use pressTime and the down coordinates to
            // tell a click from a drag, and the return animation uses lastLocation.
            activity.pressTime = System.currentTimeMillis();
            activity.elapsed = 0L;
            activity.downX = event.getRawX();
            activity.downY = event.getRawY();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            activity.lastLocation = location;
            return true;
        }

        if (action == MotionEvent.ACTION_UP) {
            // dragSlot is one floating view shared by every listener, not the view this event came
            // from.
            View dragView = activity.dragSlot.view;
            if (dragView == null) {
                ErrorLogger.log("AppChooserActivity", "Dragging view is null on touch up event");
                return true;
            }

            activity.rawX = event.getRawX();
            activity.rawY = event.getRawY();
            activity.elapsed = System.currentTimeMillis() - activity.pressTime;

            // The gesture counts as a click if it ends inside the view, moves under 100 px on each
            // axis and lasts under 250 ms. For example, down at (300, 500) and up at (350, 540)
            // after 200 ms gives dx 50, dy 40: a click, so nothing moves.
            boolean wasClick = AppChooserActivity.isInside(view, activity.rawX, activity.rawY) &&
                    Math.abs(activity.rawX - activity.downX) < 100.0f &&
                    Math.abs(activity.rawY - activity.downY) < 100.0f &&
                    activity.elapsed < 250;

            // Clicks and gestures that never started a drag skip straight to the cleanup below.
            if (!wasClick && activity.dragging) {
                // A drop is accepted only on a hovered slot whose chosenApps entry is still null;
                // any other release takes the return path.
                if (activity.hoverIndex != -1 && activity.chosenApps[activity.hoverIndex] == null) {
                   // Valid Move
                    PerformanceItem appInfo = activity.dragSlot.appInfo;
                    // The array entry, the target view and the target's state and appInfo are all
                    // updated together, so the model and the slot stay in step.
                    activity.chosenApps[activity.hoverIndex] = appInfo;
                    activity.slots[activity.hoverIndex].bindApp(appInfo);
                    activity.slots[activity.hoverIndex].state = AppChooserActivity.SlotState.CHOSEN;
                    activity.slots[activity.hoverIndex].appInfo = activity.dragSlot.appInfo;

                    dragView.setVisibility(View.GONE);
                    // bindApp(null) marks dragSlot EMPTY; the lines further down set it back to
                    // CHOSEN and clear its appInfo.
                    activity.dragSlot.bindApp(null);

                    // An app dragged out of the grid leaves the grid for good, and its chosen flag
                    // is what the DOWN branch counts.
                    if (slot.state == AppChooserActivity.SlotState.CHOOSEABLE) {
                        activity.appGrid.removeView(slot.view);
                        slot.state = AppChooserActivity.SlotState.CHOSEN;
                        PerformanceItem appItem = slot.appInfo;
                        if (appItem != null) {
                            appItem.chosen = true;
                            AnalyticsTracker.INSTANCE.trackEvent(
                                    "app_chooser_activity",
                                    "chosen_application",
                                    appItem.summary.name);
                        }
                    } else if (slot.state == AppChooserActivity.SlotState.CHOSEN) {
                        PerformanceItem itemToInspect = activity.chosenApps[activity.hoverIndex];
                        if (itemToInspect != slot.appInfo && itemToInspect == null) {
                            slot.appInfo = null;
                        }
                    }

                    activity.dragSlot.state = AppChooserActivity.SlotState.CHOSEN;
                    activity.dragSlot.appInfo = null;

                } else {
                    // Return logic
                    CircleAnimator animator = new CircleAnimator(activity, 20);

                    // The app was dragged out of a chosen slot but not dropped on a free one, so
                    // it flies back to the end of the grid.
                    if (slot.state == AppChooserActivity.SlotState.CHOSEN) {
                        // Returning to grid
                        AnalyticsTracker.INSTANCE.trackEvent(
                                "app_chooser_activity",
                                "removed_application",
                                activity.dragSlot.appInfo.summary.name);

                        int childCount = activity.appGrid.getChildCount();
                        if (childCount > 0) {
                            View lastChild = activity.appGrid.getChildAt(childCount - 1);
                            int[] location = new int[2];
                            lastChild.getLocationOnScreen(location);

                            ViewGroup.LayoutParams params = lastChild.getLayoutParams();
                            dragView.getLayoutParams().width = params.width;
                            dragView.getLayoutParams().height = params.height;

                            int spanCount = activity.appGrid.getColumnCount();
                            // The target is worked out from the grid's last child. With 8 children
                            // and 4 columns, 8 % 4 == 0, so the target is three widths left of and
                            // one height below that child. With 7 children it is one width to the
                            // right on the same row.
                            boolean isLastColumn = (childCount % spanCount) == 0;
                            int w = params.width;
                            int offsetX = isLastColumn ? -(w * 3) : w;
                            int height = isLastColumn ? params.height : 0;

                            animator.animateTo(
                                    dragView,
                                    location[0] + offsetX,
                                    location[1] + (height - PermissionUtils.dpToPx(activity, 20)),
                                    0,
                                    100,
                                    new ChunkIndex(slot, dragView),
                                    new AccelerateInterpolator());
                        }
                    } else {
                        // An app from the grid that was not dropped on a free slot returns to
                        // where its view was when pressed.
                        int[] loc = activity.lastLocation;
                        animator.animateTo(
                                dragView,
                                loc[0],
                                loc[1],
                                0,
                                100,
                                new ChunkIndex(3, slot, dragView),
                                new AccelerateInterpolator());
                    }
                }
            }

            // Hint visibility check
            boolean anyChosen = false;
            // The test button shows only while at least one chosenApps entry is non-null.
            if (activity.chosenApps != null) {
                for (PerformanceItem app : activity.chosenApps) {
                    if (app != null) {
                        anyChosen = true;
                        break;
                    }
                }
            }
            activity.testButton.setVisibility(anyChosen ? View.VISIBLE : View.GONE);

            // This cleanup runs for every UP that gets this far, click or drop. It restores the
            // floating name background, re-enables scrolling and clears the drag flag and both
            // indexes.
            activity.dragSlot.nameView.setBackgroundResource(0);
            activity.scrollView.setEnableScrolling(true);
            activity.dragging = false;
            activity.hoverIndex = -1;
            activity.dropIndex = -1;
            return true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            View dragView = activity.dragSlot.view;
            if (dragView == null) {
                ErrorLogger.log("AppChooserActivity", "Dragging view is null on move event");
                return true;
            }

            activity.rawX = event.getRawX();
            activity.rawY = event.getRawY();
            activity.elapsed = System.currentTimeMillis() - activity.pressTime;

            // The same 250 ms limit used for clicks starts the drag, so a press held longer than
            // that can never also count as a click.
            boolean triggerDrag = !activity.dragging && 
                                  AppChooserActivity.isInside(view, activity.rawX, activity.rawY) && 
                                  activity.elapsed > 250;

            if (triggerDrag) {
                activity.hoverIndex = -1;
                activity.scrollView.setEnableScrolling(false);
                activity.dragging = true;
                dragView.setVisibility(View.VISIBLE);

                // Bind item
                activity.dragSlot.bindApp(slot.appInfo);
                activity.dragSlot.state = AppChooserActivity.SlotState.CHOSEN;
                activity.dragSlot.appInfo = slot.appInfo;
                // The floating view is sized to match the source view.
                dragView.getLayoutParams().width = slot.view.getWidth();
                dragView.getLayoutParams().height = slot.view.getHeight();

                // Touch event setup
                MotionEvent centeringEvent = MotionEvent.obtain(
                        0,
                        0,
                        0,
                        activity.rawX - slot.view.getWidth() / 2,
                        activity.rawY - slot.view.getHeight() / 2,
                        0);
                dragView.dispatchTouchEvent(centeringEvent);

                if (slot.state == AppChooserActivity.SlotState.CHOOSEABLE) {
                    // INVISIBLE hides the grid cell but keeps its space in the grid while the drag
                    // lasts.
                    slot.view.setVisibility(View.INVISIBLE);
                    return true;
                }

                // Removing from selected set logic
                if (slot.state == AppChooserActivity.SlotState.CHOSEN) {
                    // For a chosen source, dropIndex is found by hit-testing every slot at the
                    // finger. That slot and its chosenApps entry are then cleared, so it reads as
                    // free while the app floats.
                    for (int i = 0; i < activity.slots.length; i++) {
                        if (AppChooserActivity.isInside(activity.slots[i].view, activity.rawX, activity.rawY)) {
                            activity.dropIndex = i;
                            break;
                        }
                    }
                    slot.appInfo = null;
                    slot.bindApp(null);
                    // This runs after bindApp(null), which had set the slot EMPTY.
                    slot.state = AppChooserActivity.SlotState.CHOSEN;
                    activity.chosenApps[activity.dropIndex] = null;
                    return true;
                }
                
            } else if (activity.dragging) {
                // Moving logic
                 activity.dragSlot.nameView.setBackgroundResource(R.drawable.background_color_blue_border_transparent_with_shadow);
                 MotionEvent centeringEvent = MotionEvent.obtain(
                        0,
                        0,
                        0,
                        activity.rawX - slot.view.getWidth() / 2,
                        activity.rawY - slot.view.getHeight() / 2,
                        0);
                 dragView.dispatchTouchEvent(centeringEvent);

                 // hoverIndex ends as the last slot under the finger. Leaving a slot clears
                 // hoverIndex only if that slot was the one recorded.
                 for (int i = 0; i < activity.slots.length; i++) {
                    ChooserSlot targetSlot = activity.slots[i];
                    if (targetSlot != null && AppChooserActivity.isInside(targetSlot.view, activity.rawX, activity.rawY)) {
                        activity.hoverIndex = i;
                    } else if (activity.hoverIndex == i) {
                        activity.hoverIndex = -1;
                    }
                 }
            }
            return true;
        }
        // Any other action, such as ACTION_CANCEL, is consumed without changes.
        return true;
    }
}
