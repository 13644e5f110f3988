/*
 * Runs one of many unrelated short jobs, chosen by the integer kind set at construction. Each job
 * casts the single target object to the type it expects. Some jobs run the same instance again:
 * the auto-scroll step reposts itself with postOnAnimation, the playback stall check with a
 * handler's postDelayed, and the queue drain resubmits itself to an executor after a throw. So one
 * object can run many times with the same kind and target. The longer jobs live in private helpers
 * that read only this.target, and any kind outside 0 to 28 falls to the default branch, which
 * builds and sends a request query string.
 */
package dispatch;

import scan.ScanSnapshot;

import trace.TraceLogger;

import refs.ReferencePair;

import location.DelayedPoster;
import location.LocationRequest;

import channel.ChannelClient;
import channel.ResultCodes;

import wifi.ScanWorkerTask;
import wifi.ScanNotifier;
import wifi.WifiScanner;
import wifi.ScanCallbackHolder;


import service.LocationService;

import sdk.DeviceInfoHolder;
import sdk.DeviceInfo;
import sdk.ServerEndpoints;
import sdk.SdkInfo;

import identifier.IdentifierClient;
import identifier.IdentifierCache;

import playback.PlayerErrorTask;
import playback.PlayerController;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.bytedance.sdk.openadsdk.core.rp.tV.EO;

import jobs.TaskSource;

import video.ViewScrollHelper;

import fragments.FragmentTransactionRunner;

import deque.TaskDeque;

import holders.ExecutorHolder;

import callbacks.DispatchCallback;
import callbacks.DispatchCallbackImpl;

import persistence.InvalidationObserver;
import persistence.InvalidationTracker;
import persistence.InvalidationTrackerState;

import registry.ObserverIterator;

import handlers.HandlerHolder;

import executors.DelayedRunnable;
import executors.SerialExecutorState;

import app.dispatch2.DispatchHandler;

import menu.HoverListView;
import menu.OverflowMenuPresenter;

import session.BackgroundListener;
import session.SessionMonitor;

import tasks.RunEntry;
import tasks.RunEnvelope;
import tasks.RunQueue;

import actions.DeferredAction;

import text.StringConcat;

import util.TextJoin;

import signals.SignalHolder;

import net.LocationConfig;
import net.RequestLock;
import net.RequestSender;

import requests.RequestParams;

import web.WebViewHolder;

import logging.Logs;

import diagnostics.RuntimeLog;

import analytics.AnalyticsAgent;
import analytics.EventFlusher;
import analytics.ExitEventHandler;

import config.CloudConfig;

import workqueue.WorkDispatcher;

import checks.Checks;


import futures.FutureListener;
import futures.ResultFuture;

import workspec.WorkSpecEntry;
import workruntime.WorkRuntime;
import constraints.ConstraintsTracker;

import sqlite.DatabaseWrapper;

import query.SimpleQuery;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.Lock;
import java.util.logging.Level;

/**
 * Runnable that performs one of several small tasks, chosen by {@link #kind}.
 */
public final class DispatchTask implements Runnable {

    /**
     * Picks the switch branch in run. Values 0 to 28 have their own cases, and every other value
     * runs the default request branch.
     */
    public final int kind;
    /**
     * Sole input to every branch. A target whose type does not match the kind fails with
     * ClassCastException at that branch's first cast.
     */
    public final Object target;

    /**
     * The caller must pair each kind with the target type that its branch casts to.
     */
    public DispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Always stores kind 27, whatever kind is passed, so this task runs the branch that reads the
     * handler's own target.
     */
    public DispatchTask(DispatchHandler target, int kind) {
        this.kind = 27;
        this.target = target;
    }

    /**
     * Keeps only the holder's WebView, with kind 19, so running the task destroys that WebView.
     */
    public DispatchTask(WebViewHolder target) {
        this.kind = 19;
        this.target = target.webView;
    }

    @Override
    public final void run() {
        // Branches that return or break end this run; only the self-rescheduling branches cause
        // later runs.
        switch (kind) {
            // One auto-scroll frame. It repeats through postOnAnimation until the animating flag
            // is cleared.
            case 0: {
                AutoScroller autoScroller = (AutoScroller) target;
                if (autoScroller.animating) {
                    // A pending reset restarts the ramp. Start time and delta base become now, and
                    // stopTime -1 marks the scroller as not stopping.
                    if (autoScroller.needsReset) {
                        autoScroller.needsReset = false;
                        ScrollAnimator scroller = autoScroller.scroller;
                        scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.deltaTime = scroller.startTime;
                        scroller.stopValue = 0.5f;
                    }
                    ScrollAnimator scroller = autoScroller.scroller;
                    // Scrolling continues while no stop is set, or until rampDownDuration has
                    // passed after stopTime, and only while shouldAnimate agrees.
                    if ((scroller.stopTime <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.stopTime + scroller.rampDownDuration)
                            && autoScroller.shouldAnimate()) {
                        View view = autoScroller.target;
                        // The first frame after a start sends one ACTION_CANCEL to the view. Any
                        // touch gesture it was tracking is dropped before the list moves under it.
                        if (autoScroller.needsCancel) {
                            autoScroller.needsCancel = false;
                            long time = SystemClock.uptimeMillis();
                            MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                            view.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        float step;
                        {

                            // A deltaTime of zero means the reset above never stamped a start
                            // time, so no interval can be measured.
                            if (scroller.deltaTime == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            } else {
                                long currentTime = AnimationUtils.currentAnimationTimeMillis();
                                float x = scroller.getValueAt(currentTime);
                                // Advancing deltaTime to now makes the next frame measure only its
                                // own interval instead of the whole run.
                                long elapsed = currentTime - scroller.deltaTime;
                                scroller.deltaTime = currentTime;
                                // 4x − 4x² is 0 at x = 0 and x = 1 and peaks at 1 when x = 0.5.
                                // With x = 0.5, elapsed = 16 and targetVelocity = 0.5, step = 16 ×
                                // 1 × 0.5 = 8.
                                step = elapsed * (4.0f * x + -4.0f * x * x) * scroller.targetVelocity;
                            }
                        }
                        // The cast truncates toward zero, so a step of 0.9 scrolls nothing this
                        // frame.
                        int offset = (int) step;
                        autoScroller.listView.scrollListBy(offset);
                        // Reposting this same task is what drives the next frame.
                        view.postOnAnimation(this);
                    } else {
                        // Clearing the flag ends the chain; a later run with animating false does
                        // nothing.
                        autoScroller.animating = false;
                    }
                }
                return;
            }
            // Runs a scan, then wakes threads waiting on scanLock. Exceptions are ignored.
            case 1: {
                try {
                    ((ScanWorkerTask) target).runScan();
                    synchronized (((ScanWorkerTask) target).scanLock) {
                        ((ScanWorkerTask) target).scanLock.notifyAll();
                    }
                } catch (Exception e) {
                }
                break;
            }
            // Runs the notifier's worker scan and ignores any failure.
            case 2: {
                try {
                    ((ScanNotifier) target).worker.runScan();
                } catch (Exception e) {
                }
                break;
            }
            case 3: {
                // Reads fresh Wi-Fi scan results into the scanner's snapshot, then wakes threads
                // waiting on scanLock.
                WifiScanner scanner = (WifiScanner) ((ScanCallbackHolder) target).owner;
                WifiManager wifi = scanner.wifiManager;
                if (wifi != null) {
                    List<ScanResult> results = null;
                    try {
                        // If this throws, results stays null and the previous snapshot is kept.
                        results = wifi.getScanResults();
                    } catch (Exception e) {
                        // no scan results available; keep the previous snapshot
                    }
                    if (results != null) {
                        ScanSnapshot snapshot = new ScanSnapshot(results, System.currentTimeMillis());
                        synchronized (scanner.resultLock) {
                            // The snapshot is replaced only when none exists or the new one
                            // differs by isSame, so an identical scan keeps the older timestamp.
                            if (scanner.lastSnapshot == null || !WifiScanner.isSame(snapshot, scanner.lastSnapshot)) {
                                scanner.lastSnapshot = snapshot;
                            }
                        }
                    }
                }
                // Waiters are woken even when the manager is null or no results came back, so a
                // waiter is not left blocked by a failed read.
                synchronized (scanner.scanLock) {
                    scanner.scanLock.notifyAll();
                }
                break;
            }
            case 4: {
                // The service is held weakly; once it has been collected, the get returns null and
                // nothing happens.
                LocationService service = ((WeakReference<LocationService>) target).get();
                // Only state 3 forces a stop. started is cleared before stop() is called.
                if (service != null && service.state == 3) {
                    Log.d("baidu_location_service", "baidu location service force stopped ...");
                    service.started = false;
                    service.stop();
                }
                break;
            }
            case 5: {
                // Cancels a delayed runnable that is still pending.
                HandlerHolder handle = (HandlerHolder) target;
                DelayedRunnable delayed = (DelayedRunnable) handle.runnable;
                // getAndSet(null) clears the pending value and reports whether one was there, so
                // only the first of several concurrent cancels removes the callbacks.
                if (delayed.pending.getAndSet(null) != null) {
                    ((Handler) handle.handler).removeCallbacks(delayed);
                }
                break;
            }
            case 6:
                // Drains the serial queue. If an Error escapes, the executor state is reset before
                // the Error is rethrown.
                runAndResetOnError();
                break;
            case 7:
                ((ResultFuture) target).cancel(true);
                break;
            case 8: {
                // Drops both references held by the pair.
                ReferencePair pair = (ReferencePair) target;
                pair.second = null;
                pair.first = null;
                break;
            }
            case 9:
                fetchIndoorBuildingInfo();
                break;
            case 10: {
                // The posted task must be a DispatchTask; it runs after delayMillis on that
                // handler's thread.
                DelayedPoster poster = (DelayedPoster) target;
                ((Handler) poster.handler).postDelayed((DispatchTask) poster.task, poster.delayMillis);
                break;
            }
            case 11: {
                // Sums the twelve static counters. Any positive total triggers one statistics row.
                int total = IdentifierCache.oaidA + IdentifierCache.oaidB + IdentifierCache.oaidC + IdentifierCache.oaidD +
                        IdentifierCache.vaidA + IdentifierCache.vaidB + IdentifierCache.vaidC + IdentifierCache.vaidD +
                        IdentifierCache.aaidA + IdentifierCache.aaidB + IdentifierCache.aaidC + IdentifierCache.aaidD;
                if(total > 0) {
                    ContentValues values = new ContentValues();
                    // Each column formats one group of four counters.
                    values.put("oaid", IdentifierCache.formatCounts((IdentifierCache) target, IdentifierCache.oaidA,IdentifierCache.oaidB,IdentifierCache.oaidC,IdentifierCache.oaidD));
                    values.put("vaid", IdentifierCache.formatCounts((IdentifierCache) target, IdentifierCache.vaidA,IdentifierCache.vaidB,IdentifierCache.vaidC,IdentifierCache.vaidD));
                    values.put("aaid", IdentifierCache.formatCounts((IdentifierCache) target, IdentifierCache.aaidA,IdentifierCache.aaidB,IdentifierCache.aaidC,IdentifierCache.aaidD));

                    IdentifierClient client = IdentifierCache.client;

                    // Builds the content provider URI; the null check guards the insert.
                    Uri uri = Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/STATISTICS_vivo");
                    if (uri != null) {
                        try {
                            // Inserts the single row. The returned count is logged, and a failure
                            // is only logged.
                            int i = client.context.getContentResolver().bulkInsert(uri, new ContentValues[] { values });
                            Log.d("VMS_SDK_DB","insert:" + i);
                        }catch (Exception e) {
                            Log.e("VMS_SDK_DB","return insert is error");
                        }
                    }
                    // All twelve counters are reset to zero after the attempt, whether or not the
                    // insert succeeded.
                    IdentifierCache.aaidB =(IdentifierCache.aaidA = (IdentifierCache.vaidD =(IdentifierCache.vaidC = IdentifierCache.vaidB = IdentifierCache.vaidA = (IdentifierCache.aaidD = (IdentifierCache.aaidC = (IdentifierCache.oaidD = (IdentifierCache.oaidC = IdentifierCache.oaidB = IdentifierCache.oaidA = 0)))))));
                }
                break;
            }
            case 12: {
            // Reports that playback start completed, with the duration and the reporter's current
            // state.
            PlayerController player = (PlayerController) target;
            // Duration stays 0 if querying the player throws.
            int duration = 0;
            try {
                // The cast to int truncates the player's long duration.
                duration = (int)player.mediaPlayer.duration();
            }catch (Exception e) {
                System.out.println(e.toString());
            }
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("duration", duration);
            params.put("state", player.reporter.currentState());
            player.reporter.sendEvent(params, "startPlayerCompleted");
                break;
            }
            case 13: {
                try {
                    // One progress tick. It does nothing while no media player exists.
                    if(((PlayerErrorTask)target).controller.mediaPlayer != null) {
                        long position = ((PlayerErrorTask)target).controller.mediaPlayer.currentPosition();
                            long duration = ((PlayerErrorTask)target).controller.mediaPlayer.duration();
                        // Clamps the reported position, so position 10500 with duration 10000 is
                        // sent as 10000.
                        if (position > duration) {
                            position = duration;
                        }
                        ((PlayerErrorTask)target).controller.reporter.sendProgress(position, duration);
                    }
                }catch (Exception e) {
                    // Any failure while reading progress reports error code 2, stops the player
                    // and sends stopPlayerCompleted.
                    String errMsg = "Exception: " + e.toString();
                    ((PlayerErrorTask)target).controller.reporter.reportError(2, errMsg);
                    ((PlayerErrorTask)target).controller.stopPlayer();
                    ((PlayerErrorTask)target).controller.reporter.sendResult("stopPlayerCompleted", true, true);
                }
                break;
            }
            case 14:
                // Resolves, checks constraints for, and starts the delegate worker.
                delegateToWorker();
                break;
            case 15: {
                // Sets the connection state to 0, logs the result and delivers the default result
                // code to the client.
                ChannelClient client = (ChannelClient)target;
                client.connection.setState(0);
                client.connection.logResult(24, 6, ResultCodes.defaultResult);
                client.deliver(ResultCodes.defaultResult);
                break;
            }
            case 16:
                // Moves the pending LiveData value into the live value.
                flushPendingValue();
                break;
            case 17: {
                // Playback stall monitor. It reposts itself every check interval until MY()
                // returns true, then sends one final progress event.
                EO recorder = (EO) target;
                if(ViewScrollHelper.getEngine(recorder) != null) {
                    // id is the current position sample compared against the last recorded one.
                    long id = recorder.cl();
                    // Stall tracking runs only for a positive id, when vCE() is true, and after a
                    // last position has been recorded; Long.MIN_VALUE means none yet.
                    if (id > 0 && recorder.vCE() && ViewScrollHelper.getLastPosition(recorder) != Long.MIN_VALUE) {
                        try {
                            // When the position moved, an ongoing stall ends. Its duration is
                            // added to the total, info 702 is sent and the stall is recorded, then
                            // both counters reset.
                            if (ViewScrollHelper.getLastPosition(recorder) != id) {
                                if (ViewScrollHelper.isStalled(recorder)) {
                                    ViewScrollHelper.setTotalStallTime(recorder, ViewScrollHelper.getTotalStallTime(recorder) + ViewScrollHelper.getStallDuration(recorder));
                                    ViewScrollHelper.notifyInfo(recorder, 702, 800);
                                    ViewScrollHelper.recordStall(recorder);
                                }

                                ViewScrollHelper.setStallDuration(recorder, 0L);
                                ViewScrollHelper.setStalled(recorder,false);

                            } else {

                                // When the position has not moved, the check runs before the
                                // increment. With interval 200, the duration is checked at 0, then
                                // 200, then 400, so info 701 fires on the third tick.
                                if (!ViewScrollHelper.isStalled(recorder)) {

                                    if (ViewScrollHelper.getStallDuration(recorder) >= 400L) {
                                        ViewScrollHelper.notifyInfo(recorder,701, 800);
                                        ViewScrollHelper.setStalled(recorder,true);
                                    }
                                }

                                ViewScrollHelper.setStallDuration(recorder,ViewScrollHelper.getStallDuration(recorder) + ViewScrollHelper.getCheckInterval(recorder));
                            }
                        } catch (Throwable e) {
                        }
                    }

                    // With a positive zPa(), progress is sent only when the position changed, and
                    // the last position is always updated.
                    if (recorder.zPa() > 0) {
                        if (ViewScrollHelper.getLastPosition(recorder) != id) {
                            ViewScrollHelper.notifyProgress(recorder,id, recorder.zPa());
                        }

                        ViewScrollHelper.setLastPosition(recorder,id);
                    }

                    // The task reposts itself only while MY() is false and a handler exists;
                    // otherwise it sends zPa() as both position and total.
                    if (!recorder.MY()) {
                        if (ViewScrollHelper.getHandler(recorder) != null) {
                            ViewScrollHelper.getHandler(recorder).postDelayed(this, ViewScrollHelper.getCheckInterval(recorder));
                        }
                    } else {
                        ViewScrollHelper.notifyProgress(recorder,recorder.zPa(), recorder.zPa());
                    }
                }
                break;
            }
            case 18:
                try {
                    // Exactly two known failures are swallowed, each matched by its full message.
                    // Any other exception is rethrown.
                    FragmentTransactionRunner.execute((FragmentTransactionRunner)target);
                } catch (IllegalStateException e) {
                    // The match is exact text equality, so any change in wording makes this
                    // exception propagate.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                }
                break;
            case 19:
                ((WebView) target).destroy();
                break;
            case 20: {
                // Wraps the source in a callback, appends it to the deque's pending list and
                // starts the deque if it is idle.
                ExecutorHolder holder = (ExecutorHolder) target;
                TaskSource executor = holder.source;
                DispatchCallback callback = new DispatchCallbackImpl(executor);
                TaskDeque deque = (TaskDeque) executor.queue;
                callback.owner = deque;
                deque.pending.add(callback);

                // A null active entry means nothing is running, so scheduleNext starts it.
                // Otherwise the new entry only waits in pending.
                if (deque.active == null) {
                    deque.scheduleNext();
                }
                break;
            }
            case 21: {
                HoverListView listView = (HoverListView) target;
                // Clears the stored hover runnable before refreshing drawable state.
                listView.resolveHoverRunnable = null;
                listView.drawableStateChanged();
                break;
            }
            case 22: {
                // Opens the toolbar's overflow menu, but only when both the menu view and its
                // presenter exist.
                ActionMenuView menuView = ((Toolbar)target).mMenuView;
                if (menuView != null) {
                    OverflowMenuPresenter presenter = menuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                break;
            }
            case 23:
                refreshInvalidationTables();
                break;
            case 24:
                onEnterBackground();
                break;
            case 25:
                drainTaskQueue();
                break;
            case 26:
                ((DeferredAction)target).perform();
                break;
            case 27: {
                Object identifier = ((DispatchHandler)target).target;

                break;
            }
            case 28:
                // Posts message 4 if signals are pending.
                sendPendingSignal();
                break;
            default: {
                // Builds the query string from the ver, usr, app, prod and cnloc fields, then
                // sends it once per sender.
                RequestParams params = (RequestParams)target;
                StringBuilder sb = new StringBuilder();
                sb.append("&ver=").append(SdkInfo.version).append("&usr=");

                DeviceInfo info = DeviceInfoHolder.instance;
                // usr joins a fixed prefix, the user id (or the literal text null) and the device
                // model with pipes.
                String usr = info.userId == null ? ("v9.641|null|" + Build.MODEL) : ("v9.641|" + info.userId + "|" + Build.MODEL);
                sb.append(usr).append("&app=").append(DeviceInfo.appName).append("&prod=").append(DeviceInfo.productName);
                // The cnloc value is 1 or 0, taken from the shared location config.
                String cnloc = LocationConfig.instance.cnLocation ? "&cnloc=1" : "&cnloc=0";
                sb.append(cnloc);
                String param = sb.toString();
                // The sender is created lazily and kept on params, so later runs with the same
                // params reuse it.
                if (params.sender == null) {
                    params.sender = new RequestSender(params);
                }
                RequestSender sender = params.sender;
                // started allows one send per sender; later runs with the same params do nothing.
                if (!sender.started) {
                    sender.started = true;
                    sender.params = param;
                    synchronized (RequestLock.LOCK) {

                    }
                    sender.send(ServerEndpoints.requestUrl);
                }
            }

        }
    }

    /**
     * Only an Error reaches this catch, because drainRunnableQueue logs RuntimeExceptions itself.
     * Setting state 1 under the queue lock leaves the executor idle instead of stuck at 4, which
     * would make every later drain return at once.
     */
    private void runAndResetOnError() {
        try {
            drainRunnableQueue();
        } catch (Error e) {
            synchronized (((SerialExecutorState) target).queue) {
                ((SerialExecutorState) target).state = 1;
            }
            throw e;
        }
    }

    /**
     * Acts only when pendingParams are set. It promotes them to params and sends them to the fixed
     * indoor building-info endpoint.
     */
    private void fetchIndoorBuildingInfo() {
        LocationRequest request = (LocationRequest) this.target;
        if (request.pendingParams != null) {
            request.params = request.pendingParams;
            synchronized (RequestLock.LOCK) {

            }
            request.send("https://loc.map.baidu.com/indoorlocbuildinginfo.php");
        }
    }

    /**
     * Each early exit below completes mFuture with Failure or Retry. On a successful start the
     * listener added at the end handles the delegate's future.
     */
    private void delegateToWorker() {
        ConstraintTrackingWorker worker = (ConstraintTrackingWorker) this.target;
        String className =
                worker
                        .getInputData()
                        .getString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
        // A missing or empty class name means there is nothing to delegate to, so the work fails
        // at once.
        if (TextUtils.isEmpty(className)) {
            Logger.get()
                    .error(ConstraintTrackingWorker.TAG, "No worker to delegate to.");

            ListenableWorker.Result.Failure result = new ListenableWorker.Result.Failure();
            worker.mFuture.set(result);
            return;
        }

        worker.mDelegate =
                worker
                        .getWorkerFactory()
                        .createWorkerWithDefaultFallback(
                                worker.getApplicationContext(),
                                className,
                                worker.mWorkerParameters);

        // The factory could not create a worker for that class name, so the work fails.
        if (worker.mDelegate == null) {
            Logger.get().debug(ConstraintTrackingWorker.TAG, "No worker to delegate to.");

            ListenableWorker.Result.Failure result = new ListenableWorker.Result.Failure();
            worker.mFuture.set(result);
            return;
        }

        // Looks up this worker's own spec by its id. Without a spec, constraints cannot be
        // checked, so the work fails.
        WorkSpecEntry workSpec = WorkRuntime
                .getInstance(worker.getApplicationContext())
                .database
                .workSpecDao()
                .getWorkSpec(worker.getId().toString());
        if (workSpec == null) {
            ListenableWorker.Result.Failure result = new ListenableWorker.Result.Failure();
            worker.mFuture.set(result);
            return;
        }

        ConstraintsTracker constraintsTracker =
                new ConstraintsTracker(
                        worker.getApplicationContext(),
                        worker.getTaskExecutor(),
                        worker);

        // The tracker is given only this spec. Unmet constraints return Retry, not Failure, so the
        // work can run again later.
        constraintsTracker.replace(Collections.singletonList(workSpec));
        if (!constraintsTracker.areAllConstraintsMet(worker.getId().toString())) {
            Logger.get()
                    .debug(
                            ConstraintTrackingWorker.TAG,
                            TextJoin.join(
                                    "Constraints not met for delegate ",
                                    className,
                                    ". Requesting retry."));

            ListenableWorker.Result.Retry result = new ListenableWorker.Result.Retry();
            worker.mFuture.set(result);
            return;
        }

        Logger.get()
                .debug(
                        ConstraintTrackingWorker.TAG,
                        StringConcat.concat("Constraints met for delegate ", className));

        try {
            // The delegate's future is watched on the background executor through a listener of
            // kind 6.
            final ResultFuture future = worker.mDelegate.startWork();
            future.addListener(new FutureListener(6, worker, future, false), worker.getBackgroundExecutor());
        } catch (Throwable t) {
            Throwable[] throwables = {t};
            Logger.get()
                    .debug(
                            ConstraintTrackingWorker.TAG,
                            TextJoin.join(
                                    "Delegated worker ",
                                    className,
                                    " threw exception in startWork."),
                            throwables);
            // After a synchronous throw from startWork, mAreConstraintsUnmet, read under mLock,
            // decides the result: Retry if it is set, Failure if not.
            synchronized (worker.mLock) {
                if (worker.mAreConstraintsUnmet) {
                    Logger.get()
                            .debug(ConstraintTrackingWorker.TAG, "Constraints were unmet, Retrying.");
                    ListenableWorker.Result.Retry result = new ListenableWorker.Result.Retry();
                    worker.mFuture.set(result);
                } else {
                    ListenableWorker.Result.Failure result = new ListenableWorker.Result.Failure();
                    worker.mFuture.set(result);
                }
            }
        }
    }

    /**
     * Swaps the pending value out and resets the slot to NOT_SET under the lock. setValue then
     * runs outside the lock, and a value posted after the swap fills a fresh pending slot.
     */
    private void flushPendingValue() {
        Object value;
        synchronized (((LiveData) target).mDataLock) {
            value = ((LiveData) target).mPendingData;
            ((LiveData) target).mPendingData = LiveData.NOT_SET;
        }
        ((LiveData) target).setValue(value);
    }

    /**
     * Reads invalidated table ids while holding the close read lock, then notifies observers after
     * releasing it.
     */
    private void refreshInvalidationTables() {
        Set<Integer> invalidatedTableIds = null;
        // The finally below releases this read lock on every path, early returns included.
        Lock closeLock = ((InvalidationTracker) target).state.closeLock.readLock();
        try {
            try {
                closeLock.lock();
                if (!((InvalidationTracker) target).ensureInitialized()) {
                    return;
                }
                // compareAndSet lets only one of several concurrent refreshes proceed. Clearing
                // the flag before the read means later changes can set it again.
                if (!((InvalidationTracker) target).pendingRefresh.compareAndSet(true, false)) {
                    return;
                }

                SQLiteDatabase db = (SQLiteDatabase) ((InvalidationTracker) target).state.openHelper.getWritableDatabase().database;

                // When the database already has a transaction open, the refresh returns without
                // reading; the pending flag stays cleared.
                if (db.inTransaction()) {
                    return;
                }

                InvalidationTrackerState state = ((InvalidationTracker) target).state;
                // Without WAL the ids are read directly. With WAL the select and the cleanup
                // update run inside one transaction and commit together.
                if (!state.walEnabled) {
                    invalidatedTableIds = collectInvalidatedTableIds();
                } else {
                    DatabaseWrapper wrapper = state.openHelper.getWritableDatabase();
                    wrapper.beginTransaction();
                    try {
                        invalidatedTableIds = collectInvalidatedTableIds();
                        wrapper.setTransactionSuccessful();
                    } finally {
                        wrapper.endTransaction();
                    }
                }
            } catch (IllegalStateException | SQLiteException e) {
                Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e);
            }
        } finally {
            closeLock.unlock();
        }

        // Observers hear only about a non-empty set, one call each, while the observer map is
        // locked.
        if (invalidatedTableIds != null && !invalidatedTableIds.isEmpty()) {
            synchronized (((InvalidationTracker) target).observers) {
                ObserverIterator iterator = (ObserverIterator) ((InvalidationTracker) target).observers.iterator();
                while (iterator.hasNext()) {
                    // tells each registered observer which table ids were invalidated
                    ((InvalidationObserver) ((Map.Entry) iterator.next()).getValue()).onInvalidated(invalidatedTableIds);
                }
            }
        }
    }

    private void onEnterBackground() {
        // Acts only when the session is in the foreground and paused. It marks the session as
        // background, then checks the exit-send switch once per registered listener.
        SessionMonitor sessionControl = (SessionMonitor) target;
        if (sessionControl.inForeground && sessionControl.paused) {
            sessionControl.inForeground = false;
            RuntimeLog.info("MobclickRT", "--->>> went background.");
            for (int i = 0; i < sessionControl.listeners.size(); i++) {
                BackgroundListener listener = (BackgroundListener) sessionControl.listeners.get(i);
                listener.getClass();
                RuntimeLog.info("MobclickRT", "--->>> onIntoBackground triggered.");

                boolean configLoaded;
                // Reads the loaded flag under the config lock; while config has not loaded,
                // nothing is sent.
                synchronized (CloudConfig.LOCK) {
                    configLoaded = CloudConfig.loaded;
                }
                if (configLoaded) {
                    if (CloudConfig.isEnabled("header_ekv_send_on_exit")) {
                        // Skips sending while event 8210 is already pending. Otherwise it prepares
                        // the flusher with the app context and queues the exit event.
                        if (!WorkDispatcher.hasPending(8210)) {
                            RuntimeLog.info("MobclickRT", "--->>> 退出时发送策略 被触发！");
                            Context context = AnalyticsAgent.appContext;
                            EventFlusher.prepare(context);

                            WorkDispatcher.sendEvent(context, 8210, ExitEventHandler.instance, null);
                        }
                    } else {
                        RuntimeLog.info("MobclickRT", "--->>> 退出发送策略: 云控控制字关闭。功能不生效");
                    }
                }
            }
        } else {
            RuntimeLog.info("MobclickRT", "--->>> still foreground.");
        }
    }

    /**
     * Runs queue entries one by one until nextEntry returns null.
     */
    private void drainTaskQueue() {
        while (true) {
            RunEntry entry;
            RunQueue queue = (RunQueue) target;
            // Only taking the entry needs the queue lock; the entry itself runs unlocked.
            synchronized (queue) {
                entry = queue.nextEntry();
            }
            if (entry == null) {
                return;
            }
            RunEnvelope envelope = entry.envelope;
            Checks.checkNotNull(envelope);
            // Timing is measured only when FINE logging is on; the -1 start value is never read
            // otherwise.
            boolean loggable = RunQueue.logger.isLoggable(Level.FINE);
            long startNanos = loggable ? System.nanoTime() : -1L;

            if (loggable) {
                TraceLogger.log(entry, envelope, "starting");
            }

            try {
                RunQueue.runEntry(queue, entry);
            } catch (Throwable th) {
                // On a throw, this same task is resubmitted to the backend executor, so the
                // remaining entries keep draining on another thread. The throwable is then
                // rethrown, and the failure time is logged in the finally.
                try {
                    ThreadPoolExecutor executor = (ThreadPoolExecutor)
                            (queue.backend.target);
                    executor.execute(this);
                    throw th;
                } finally {
                    if (loggable) {
                        TraceLogger.log(entry, envelope, Checks.prefixed(TraceLogger.formatDuration(System.nanoTime() - startNanos), "failed a run in "));
                    }
                }
            }

            if (loggable) {
                TraceLogger.log(entry, envelope, Checks.prefixed(TraceLogger.formatDuration(System.nanoTime() - startNanos), "finished run in "));
            }
        }
    }

    /**
     * Clears scheduled under the lock so a later signal can schedule again. Message 4 is sent only
     * when a client and listener exist and at least one pending item or extra is waiting.
     */
    private void sendPendingSignal() {
        SignalHolder holder = (SignalHolder) target;
        synchronized (holder.lock) {
            holder.scheduled = false;
            if (holder.client != null) {
                if (holder.listener != null) {
                    if (holder.pendingItems != null && holder.pendingItems.size() >= 1
                            ||
                        holder.pendingExtras != null && holder.pendingExtras.size() >= 1) {
                        Handler handler = holder.handler;
                        Message message = handler.obtainMessage(4);
                        message.sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * Collects the first-column ids of log rows marked invalidated = 1. The cursor closes in the
     * finally, and the cleanup statement runs only when at least one id was found.
     */
    public HashSet collectInvalidatedTableIds() {
        HashSet invalidatedTableIds = new HashSet();

        Cursor cursor = ((InvalidationTracker) target).state
                .query(new SimpleQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;", 26));

        try {
            while (cursor.moveToNext()) {
                invalidatedTableIds.add(cursor.getInt(0));
            }
        } finally {
            cursor.close();
        }

        if (!invalidatedTableIds.isEmpty()) {
            ((InvalidationTracker) target).cleanupStatement.executeUpdateDelete();
        }
        return invalidatedTableIds;
    }

    /**
     * State 4 marks a running drain. A second drain that sees 4 returns at once; otherwise this
     * drain claims the queue and counts the run.
     */
    public void drainRunnableQueue() {
        boolean iStartedDraining = false;
        boolean wasInterrupted = false;

        try {
            while (true) {
                Runnable currentWork;
                SerialExecutorState state = (SerialExecutorState) target;
                synchronized (state.queue) {
                    if (!iStartedDraining) {
                        if (!(state.state == 4)) {
                            // runCount goes up by one for each drain that takes ownership.
                            state.runCount += 1;
                            state.state = 4;
                            iStartedDraining = true;
                        } else {
                            return;
                        }
                    }

                    // Each task is polled under the queue lock. An empty queue sets state 1 and
                    // ends the drain.
                    currentWork = (Runnable) state.queue.poll();
                    if (currentWork == null) {
                        state.state = 1;
                        return;
                    }
                }

                // Thread.interrupted clears the flag before each task, so a task does not see an
                // interrupt left by the previous one. The OR keeps any interrupt seen during the
                // drain.
                wasInterrupted |= Thread.interrupted();
                try {
                    // A RuntimeException is logged and the loop continues; an Error escapes to
                    // runAndResetOnError.
                    currentWork.run();
                } catch (RuntimeException e) {
                    Logs.warn("SequentialExecutor", "Exception while executing runnable " + currentWork, e);
                }
            }
        } finally {
            // Restores any interrupt seen during the drain, so the thread running this drain still
            // sees it.
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

}
