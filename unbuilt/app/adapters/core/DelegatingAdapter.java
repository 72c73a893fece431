/*
 * Wraps one delegate object in a single adapter class that implements many unrelated callback,
 * sink and transformer interfaces, and each interface method casts the delegate to the type it
 * needs and forwards the call. Constructors and factories pick the delegate and a kind value, and
 * equals, hashCode, toString and transact branch on that kind. One group of methods treats the
 * delegate as a RecyclerView and keeps view holder positions in step with adapter updates,
 * covering both attached children and the recycler's cached views. Other methods handle Task
 * results, settings parsing, Binder transactions and Flutter channel replies, and getInstance
 * keeps one shared adapter built around a preference store.
 */
package app.adapters.core;

import app.compat.CompatFeature;
import app.compat.ContextHolder;
import app.compat.DispatchedAction;

import recycler.LayoutParams;
import recycler.Recycler;
import recycler.UpdateOp;
import recycler.ViewHolder;

import defaults.DefaultsHolder;

import registry.ListenerRegistry;

import payload.BaseClient;
import payload.Payload;

import camera.FrameSpec;
import camera.Sink;

import fetch.Fetcher;

import observer.Observer;

import data.ParcelableData;

import android.content.Context;
import android.graphics.Rect;
import android.media.Image;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.camera.camera2.compat.quirk.CloseCameraDeviceOnCameraGraphCloseQuirk;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.common.util.concurrent.ListenableFuture;

import remote.ClientImpl;
import remote.ParcelUtil;
import remote.RemoteProxy;

import dispatch.Dispatcher;
import dispatch.Logger2;

import java.nio.ByteBuffer;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.NoSuchPaddingException;

import app.internal.detect.Job;
import app.internal.detect.TaskHelper;

import kotlin.jvm.functions.Function1;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.json.JSONException;
import org.json.JSONObject;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import codes.Codes;

import tasks.CompletedTask;
import tasks.ErrorListener;
import tasks.Task;
import tasks.TaskSource;

import messaging.Sender;
import crypto.KeyGen;
import crypto.KeyHolder;
import receiver.Receiver;
import listener.Listener;
import callback.Callback;
import support.AsyncCallback;
import support.FutureUtils;
import support.LegacyTransform;
import plugin.ChannelHandler;
import transform.Input;
import transform.Transformer;
import values.Values;
import spec.Counter;
import spec.Marker;
import spec.Offset;
import spec.Spec;
import reflection.Reflections;
import util.ValueConsumer;
import settings.DefaultTransform;
import settings.Settings;
import settings.SettingsTransform;
import common.SettingsContext;
import connectivity.NetworkState;
import appset.Store;
import api.ApiException;
import ids.IdClient;
import analytics.AnalyticsLogger;
import analytics.AppMetadataTrigger;
import binder.ProxyBase;
import parcel.Parcels;
import signin.ServiceClient;
import signin.ServiceStub;
import binding.ResultBinder;
import binding.StatusClient;
import quirk.ConnectionSource;
import quirk.QuirkLoader;
import config.Registry;
import session.Session;
import policy.Policy;
import subscriptions.Subscription;
import function.Mapper;
import events.EventListener;

public final class DelegatingAdapter implements CompatFeature, Sender, KeyHolder, Receiver, Sink, Listener, Callback, Fetcher, MethodChannel.MethodCallHandler, AsyncCallback, Observer, ErrorListener, ChannelHandler, com.dexterous.flutterlocalnotifications.g_2, Transformer {
    /**
     * Shared adapter created lazily by getInstance; it is read, and written the first time, inside
     * the lock on DelegatingAdapter.class.
     */
    public static DelegatingAdapter instance;
    // Selects which delegate behaviour equals, hashCode, toString and transact use.
    public final int kind;
    /**
     * Each method casts this object to its own expected type, so calling a method whose type does
     * not match what this instance wraps fails with ClassCastException; callers must pair each
     * adapter with the methods for its delegate.
     */
    public final Object delegate;

    public DelegatingAdapter(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Builds a kind 3 adapter; a null instance is rejected here with NullPointerException instead
     * of failing later at a cast.
     */
    public static DelegatingAdapter wrap(Object instance) {
        if (instance == null) {
            throw new NullPointerException("instance cannot be null");
        }
        return new DelegatingAdapter(3, instance);
    }

    /**
     * Builds a kind 5 adapter whose delegate is what Values.of returns for the entry Codes.lookup
     * finds for code.
     */
    public static DelegatingAdapter forCode(int code) {
        return new DelegatingAdapter(5, Values.of(Codes.lookup(code)));
    }

    /**
     * Returns the one shared adapter, creating it on the first call from the application context
     * so that the stored adapter does not keep a shorter-lived context such as an Activity alive.
     * The static synchronized method and the class-level block use the same monitor, so concurrent
     * first calls build only one instance.
     */
    public static synchronized DelegatingAdapter getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        DelegatingAdapter instance;
        synchronized (DelegatingAdapter.class) {
            instance = DelegatingAdapter.instance;
            if (instance == null) {
                instance = new DelegatingAdapter(applicationContext);
                DelegatingAdapter.instance = instance;
            }
        }
        return instance;
    }

    /**
     * Completes the pending Flutter result with the granted flag; the delegate must be a
     * MethodChannel.Result.
     */
    @Override
    public void I(boolean granted) {
        ((MethodChannel.Result) this.delegate).success(granted);
    }

    /**
     * Fails the pending Flutter result with the error code permissionRequestInProgress and a null
     * details object.
     */
    @Override
    public void O() {
        ((MethodChannel.Result) this.delegate).error("permissionRequestInProgress", "Another permission request is already in progress", null);
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((WebViewProviderFactoryBoundaryInterface) this.delegate).getSupportedFeatures();
    }

    /**
     * Runs the mapper synchronously on the calling thread and then wraps its result with
     * FutureUtils.immediate, so an exception from transform reaches the caller directly instead of
     * going into the future.
     */
    @Override
    public ListenableFuture apply(Object obj) {
        return FutureUtils.immediate(((Mapper) this.delegate).transform(obj));
    }

    /**
     * Reads straight from the wrapped Image.Plane: row stride is the byte distance between rows,
     * and pixel stride is the byte distance between neighbouring pixels in a row.
     */
    @Override
    public int rowStride() {
        return ((Image.Plane) this.delegate).getRowStride();
    }

    @Override
    public int pixelStride() {
        return ((Image.Plane) this.delegate).getPixelStride();
    }

    @Override
    public Object transform(Input input) {
        return ((Function1) this.delegate).invoke(input);
    }

    /**
     * Returns a Marker unchanged and wraps any other spec in an Offset by the negated count of the
     * delegate; a count of 4, for example, gives new Offset(-4, spec).
     */
    public Spec negate(Spec spec) {
        if (spec instanceof Marker) {
            return spec;
        }
        return new Offset(-((Counter) this.delegate).count(), spec);
    }

    @Override
    public boolean equals(Object obj) {
        // Only kind 13 has value equality: two adapters are equal when both are kind 13 and their
        // FrameSpec delegates are equal, and every other kind falls back to identity.
        switch (this.kind) {
            case 13:
                return obj instanceof DelegatingAdapter && ((DelegatingAdapter) obj).kind == 13
                        && ((FrameSpec) this.delegate).equals(((DelegatingAdapter) obj).delegate);
            default:
                return super.equals(obj);
        }
    }

    @Override
    public Object decrypt(String str) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Passes null as the second argument of KeyGen.decrypt; the algorithm and padding
        // exceptions are declared and propagate to the caller.
        return ((KeyGen) this.delegate).decrypt(str, null);
    }

    /**
     * Returns the wrapped object itself, whatever the kind.
     */
    @Override
    public Object get() {
        return this.delegate;
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        // Passes the provider factory's statics object through Reflections.castTo with the
        // boundary interface class before returning it as that interface.
        return (StaticsBoundaryInterface) Reflections.castTo(StaticsBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getStatics());
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return (WebkitToCompatConverterBoundaryInterface) Reflections.castTo(WebkitToCompatConverterBoundaryInterface.class, ((WebViewProviderFactoryBoundaryInterface) this.delegate).getWebkitToCompatConverter());
    }

    /**
     * Routes a queued update to the layout manager by command code, passing positionStart and
     * itemCount: 1 calls X, 2 calls a0, 4 calls b0 and 8 calls Z. Any other code is ignored. An
     * UpdateOp with cmd 8, start 3 and count 2, for example, becomes Z(3, 2).
     */
    public void dispatchUpdate(UpdateOp updateOp) {
        int cmd = updateOp.cmd;
        RecyclerView recyclerView = (RecyclerView) this.delegate;
        if (cmd == 1) {
            recyclerView.mLayout.X(updateOp.positionStart, updateOp.itemCount);
            return;
        }
        if (cmd == 2) {
            recyclerView.mLayout.a0(updateOp.positionStart, updateOp.itemCount);
            return;
        }
        if (cmd != 4) {
            if (cmd != 8) {
                return;
            }
            recyclerView.mLayout.Z(updateOp.positionStart, updateOp.itemCount);
        } else {
            recyclerView.mLayout.b0(updateOp.positionStart, updateOp.itemCount);
        }
    }

    @Override
    public int hashCode() {
        // Matches equals: kind 13 hashes the FrameSpec so that equal frame adapters share a hash,
        // and other kinds use identity hashing.
        switch (this.kind) {
            case 13:
                return ((FrameSpec) this.delegate).hashCode();
            default:
                return super.hashCode();
        }
    }

    /**
     * Scans every attached child, hidden ones included, for a holder that is not removed and sits
     * at the given position. The first such holder whose view is not in the hidden list is
     * returned at once.
     */
    public ViewHolder findViewHolderForPosition(int position) {
        RecyclerView recyclerView = (RecyclerView) this.delegate;
        int childCount = recyclerView.mChildHelper.getUnfilteredChildCount();
        ViewHolder viewHolder = null;
        for (int i = 0; i < childCount; i++) {
            ViewHolder holder = RecyclerView.getChildViewHolderInt(recyclerView.mChildHelper.getUnfilteredChildAt(i));
            if (holder != null && !holder.isRemoved() && holder.mPosition == position) {
                if (!((ArrayList) recyclerView.mChildHelper.mHiddenViews).contains(holder.itemView)) {
                    return holder;
                }
                // Remembers the last matching holder whose view is hidden and keeps scanning for a
                // visible one.
                viewHolder = holder;
            }
        }
        // Checks the remembered holder against the hidden list again; if it is still hidden the
        // method returns null, so null covers both no match and only hidden matches.
        if (viewHolder == null || ((ArrayList) recyclerView.mChildHelper.mHiddenViews).contains(viewHolder.itemView)) {
            return null;
        }
        return viewHolder;
    }

    /**
     * Works on the half-open range [positionStart, positionStart + itemCount); a start of 3 and a
     * count of 2 cover positions 3 and 4. If the sum overflows int, positionEnd goes negative and
     * nothing matches.
     */
    public void markRangeInvalid(int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) this.delegate;
        int childCount = recyclerView.mChildHelper.getUnfilteredChildCount();
        int positionEnd = positionStart + itemCount;
        for (int i = 0; i < childCount; i++) {
            View child = recyclerView.mChildHelper.getUnfilteredChildAt(i);
            ViewHolder holder = RecyclerView.getChildViewHolderInt(child);
            // Skips ignored holders. Matching holders get flags 2 and 1024, and their layout
            // params are marked so that insets are recomputed.
            if (holder != null && !holder.shouldIgnore()) {
                int position = holder.mPosition;
                if (position >= positionStart && position < positionEnd) {
                    holder.addFlags(2);
                    holder.addFlags(1024);
                    ((LayoutParams) child.getLayoutParams()).mInsetsDirty = true;
                }
            }
        }
        Recycler recycler = recyclerView.mRecycler;
        ArrayList arrayList = (ArrayList) recycler.mCachedViews;
        // Walks the cache from the end, so if recycling an entry removes it from the list, the
        // indices still to be visited do not shift.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            ViewHolder viewHolder = (ViewHolder) arrayList.get(size);
            if (viewHolder != null) {
                int position = viewHolder.mPosition;
                if (position >= positionStart && position < positionEnd) {
                    viewHolder.addFlags(2);
                    recycler.recycleCachedViewAt(size);
                }
            }
        }
        recyclerView.mItemsChanged = true;
    }

    @Override
    public void onValue(Object value) {
        ((ValueConsumer) this.delegate).accept(value);
    }

    /**
     * Shifts every attached and cached holder at or after positionStart by itemCount; inserting 3
     * items at 5, for example, moves a holder at 7 to 10.
     */
    public void offsetPositionsFrom(int positionStart, int itemCount) {
        RecyclerView recyclerView = (RecyclerView) this.delegate;
        int childCount = recyclerView.mChildHelper.getUnfilteredChildCount();
        for (int i = 0; i < childCount; i++) {
            ViewHolder holder = RecyclerView.getChildViewHolderInt(recyclerView.mChildHelper.getUnfilteredChildAt(i));
            // Sets mStructureChanged only when an attached child actually moves; cached holders
            // are shifted without touching it.
            if (holder != null && !holder.shouldIgnore() && holder.mPosition >= positionStart) {
                holder.offsetPosition(itemCount, false);
                recyclerView.mState.mStructureChanged = true;
            }
        }
        ArrayList arrayList = (ArrayList) recyclerView.mRecycler.mCachedViews;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ViewHolder viewHolder = (ViewHolder) arrayList.get(i);
            if (viewHolder != null && viewHolder.mPosition >= positionStart) {
                viewHolder.offsetPosition(itemCount, false);
            }
        }
        // Requests a new layout and records that items were added or removed, even when no holder
        // was in range.
        recyclerView.requestLayout();
        recyclerView.mItemsAddedOrRemoved = true;
    }

    /**
     * Moves one item from `from` to `to`: the holder at `from` is offset by to - from, and holders
     * between the two positions shift one step to fill the gap. From 2 to 5, holder 2 becomes 5
     * and holders 3, 4, 5 become 2, 3, 4; from 5 to 2, holder 5 becomes 2 and holders 2, 3, 4
     * become 3, 4, 5.
     */
    public void offsetPositionsForMove(int from, int to) {
        RecyclerView recyclerView = (RecyclerView) this.delegate;
        int childCount = recyclerView.mChildHelper.getUnfilteredChildCount();
        int cachedOffset = -1;
        int start;
        int end;
        int inBetweenOffset;
        // When from equals to, the else branch gives a one-slot range, and the holder there is
        // offset by zero.
        if (from < to) {
            start = from;
            end = to;
            inBetweenOffset = -1;
        } else {
            end = from;
            start = to;
            inBetweenOffset = 1;
        }
        for (int i = 0; i < childCount; i++) {
            ViewHolder holder = RecyclerView.getChildViewHolderInt(recyclerView.mChildHelper.getUnfilteredChildAt(i));
            if (holder != null) {
                int position = holder.mPosition;
                // Unlike offsetPositionsFrom, this loop does not skip removed or ignored holders;
                // any non-null holder in range is shifted.
                if (position >= start && position <= end) {
                    if (position == from) {
                        holder.offsetPosition(to - from, false);
                    } else {
                        holder.offsetPosition(inBetweenOffset, false);
                    }
                    recyclerView.mState.mStructureChanged = true;
                }
            }
        }
        Recycler recycler = recyclerView.mRecycler;
        // getClass() throws NullPointerException when the recycler is null, before the cache pass
        // starts.
        recycler.getClass();
        int cachedStart;
        int cachedEnd;
        // The cache pass repeats the same range: cachedOffset stays -1 for a forward move and
        // becomes 1 for a backward one.
        if (from < to) {
            cachedStart = from;
            cachedEnd = to;
        } else {
            cachedEnd = from;
            cachedStart = to;
            cachedOffset = 1;
        }
        ArrayList arrayList = (ArrayList) recycler.mCachedViews;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            ViewHolder viewHolder = (ViewHolder) arrayList.get(i);
            if (viewHolder != null) {
                int position = viewHolder.mPosition;
                if (position >= cachedStart && position <= cachedEnd) {
                    if (position == from) {
                        viewHolder.offsetPosition(to - from, false);
                    } else {
                        viewHolder.offsetPosition(cachedOffset, false);
                    }
                }
            }
        }
        recyclerView.requestLayout();
        recyclerView.mItemsAddedOrRemoved = true;
    }

    /**
     * Does nothing while the subscription is still active; otherwise it removes the subscription
     * from the registry's callback list while holding that list's monitor. ArrayList.remove drops
     * only the first equal entry, so any duplicate registration leaves later copies in place.
     */
    public void removeCallback(Subscription subscription) {
        if (subscription.active) {
            return;
        }
        ListenerRegistry listenerRegistry = (ListenerRegistry) this.delegate;
        synchronized (((ArrayList) listenerRegistry.callbacks)) {
            ((ArrayList) listenerRegistry.callbacks).remove(subscription);
        }
    }

    /**
     * Chooses a transform by settings_version: 3 uses LegacyTransform(1), and any other value, say
     * 2, logs an error and falls back to DefaultTransform(0). If settings_version is missing or
     * not an integer, getInt throws JSONException before any transform is chosen.
     */
    public Settings parseSettings(JSONObject json) throws JSONException {
        SettingsTransform transform;
        int version = json.getInt("settings_version");
        if (version == 3) {
            transform = new LegacyTransform(1);
        } else {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new DefaultTransform(0);
        }
        return transform.transform((SettingsContext) this.delegate, json);
    }

    @Override
    public void onError(Throwable throwable) {
        // Only logs the error; nothing is rethrown or forwarded.
        Logger2.error("ObserverToConsumerAdapter", "Unexpected error in Observable", throwable);
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Handles only the check method, replying with the capability list NetworkState builds for
        // the active network; every other method gets notImplemented.
        if ("check".equals(methodCall.method)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) ((NetworkState) this.delegate).manager;
            result.success(NetworkState.capabilitiesToList(connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork())));
        } else {
            result.notImplemented();
        }
    }

    @Override
    public ByteBuffer buffer() {
        return ((Image.Plane) this.delegate).getBuffer();
    }

    /**
     * Clears every stored preference while holding both this adapter's monitor and the store's
     * ReentrantLock, which is released in finally even if clearing throws.
     */
    public synchronized void clearPreferences() {
        PreferenceStore preferenceStore = (PreferenceStore) this.delegate;
        ReentrantLock reentrantLock = preferenceStore.lock;
        reentrantLock.lock();
        try {
            preferenceStore.prefs.edit().clear().apply();
        } finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public Object then(Task task) {
        // Passes successful and cancelled tasks straight through. For a failed task with an
        // ApiException, status codes 43001, 43002, 43003 and 17 run a kind 6 Job with the ID
        // client and a new TaskSource on the client's executor and return that source's task.
        // Codes 43000 and 15 become failed tasks with a fixed message, and any other failure is
        // returned unchanged.
        Store store = (Store) this.delegate;
        if (task.isSuccessful() || ((CompletedTask) task).cancelled) {
            return task;
        }
        Exception exception = task.getException();
        if (exception instanceof ApiException) {
            int statusCode = ((ApiException) exception).mStatus.a;
            if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
                IdClient idClient = (IdClient) store.idClient;
                // getClass() throws NullPointerException if the ID client is null, before any job
                // is scheduled.
                idClient.getClass();
                TaskSource taskSource = new TaskSource();
                Job job = new Job(6, idClient, taskSource);
                ((ExecutorService) idClient.executor).execute(job);
                return taskSource.task;
            }
            if (statusCode == 43000) {
                return TaskHelper.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            }
            if (statusCode == 15) {
                return TaskHelper.forException(new Exception("The operation to get app set ID timed out. Please try again later."));
            }
            return task;
        }
        return task;
    }

    @Override
    public String toString() {
        // Kind 13 shows its FrameSpec's text; other kinds use Object.toString.
        switch (this.kind) {
            case 13:
                return ((FrameSpec) this.delegate).toString();
            default:
                return super.toString();
        }
    }

    /**
     * Forwards the bundle with the fixed strings clx and _ae; the delegate must be an
     * AppMetadataTrigger.
     */
    @Override
    public void logEvent(Bundle bundle) {
        ((AppMetadataTrigger) (AnalyticsLogger) this.delegate).logEvent("clx", "_ae", bundle);
    }

    @Override
    public void transact(Object client, Object completion) {
        try {
            Object delegate = this.delegate;
            switch (this.kind) {
                // Kind 14 sends the Payload as a one-way Binder call (flag 1 is FLAG_ONEWAY) with
                // no reply parcel, then completes the task source with null as soon as the send
                // returns, without waiting for the remote side.
                case 14: {
                    TaskSource taskSource = (TaskSource) completion;
                    ProxyBase proxy = (ServiceStub) ((ServiceClient) client).getService();
                    Parcel parcel = proxy.obtainAndWriteInterfaceToken();
                    Parcels.write(parcel, (Payload) delegate);
                    try {
                        // The parcel is recycled in finally, so it goes back to the pool whether
                        // or not transact throws.
                        proxy.remote.transact(1, parcel, null, 1);
                    } finally {
                        parcel.recycle();
                    }
                    taskSource.setResult(null);
                    return;
                }
                // Every other kind makes a two-way call that carries the interface token, a
                // ResultBinder holding the task source, and the ParcelableData delegate. The task
                // source is not completed here; it travels to the remote side inside the
                // ResultBinder.
                default: {
                    BaseClient baseClient = (ClientImpl) client;
                    TaskSource taskSource = (TaskSource) completion;
                    ResultBinder resultBinder = new ResultBinder(0, taskSource);
                    RemoteProxy remoteProxy = (RemoteProxy) baseClient.getService();
                    Parcel parcel = Parcel.obtain();
                    parcel.writeInterfaceToken(remoteProxy.descriptor);
                    int classInit = ParcelUtil.classInit;
                    parcel.writeStrongBinder(resultBinder);
                    ParcelableData parcelableData = (ParcelableData) delegate;
                    // Writes 1 before the object, the usual AIDL marker for a present parcelable,
                    // then writes the object itself with flags 0.
                    parcel.writeInt(1);
                    parcelableData.writeToParcel(parcel, 0);
                    Parcel reply = Parcel.obtain();
                    try {
                        remoteProxy.remote.transact(1, parcel, reply, 0);
                        // readException rethrows any exception the remote side wrote into the
                        // reply; both parcels are recycled in finally either way.
                        reply.readException();
                    } finally {
                        parcel.recycle();
                        reply.recycle();
                    }
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any Throwable unchanged through sneakyThrow, checked RemoteException
            // included, because transact declares no exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object getContext() {
        return (Context) ((ContextHolder) this.delegate).context;
    }

    /**
     * Kind 22 adapter whose delegate is the ParcelableData.
     */
    public DelegatingAdapter(StatusClient statusClient, ParcelableData parcelableData) {
        this.kind = 22;
        this.delegate = parcelableData;
    }

    /**
     * Builds the kind 0 adapter used by getInstance. It creates and loads the preference store,
     * then reads a default sign-in account; if that is missing or empty, construction ends there.
     * Otherwise it reads the options saved under the key PreferenceStore.keyFor builds for that
     * account.
     */
    public DelegatingAdapter(Context context) {
        this.kind = 0;
        this.delegate = PreferenceStore.create(context);
        ((PreferenceStore) this.delegate).load();
        String defaultAccount = ((PreferenceStore) this.delegate).getString("defaultGoogleSignInAccount");
        if (TextUtils.isEmpty(defaultAccount)) {
            return;
        }
        String signInOptions = ((PreferenceStore) this.delegate).getString(PreferenceStore.keyFor("googleSignInOptions", defaultAccount));
        // Parses the options only if they are present; a JSONException is caught, so bad stored
        // JSON does not fail construction.
        if (signInOptions != null) {
            try {
                GoogleSignInOptions.b(signInOptions);
            } catch (JSONException unused) {
            }
        }
    }

    /**
     * Kind 11 adapter over the store. Kind and delegate are assigned before the EventListener
     * wrapping this is registered, so the listener sees both fields set.
     */
    public DelegatingAdapter(AppMeasurementSdk appMeasurementSdk, Store store) {
        this.kind = 11;
        this.delegate = store;
        appMeasurementSdk.a(new EventListener(this));
    }

    /**
     * Kind 6 wraps DefaultsHolder.INSTANCE, kind 8 wraps a new Registry, and any other kind wraps
     * the quirk QuirkLoader returns; the kind value is stored as given in every case.
     */
    public DelegatingAdapter(int kind) {
        this.kind = kind;
        switch (kind) {
            case 6: {
                this.delegate = DefaultsHolder.INSTANCE;
                return;
            }
            case 8:
                this.delegate = new Registry();
                return;
            default:
                this.delegate = (CloseCameraDeviceOnCameraGraphCloseQuirk) QuirkLoader.load(CloseCameraDeviceOnCameraGraphCloseQuirk.class);
                return;
        }
    }

    /**
     * Kind 13 adapter around a new FrameSpec; equals, hashCode and toString for such adapters come
     * from that FrameSpec, so two adapters built from equal FrameSpecs compare as equal.
     */
    public DelegatingAdapter(Size size, Rect rect, int rotationDegrees) {
        this.kind = 13;
        this.delegate = new FrameSpec(size, rect, rotationDegrees);
    }

    /**
     * Kind 2 adapter over the connection source; the DispatchedAction holding this is posted to
     * Dispatcher only after the delegate is set.
     */
    public DelegatingAdapter(ConnectionSource connectionSource, Session session, Policy policy) {
        this.kind = 2;
        this.delegate = connectionSource;
        Dispatcher.post(new DispatchedAction(1, this));
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T is erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
