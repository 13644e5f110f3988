/*
 * Robolectric tests for DispatchTask, a Runnable whose action is chosen by the target object and
 * the int kind given to its constructor. Each test builds a target, runs a task once or more,
 * directly or through runTask, and checks side effects on that target. The main looper only
 * advances through idleFor, so posted and delayed work runs only when a test moves the clock.
 * Several tests set static state (IdentifierCache.client and oaidD, ServerEndpoints.requestUrl, a
 * system property, Delegate.next, CloudConfig), and constraintTrackingWorker reads WorkSpec rows
 * from the shared WorkRuntime database.
 */
package dispatch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import analytics.*;
import android.app.*;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.StateListDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.work.*;
import androidx.work.ListenableWorker.Result.*;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import channel.*;
import com.bytedance.sdk.openadsdk.core.rp.tV.EO;
import com.vivo.vms.*;
import config.*;
import deque.*;
import executors.*;
import fragments.*;
import futures.*;
import handlers.*;
import holders.*;
import identifier.*;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import jobs.*;
import location.*;
import locationserver.*;
import menu.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import persistence.*;
import playback.*;
import refs.*;
import requests.*;
import sdk.*;
import service.*;
import session.*;
import signals.*;
import sqlite.*;
import tasks.*;
import web.*;
import wifi.*;
import workruntime.*;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void idleFor(long ms) {
        // Runs every main-looper message due within the given milliseconds and advances the clock
        // by that amount; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void runTask(Object target, int kind) {
        // Builds a throwaway task and runs it on the calling thread.
        new DispatchTask(target, kind).run();
    }

    @Test
    public void autoScroll() {
        ListView list = new ListView(ctx);
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, Collections.nCopies(50, "x")));
        // Fifty items in a 100 by 200 layout overflow the list, so there is room to scroll;
        // idleFor(0) then lets the layout happen.
        Robolectric.setupActivity(Activity.class).setContentView(list, new LinearLayout.LayoutParams(100, 200));
        idleFor(0);
        AutoScroller scroller = new AutoScroller(list);
        DispatchTask task = new DispatchTask(scroller, 0);
        scroller.start(0.2f);
        list.setPressed(true);
        // The first run clears the pressed state. After the clock moves 250 ms, the second run
        // keeps it and scrolls the first child's top to -37.
        task.run();
        assertFalse(list.isPressed());
        list.setPressed(true);
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        task.run();
        assertTrue(list.isPressed());
        assertEquals(-37, list.getChildAt(0).getTop());
        scroller.stop();
        idleFor(600);
        // After stop, 600 ms of looper time is enough for the scroller to stop animating.
        assertFalse(scroller.animating);
    }

    /**
     * The lock is taken before the thread starts, so the task can only notify once wait has
     * released it. Finishing in under 4 seconds shows a notify rather than the 5-second timeout.
     */
    private static void assertWakes(Object lock, Runnable task) throws InterruptedException {
        synchronized (lock) {
            long start = System.nanoTime();
            new Thread(task).start();
            lock.wait(5000);
            assertTrue(System.nanoTime() - start < 4_000_000_000L);
        }
    }

    @Test
    public void wifiScanAndResults() throws Exception {
        WifiManager wifi = ctx.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(List.of(new ScanResult()));
        WifiScanner scanner = new WifiScanner(wifi);
        ctx.registerReceiver(new ScanCallbackHolder(scanner), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ScanWorkerTask worker = new ScanWorkerTask(scanner);
        // Kind 1 on the worker has to wake a thread waiting on scanLock; the snapshot is stored
        // once the looper runs.
        assertWakes(scanner.scanLock, new DispatchTask(worker, 1));
        idleFor(0);
        Object first = scanner.lastSnapshot;
        DispatchTask rescan = new DispatchTask(new ScanNotifier(worker), 2);
        rescan.run();
        idleFor(0);
        // A rescan with unchanged results keeps the same snapshot object; once the results change,
        // the snapshot is replaced and holds two entries.
        assertSame(first, scanner.lastSnapshot);
        shadowOf(wifi).setScanResults(List.of(new ScanResult(), new ScanResult()));
        rescan.run();
        idleFor(0);
        assertEquals(2, scanner.lastSnapshot.results.size());
        WifiScanner none = new WifiScanner(null);
        // A scanner without a WifiManager still runs kind 2 without throwing, and kind 3 still
        // wakes its lock.
        runTask(new ScanNotifier(new ScanWorkerTask(none)), 2);
        assertWakes(none.scanLock, new DispatchTask(new ScanCallbackHolder(none), 3));
    }

    @Test
    public void stopCancelRepostAndDeferredJobs() {
        LocationService service = new LocationService();
        DispatchTask stop = new DispatchTask(new WeakReference<>(service), 4);
        service.started = true;
        stop.run();
        // With state left at its default, kind 4 does not stop the started service; only state 3
        // does.
        assertTrue(service.started);
        service.state = 3;
        stop.run();
        assertFalse(service.started);
        Handler handler = new Handler(Looper.getMainLooper());
        DelayedRunnable delayed = new DelayedRunnable();
        HandlerHolder holder = new HandlerHolder(handler, delayed);
        // Assert.fail would run during a later idleFor if the cancel below had not removed the
        // scheduled runnable.
        holder.schedule(org.junit.Assert::fail, 100);
        DispatchTask cancel = new DispatchTask(holder, 5);
        cancel.run();
        assertFalse(handler.hasCallbacks(delayed));
        handler.postDelayed(delayed, 100);
        cancel.run();
        // The runnable was posted on the handler directly rather than through schedule, and this
        // second cancel leaves it queued.
        assertTrue(handler.hasCallbacks(delayed));
        ReferencePair pair = new ReferencePair("a", "b");
        // Kind 10 posts the kind-8 task with a 500 ms delay, so pair.first is still set at 499 ms
        // and cleared at 500.
        runTask(new DelayedPoster(handler, new DispatchTask(pair, 8), 500), 10);
        idleFor(499);
        assertNotNull(pair.first);
        idleFor(1);
        assertNull(pair.first);
        SettableFuture future = new SettableFuture();
        runTask(future, 7);
        assertTrue(future.isCancelled());
        boolean[] done = {false};
        // Kind 26 runs the DeferredAction right away on the calling thread.
        runTask((actions.DeferredAction) () -> done[0] = true, 26);
        assertTrue(done[0]);
    }

    @Test
    public void queuedWorkDrains() throws Exception {
        List<Runnable> submitted = new ArrayList<>();
        SerialExecutorState serial = new SerialExecutorState(submitted::add);
        List<String> order = new ArrayList<>();
        serial.execute(() -> {
            // Running kind 6 on the executor from inside its own task must not break the drain,
            // because "a" is still recorded.
            runTask(serial, 6);
            order.add("a");
        });
        serial.execute(() -> Integer.parseInt("logged"));
        serial.execute(() -> Thread.currentThread().interrupt());
        serial.execute(() -> order.add("d"));
        // The first submitted runnable drains every queued task: the parse failure does not stop
        // it, "d" still runs, and the interrupt stays set on the caller.
        submitted.get(0).run();
        assertEquals(List.of("a", "d"), order);
        assertTrue(Thread.interrupted());
        serial.execute(() -> {
            throw new AssertionError("fatal");
        });
        // An AssertionError is not swallowed like the earlier exception; it reaches the runner,
        // and state is left at 1.
        assertThrows(AssertionError.class, submitted.get(submitted.size() - 1)::run);
        assertEquals(1, serial.state);
        TaskDeque deque = new TaskDeque(new Handler(Looper.getMainLooper())::post);
        List<String> callbackOrder = new ArrayList<>();
        runTask(new ExecutorHolder(new TaskSource(deque, () -> callbackOrder.add("a"))), 20);
        runTask(new ExecutorHolder(new TaskSource(deque, () -> callbackOrder.add("b"))), 20);
        // Two kind-20 runs leave one entry in the deque until the looper runs; then both callbacks
        // run, in submission order.
        assertEquals(1, deque.pending.size());
        idleFor(0);
        assertEquals(List.of("a", "b"), callbackOrder);
        RunQueue queue = new RunQueue();
        RunEnvelope envelope = new RunEnvelope("q");
        CountDownLatch done = new CountDownLatch(1);
        // Both entries are scheduled while holding the queue's monitor; "b" must still run after
        // "a" throws, which counts the latch down.
        synchronized (queue) {
            queue.schedule(new RunEntry(envelope, "a", () -> {
                throw new IllegalStateException("entry failed");
            }));
            queue.schedule(new RunEntry(envelope, "b", done::countDown));
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void requestsAndIdentifierStatistics() throws Exception {
        LocationServer server = new LocationServer();
        // The property and requestUrl point both request types at the local server; the finally
        // block clears the property and stops the server, even if an assertion fails.
        System.setProperty("location.server", server.url);
        ServerEndpoints.requestUrl = server.url + "/sdk";
        try {
            LocationRequest request = new LocationRequest();
            // Kind 9 sends nothing until pendingParams is set, then posts it to the building-info
            // path.
            runTask(request, 9);
            request.pendingParams = "bid=7";
            runTask(request, 9);
            DeviceInfoHolder.instance.userId = "u1";
            DeviceInfo.appName = "app";
            RequestParams params = new RequestParams();
            runTask(params, 99);
            runTask(params, -1);
            // The two RequestParams runs add only the "/sdk" request between them, and it carries
            // the user id, device model and app name.
            assertEquals(List.of("/indoorlocbuildinginfo.php bid=7",
                    "/sdk &ver=9.641&usr=v9.641|u1|" + Build.MODEL + "&app=app&prod=null&cnloc=0"), server.requests);
        } finally {
            System.clearProperty("location.server");
            server.stop();
        }
        DispatchTask task = new DispatchTask(new IdentifierCache(), 11);
        IdentifierCache.client = new IdentifierClient(null);
        IdentifierCache.oaidD = 2;
        // With a client built from a null context, kind 11 resets oaidD to 0.
        task.run();
        assertEquals(0, IdentifierCache.oaidD);
        IdProvider provider = Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        IdentifierCache.client = new IdentifierClient(ctx);
        IdentifierCache.oaidD = 2;
        task.run();
        // With a context and the registered provider, kind 11 instead writes a row whose "oaid"
        // column is "0,0,0,2".
        assertEquals("0,0,0,2", provider.rows.get(0).getAsString("oaid"));
    }

    @Test
    public void playerEventsAndStallTracking() throws Exception {
        List<String> calls = new ArrayList<>();
        PlayerReporter reporter = new PlayerReporter(null, "player") {
            @Override
            public void sendEvent(Map<String, Object> params, String event) {
                // Copying the params into a TreeMap sorts their keys, so the expected strings
                // below do not depend on map order.
                calls.add(event + new TreeMap<>(params));
            }
        };
        PlayerEngine engine = new PlayerEngine();
        // Every data source reports a duration of 1000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        engine.setDataSource("clip");
        engine.prepare();
        PlayerController controller = new PlayerController(engine, reporter);
        runTask(controller, 12);
        // The position is set past the duration, and the onProgress event below reports 1000, the
        // duration, instead of 1500.
        shadowOf(engine).setCurrentPosition(1500);
        DispatchTask tick = new DispatchTask(new PlayerErrorTask(controller), 13);
        tick.run();
        shadowOf(engine).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        engine.release();
        // After release, with invalid-state emulation on, getCurrentPosition throws. The tick
        // reports onError with code 2, clears mediaPlayer and reports the stop.
        tick.run();
        assertNull(controller.mediaPlayer);
        assertEquals(List.of("startPlayerCompleted{duration=1000, state=idle}", "onProgress{duration=1000, position=1000}",
                "onError{code=2, message=Exception: java.lang.IllegalStateException: Can't call getCurrentPosition() from state END}",
                "stopPlayerCompleted{stopped=true, success=true}"), calls);
        EO player = new EO();
        player.engine = new Object();
        player.handler = new Handler(Looper.getMainLooper());
        player.playing = true;
        player.duration = 1000;
        player.position = 10;
        // Kind 17 starts repeated work on the given handler, which the idleFor calls below drive.
        runTask(player, 17);
        idleFor(500);
        player.position = 20;
        idleFor(100);
        player.done = true;
        idleFor(1000);
        // While the position stays at 10 for 500 ms, the two info events and a stall total of 500
        // appear. Progress resumes at 20, and setting done ends with 1000/1000.
        assertEquals(List.of("progress 10/1000", "info 701 800", "info 702 800", "stall total 500", "progress 20/1000",
                "progress 1000/1000"), player.events);
    }

    public static class Delegate extends ListenableWorker {
        static SettableFuture next;
        public Delegate(Context context, WorkerParameters params) {
            super(context, params);
        }
        @Override
        public ResultFuture startWork() {
            // A null next makes startWork throw, which the worker under test turns into Failure.
            return Objects.requireNonNull(next);
        }
    }

    private Object start(String className, UUID id, SettableFuture delegateResult) throws Exception {
        Bundle input = new Bundle();
        input.putString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME", className);
        Delegate.next = delegateResult;
        // Passing Runnable::run as both executors lets startWork finish on the calling thread, so
        // get returns the result without waiting.
        return new ConstraintTrackingWorker(ctx, new WorkerParameters(id, input, Runnable::run, Runnable::run, new WorkerFactory())).startWork().get();
    }

    @Test
    public void constraintTrackingWorker() throws Exception {
        UUID plain = UUID.randomUUID(), charging = UUID.randomUUID();
        // Two WorkSpec rows, one without and one with a charging requirement, give the worker a
        // known id in each case.
        WorkRuntime.getInstance(ctx).database.db.execSQL("INSERT INTO WorkSpec (id, requires_charging) VALUES (?, 0), (?, 1)",
                new Object[] {plain.toString(), charging.toString()});
        String name = Delegate.class.getName();
        // An unknown class and an unknown id both give Failure; the charging spec gives Retry; a
        // delegate that throws gives Failure.
        assertTrue(start("no.Such", plain, null) instanceof Failure);
        assertTrue(start(name, UUID.randomUUID(), null) instanceof Failure);
        assertTrue(start(name, charging, null) instanceof Retry);
        assertTrue(start(name, plain, null) instanceof Failure);
        SettableFuture done = new SettableFuture();
        done.set("done");
        // When the constraints pass, the delegate's own result passes through unchanged.
        assertEquals("done", start(name, plain, done));
    }

    @Test
    public void channelLiveDataAndSignalDeliveries() {
        int[] delivered = {0};
        ChannelClient client = new ChannelClient(result -> delivered[0] = result);
        client.connection.setState(2);
        // Kind 15 resets the connection state from 2 to 0 and delivers the default result to the
        // callback.
        runTask(client, 15);
        assertEquals(0, client.connection.state);
        assertEquals(ResultCodes.defaultResult, delivered[0]);
        LiveData<String> data = new LiveData<>();
        List<String> seen = new ArrayList<>();
        data.observeForever(value -> seen.add(value + Thread.holdsLock(data.mDataLock)));
        data.postValue("b");
        idleFor(0);
        // The posted value reaches the observer only after the looper runs, without mDataLock
        // being held, and the pending slot is reset to NOT_SET.
        assertEquals(List.of("bfalse"), seen);
        assertSame(LiveData.NOT_SET, data.mPendingData);
        SignalHolder holder = new SignalHolder();
        List<List<Object>> got = new ArrayList<>();
        holder.listener = (items, extras) -> got.add(items);
        holder.add("x");
        idleFor(0);
        holder.client = new Object();
        holder.add("y");
        idleFor(0);
        // "x" and "y" are held back until kind 28 runs, and then arrive in one batch.
        runTask(holder, 28);
        idleFor(0);
        assertEquals(List.of(List.of("x", "y")), got);
        holder.pendingExtras = new Bundle();
        holder.pendingExtras.putInt("extra", 1);
        runTask(holder, 28);
        idleFor(0);
        // With pending extras set, kind 28 delivers a second time.
        assertEquals(2, got.size());
    }

    @Test
    public void fragmentWebViewHoverAndOverflowMenu() {
        // Saving the instance state first puts the fragment manager into the state the commit must
        // work in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().saveInstanceState(new Bundle()).get();
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction().add(new Fragment(), "a");
        DispatchTask commit = new DispatchTask(new FragmentTransactionRunner(transaction), 18);
        commit.run();
        // Running the same commit task twice fails, because the transaction may be committed only
        // once.
        Exception e = assertThrows(IllegalStateException.class, commit::run);
        assertEquals("commit already called", e.getMessage());
        WebView web = new WebView(ctx);
        // The single-argument task destroys the held WebView.
        new DispatchTask(new WebViewHolder(web)).run();
        assertTrue(shadowOf(web).wasDestroyCalled());
        HoverListView list = new HoverListView(ctx);
        list.setBackground(new StateListDrawable());
        list.onHoverExit();
        list.setPressed(true);
        runTask(list, 21);
        // After a hover exit, kind 21 gives the background a state that includes state_pressed.
        assertTrue(Arrays.stream(list.getBackground().getState()).anyMatch(state -> state == android.R.attr.state_pressed));
        Toolbar toolbar = new Toolbar(ctx);
        // Without a menu view, kind 22 does nothing. Once a menu view with an overflow presenter
        // exists, it shows the presenter's popup.
        runTask(toolbar, 22);
        toolbar.mMenuView = new ActionMenuView(ctx);
        toolbar.mMenuView.mPresenter = new OverflowMenuPresenter(toolbar);
        runTask(toolbar, 22);
        assertSame(toolbar.mMenuView.mPresenter.popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    @Test
    public void invalidationRefresh() {
        OpenHelper helper = new OpenHelper(ctx, "app.db");
        SQLiteDatabase db = helper.getWritableDatabase().database;
        db.enableWriteAheadLogging();
        db.execSQL("CREATE TABLE other (name TEXT)");
        db.execSQL("CREATE TABLE items (name TEXT)");
        // The tracker watches "other" and "items" in that order and runs observers on the calling
        // thread; observers receive sets of table indexes.
        InvalidationTracker tracker = new InvalidationTracker(new InvalidationTrackerState(helper), Runnable::run, "other", "items");
        List<Set<Integer>> seen = new ArrayList<>();
        tracker.addObserver(seen::add);
        db.execSQL("INSERT INTO items VALUES ('x')");
        runTask(tracker, 23);
        db.beginTransaction();
        tracker.refreshVersionsAsync();
        db.endTransaction();
        // A refresh while a transaction is open delivers nothing.
        assertTrue(seen.isEmpty());
        tracker.refreshVersionsAsync();
        tracker.refreshVersionsAsync();
        // The two later refreshes produce one notification between them, {1}, the index of "items"
        // in the tracked list.
        assertEquals(List.of(Set.of(1)), seen);
        db.close();
    }

    @Test
    public void wentBackground() {
        // Sending on exit is switched on through the config key before the monitor is used.
        CloudConfig.load(Map.of("header_ekv_send_on_exit", "1"));
        SessionMonitor monitor = new SessionMonitor();
        monitor.listeners.add(new BackgroundListener() {
        });
        // The exit handler is a shared instance, so the count is read first and only the increase
        // is checked.
        int sent = ExitEventHandler.instance.sent;
        monitor.onActivityResumed();
        runTask(monitor, 24);
        assertTrue(monitor.inForeground);
        monitor.onActivityPaused();
        // Kind 24 looks at the pause/resume state at the moment it runs: after a resume the app
        // stays in the foreground, and after a pause it goes to the background.
        runTask(monitor, 24);
        assertFalse(monitor.inForeground);
        monitor.onActivityResumed();
        monitor.onActivityPaused();
        runTask(monitor, 24);
        idleFor(0);
        // A quick resume followed by a pause, then kind 24, sends exactly one more exit event once
        // the looper runs.
        assertEquals(sent + 1, ExitEventHandler.instance.sent);
    }
}
