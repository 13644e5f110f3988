package dispatch;

import static java.util.concurrent.TimeUnit.SECONDS;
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
import android.view.*;
import android.webkit.WebView;
import android.widget.*;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.work.*;
import androidx.work.ListenableWorker.Result.*;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import app.dispatch2.DispatchHandler;
import channel.*;
import com.anythink.core.common.n.b.a.e_2;
import com.bytedance.sdk.openadsdk.core.rp.tV.EO;
import com.vivo.vms.IdProvider;
import config.CloudConfig;
import deque.TaskDeque;
import engine.HostMessenger;
import executors.*;
import fragments.FragmentTransactionRunner;
import futures.*;
import handlers.HandlerHolder;
import holders.ExecutorHolder;
import identifier.*;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;
import jobs.TaskSource;
import location.*;
import locationserver.LocationServer;
import menu.*;
import messaging.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;
import persistence.*;
import playback.*;
import refs.ReferencePair;
import requests.RequestParams;
import sdk.*;
import service.LocationService;
import session.*;
import signals.SignalHolder;
import sqlite.OpenHelper;
import tasks.*;
import web.WebViewHolder;
import wifi.*;
import workqueue.WorkDispatcher;
import workruntime.WorkRuntime;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void autoScroll() {
        int[] cancels = {0};
        ListView list = new ListView(ctx) {
            @Override
            public boolean onTouchEvent(MotionEvent e) {
                cancels[0] += e.getActionMasked() == MotionEvent.ACTION_CANCEL ? 1 : 0;
                return super.onTouchEvent(e);
            }
        };
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, Collections.nCopies(50, "x")));
        Robolectric.setupActivity(Activity.class).setContentView(list, new LinearLayout.LayoutParams(100, 200));
        idleFor(0);
        AutoScroller scroller = new AutoScroller(list);
        DispatchTask task = new DispatchTask(scroller, 0);
        scroller.scroller.targetVelocity = 0.2f;
        scroller.animating = true;
        assertThrows(RuntimeException.class, task::run); // never started
        scroller.start(-0.2f);
        task.run(); // at the top it cannot scroll up
        assertFalse(scroller.animating);
        scroller.start(0.2f);
        task.run();
        ShadowSystemClock.advanceBy(Duration.ofMillis(250));
        task.run(); // x = 0.25: 250 ms * 4x(1 - x) * 0.2 px/ms = 37.5
        assertEquals(1, cancels[0]);
        assertEquals(-37, list.getChildAt(0).getTop());
        idleFor(100); // reposted on each frame
        assertTrue(list.getChildAt(0).getTop() < -37 || list.getFirstVisiblePosition() > 0);
        scroller.stop();
        idleFor(600);
        assertFalse(scroller.animating);
    }

    private static void assertWakes(Object lock, Runnable task) throws InterruptedException {
        synchronized (lock) {
            long start = System.nanoTime();
            new Thread(task).start(); // it can notify only once this waits
            lock.wait(5000);
            assertTrue(System.nanoTime() - start < 4_000_000_000L);
        }
    }

    private static List<ScanResult> scan(String bssid) {
        ScanResult r = new ScanResult();
        r.BSSID = bssid;
        return List.of(r);
    }

    @Test
    public void wifiScanAndResults() throws Exception {
        WifiManager wifi = ctx.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(scan("a"));
        WifiScanner scanner = new WifiScanner(wifi);
        ctx.registerReceiver(new ScanCallbackHolder(scanner), new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        ScanWorkerTask worker = new ScanWorkerTask(scanner);
        assertWakes(scanner.scanLock, new DispatchTask(worker, 1));
        idleFor(0); // the results broadcast runs (holder, 3)
        Object first = scanner.lastSnapshot;
        DispatchTask rescan = new DispatchTask(new ScanNotifier(worker), 2);
        rescan.run();
        idleFor(0);
        assertSame(first, scanner.lastSnapshot); // same access points: kept
        shadowOf(wifi).setScanResults(scan("b"));
        rescan.run();
        idleFor(0);
        assertEquals("b", scanner.lastSnapshot.results.get(0).BSSID);
        WifiScanner none = new WifiScanner(null);
        new DispatchTask(new ScanNotifier(new ScanWorkerTask(none)), 2).run(); // error swallowed
        assertWakes(none.scanLock, new DispatchTask(new ScanCallbackHolder(none), 3));
    }

    @Test
    public void forceStopCancelAndDelayedRepost() {
        LocationService service = new LocationService();
        DispatchTask stop = new DispatchTask(new WeakReference<>(service), 4);
        service.started = true;
        stop.run(); // state 0: left alone
        assertTrue(service.started);
        service.state = 3;
        stop.run();
        assertFalse(service.started);
        assertEquals(0, service.state);
        Handler handler = new Handler(Looper.getMainLooper());
        DelayedRunnable delayed = new DelayedRunnable();
        HandlerHolder holder = new HandlerHolder(handler, delayed);
        holder.schedule(org.junit.Assert::fail, 100);
        DispatchTask cancel = new DispatchTask(holder, 5);
        cancel.run();
        assertFalse(handler.hasCallbacks(delayed));
        handler.postDelayed(delayed, 100);
        cancel.run(); // already claimed: not removed again
        assertTrue(handler.hasCallbacks(delayed));
        ReferencePair pair = new ReferencePair("a", "b");
        new DispatchTask(new DelayedPoster(handler, new DispatchTask(pair, 8), 500), 10).run();
        idleFor(499);
        assertNotNull(pair.first);
        idleFor(1);
        assertNull(pair.first);
    }

    @Test
    public void serialExecutorDrain() {
        List<Runnable> submitted = new ArrayList<>();
        SerialExecutorState serial = new SerialExecutorState(submitted::add);
        List<String> order = new ArrayList<>();
        serial.execute(() -> {
            new DispatchTask(serial, 6).run(); // a second drainer returns at once
            order.add("a");
        });
        serial.execute(() -> Integer.parseInt("logged")); // a RuntimeException
        serial.execute(() -> Thread.currentThread().interrupt());
        serial.execute(() -> order.add("d"));
        submitted.get(0).run();
        assertEquals(List.of("a", "d"), order);
        assertTrue(Thread.interrupted());
        serial.execute(() -> {
            throw new AssertionError("fatal");
        });
        assertThrows(AssertionError.class, submitted.get(submitted.size() - 1)::run);
        assertEquals(1, serial.state);
    }

    @Test
    public void cancelPerformAndNoop() {
        SettableFuture future = new SettableFuture();
        new DispatchTask(future, 7).run();
        assertTrue(future.isCancelled());
        boolean[] done = {false};
        new DispatchTask((actions.DeferredAction) () -> done[0] = true, 26).run();
        assertTrue(done[0]);
        DispatchTask noop = new DispatchTask(new DispatchHandler(new e_2()), 3);
        noop.run();
        assertEquals(27, noop.kind);
    }

    private static void runOffMain(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        thread.join();
    }

    @Test
    public void requestsSentOverHttp() throws Exception {
        LocationServer server = new LocationServer();
        System.setProperty("location.server", server.url);
        try {
            LocationRequest request = new LocationRequest();
            runOffMain(new DispatchTask(request, 9));
            assertTrue(server.requests.isEmpty());
            request.pendingParams = "bid=7";
            runOffMain(new DispatchTask(request, 9));
            DeviceInfoHolder.instance.userId = "u1";
            DeviceInfo.appName = "app";
            DeviceInfo.productName = "prod";
            RequestParams params = new RequestParams();
            runOffMain(new DispatchTask(params, 99));
            runOffMain(new DispatchTask(params, -1)); // once per sender
            assertEquals(List.of("/indoorlocbuildinginfo.php bid=7",
                    "/sdk.php &ver=9.641&usr=v9.641|u1|" + Build.MODEL + "&app=app&prod=prod&cnloc=0"), server.requests);
        } finally {
            System.clearProperty("location.server");
            server.stop();
        }
    }

    @Test
    public void identifierStatistics() {
        DispatchTask task = new DispatchTask(new IdentifierCache(), 11);
        IdentifierCache.client = new IdentifierClient(null);
        IdentifierCache.oaidD = 2;
        task.run(); // the insert fails
        assertEquals(0, IdentifierCache.oaidD);
        IdProvider provider = Robolectric.setupContentProvider(IdProvider.class, "com.vivo.vms.IdProvider");
        IdentifierCache.client = new IdentifierClient(ctx);
        IdentifierCache.oaidD = 2;
        task.run();
        assertEquals("0,0,0,2 0,0,0,0", provider.rows.get(0).getAsString("oaid") + " " + provider.rows.get(0).getAsString("aaid"));
        assertEquals(1, provider.rows.size());
        assertEquals(0, IdentifierCache.oaidD);
    }

    @Test
    public void playerStartAndProgress() throws Exception {
        HostMessenger messenger = new HostMessenger();
        List<String> calls = new ArrayList<>();
        messenger.setMessageHandler("player", (message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            calls.add(call.method + new TreeMap<>((Map<?, ?>) call.arguments));
        });
        PlayerEngine engine = new PlayerEngine();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        engine.setDataSource("clip");
        engine.prepare();
        PlayerController controller = new PlayerController(engine, new PlayerReporter(messenger, "player"));
        new DispatchTask(controller, 12).run();
        shadowOf(engine).setCurrentPosition(1500);
        DispatchTask tick = new DispatchTask(new PlayerErrorTask(controller), 13);
        tick.run();
        shadowOf(engine).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        engine.release();
        tick.run(); // a released player throws
        assertNull(controller.mediaPlayer);
        assertEquals(List.of("startPlayerCompleted{duration=1000, state=idle}", "onProgress{duration=1000, position=1000}",
                "onError{code=2, message=Exception: java.lang.IllegalStateException: Can't call getCurrentPosition() from state END}",
                "stopPlayerCompleted{stopped=true, success=true}"), calls);
    }

    public static class Delegate extends ListenableWorker {
        static SettableFuture next;
        public Delegate(Context context, WorkerParameters params) {
            super(context, params);
        }
        @Override
        public ResultFuture startWork() {
            getApplicationContext().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)); // unplugged meanwhile
            idleFor(0);
            return Objects.requireNonNull(next);
        }
    }

    private Object start(String className, UUID id, SettableFuture delegateResult) throws Exception {
        Bundle input = new Bundle();
        input.putString("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME", className);
        Delegate.next = delegateResult;
        ResultFuture result = new ConstraintTrackingWorker(ctx, new WorkerParameters(id, input, Runnable::run, Runnable::run, new WorkerFactory())).startWork();
        if (delegateResult != null) {
            delegateResult.set("done");
        }
        return result.get();
    }

    @Test
    public void constraintTrackingWorker() throws Exception {
        UUID plain = UUID.randomUUID(), charging = UUID.randomUUID();
        WorkRuntime.getInstance(ctx).database.db.execSQL("INSERT INTO WorkSpec (id, requires_charging) VALUES (?, 0), (?, 1)",
                new Object[] {plain.toString(), charging.toString()});
        String name = Delegate.class.getName();
        assertTrue(start(null, plain, null) instanceof Failure);
        assertTrue(start("no.Such", plain, null) instanceof Failure);
        assertTrue(start(name, UUID.randomUUID(), null) instanceof Failure); // no work spec
        assertTrue(start(name, charging, null) instanceof Retry); // not charging
        assertTrue(start(name, plain, null) instanceof Failure); // the delegate throws
        assertEquals("done", start(name, plain, new SettableFuture()));
        ctx.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 1));
        assertTrue(start(name, charging, null) instanceof Retry); // unmet once started, then the delegate throws
        assertTrue(start(name, charging, new SettableFuture()) instanceof Retry);
    }

    @Test
    public void channelFallbackAndLiveData() {
        int[] delivered = {0};
        ChannelClient client = new ChannelClient(result -> delivered[0] = result);
        client.connection.setState(2);
        new DispatchTask(client, 15).run();
        assertEquals(0, client.connection.state);
        assertEquals(ResultCodes.defaultResult, delivered[0]);
        LiveData<String> data = new LiveData<>();
        List<String> seen = new ArrayList<>();
        data.observeForever(value -> seen.add(value + Thread.holdsLock(data.mDataLock)));
        data.postValue("a");
        data.postValue("b");
        idleFor(0);
        assertEquals(List.of("bfalse"), seen);
        assertSame(LiveData.NOT_SET, data.mPendingData);
    }

    @Test
    public void stallTracking() {
        EO player = new EO();
        player.engine = new Object();
        player.handler = new Handler(Looper.getMainLooper());
        player.playing = true;
        player.duration = 1000;
        player.position = 10;
        player.handler.post(new DispatchTask(player, 17));
        idleFor(500); // unchanged for 400 ms, reported at the next check
        player.position = 20;
        idleFor(100);
        player.done = true;
        idleFor(1000); // not rescheduled once done
        assertEquals(List.of("progress 10/1000", "info 701 800", "info 702 800", "stall total 500", "progress 20/1000",
                "progress 1000/1000"), player.events);
    }

    @Test
    public void fragmentTransaction() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        FragmentManager manager = controller.get().getFragmentManager();
        FragmentTransaction committed = manager.beginTransaction().add(new Fragment(), "a");
        committed.commit();
        controller.saveInstanceState(new Bundle());
        new DispatchTask(new FragmentTransactionRunner(manager.beginTransaction().add(new Fragment(), "b")), 18).run();
        Exception e = assertThrows(IllegalStateException.class, new DispatchTask(new FragmentTransactionRunner(committed), 18)::run);
        assertEquals("commit already called", e.getMessage());
    }

    @Test
    public void webViewHoverAndOverflowMenu() {
        WebView web = new WebView(ctx);
        new DispatchTask(new WebViewHolder(web)).run();
        assertTrue(shadowOf(web).wasDestroyCalled());
        LinearLayout root = new LinearLayout(ctx);
        Robolectric.setupActivity(Activity.class).setContentView(root);
        HoverListView list = new HoverListView(ctx);
        Toolbar toolbar = new Toolbar(ctx);
        root.addView(list);
        root.addView(toolbar);
        list.setBackground(new StateListDrawable());
        list.onHoverExit();
        list.setPressed(true); // deferred while the hover is unresolved
        assertFalse(pressed(list));
        idleFor(0);
        assertNull(list.resolveHoverRunnable);
        assertTrue(pressed(list));
        toolbar.post(new DispatchTask(toolbar, 22)); // no menu view: nothing
        idleFor(0);
        toolbar.mMenuView = new ActionMenuView(ctx);
        toolbar.mMenuView.mPresenter = new OverflowMenuPresenter(toolbar);
        toolbar.post(new DispatchTask(toolbar, 22));
        idleFor(0);
        assertSame(toolbar.mMenuView.mPresenter.popup, ShadowPopupMenu.getLatestPopupMenu());
    }

    private static boolean pressed(View view) {
        return Arrays.stream(view.getBackground().getState()).anyMatch(state -> state == android.R.attr.state_pressed);
    }

    @Test
    public void serialCallbackQueue() {
        TaskDeque deque = new TaskDeque(new Handler(Looper.getMainLooper())::post);
        List<String> order = new ArrayList<>();
        new DispatchTask(new ExecutorHolder(new TaskSource(deque, () -> order.add("a"))), 20).run();
        new DispatchTask(new ExecutorHolder(new TaskSource(deque, () -> order.add("b"))), 20).run();
        assertEquals(1, deque.pending.size()); // waits while a is active
        idleFor(0);
        assertEquals(List.of("a", "b"), order);
        assertNull(deque.active);
    }

    @Test
    public void invalidationRefresh() {
        OpenHelper helper = new OpenHelper(ctx, "app.db");
        SQLiteDatabase db = helper.getWritableDatabase().database;
        db.enableWriteAheadLogging();
        db.execSQL("CREATE TABLE other (name TEXT)");
        db.execSQL("CREATE TABLE items (name TEXT)");
        InvalidationTracker tracker = new InvalidationTracker(new InvalidationTrackerState(helper), Runnable::run, "other", "items");
        assertTrue(tracker.state.walEnabled);
        List<Set<Integer>> seen = new ArrayList<>();
        tracker.addObserver(seen::add);
        tracker.addObserver(seen::add);
        db.execSQL("INSERT INTO items VALUES ('x')");
        new DispatchTask(tracker, 23).run(); // no refresh pending
        db.beginTransaction();
        tracker.refreshVersionsAsync(); // skipped inside a transaction
        db.endTransaction();
        assertTrue(seen.isEmpty());
        tracker.refreshVersionsAsync();
        tracker.refreshVersionsAsync(); // reset: nothing new
        assertEquals(List.of(Set.of(1), Set.of(1)), seen);
        db.close();
    }

    @Test
    public void wentBackground() {
        AnalyticsAgent.appContext = ctx;
        CloudConfig.load(Map.of("header_ekv_send_on_exit", "1"));
        SessionMonitor monitor = new SessionMonitor();
        monitor.listeners.add(new BackgroundListener() {
        });
        int sent = ExitEventHandler.instance.sent;
        monitor.onActivityResumed();
        monitor.onActivityPaused();
        monitor.onActivityResumed();
        idleFor(1000);
        assertTrue(monitor.inForeground); // still foreground
        monitor.onActivityPaused();
        WorkDispatcher.sendEvent(ctx, 8210, ExitEventHandler.instance, null);
        new DispatchTask(monitor, 24).run(); // 8210 pending: not sent again
        assertFalse(monitor.inForeground);
        idleFor(1000);
        assertEquals(sent + 1, ExitEventHandler.instance.sent);
        monitor.onActivityResumed();
        monitor.onActivityPaused();
        idleFor(1000);
        assertEquals(sent + 2, ExitEventHandler.instance.sent);
    }

    @Test
    public void runQueueDrain() throws Exception {
        RunQueue.logger.setLevel(Level.FINE);
        RunQueue queue = new RunQueue();
        RunEnvelope envelope = new RunEnvelope(queue, "q");
        List<String> order = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        synchronized (queue) { // all queued before the worker takes one
            queue.schedule(new RunEntry(envelope, "a", () -> order.add("a")));
            queue.schedule(new RunEntry(envelope, "b", () -> {
            throw new IllegalStateException("entry failed");
        }));
            queue.schedule(new RunEntry(envelope, "c", done::countDown));
        }
        assertTrue(done.await(5, SECONDS)); // c ran on the resubmitted task
        assertEquals(List.of("a"), order);
    }

    @Test
    public void pendingSignal() {
        SignalHolder holder = new SignalHolder();
        List<String> got = new ArrayList<>();
        holder.listener = (items, extras) -> got.add(items + " " + (extras == null ? "" : extras.getString("k")));
        holder.add("x");
        idleFor(0); // no client: nothing sent
        holder.client = new Object();
        holder.add("y");
        idleFor(0);
        holder.pendingExtras = new Bundle();
        holder.pendingExtras.putString("k", "v");
        new DispatchTask(holder, 28).run();
        idleFor(0);
        new DispatchTask(holder, 28).run(); // nothing pending
        idleFor(0);
        assertEquals(List.of("[x, y] ", "null v"), got);
    }
}
