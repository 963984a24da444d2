/*
 * Tests the ad client's fallback adapters and its binder stubs and proxies under Robolectric. The
 * fallback loads post a failure with code 1 to the main looper, so tests check that nothing
 * arrives before idleMain and that the listener then runs on the main thread. Stub tests push
 * Parcels that start with the matching interface token through transact. They check which callback
 * was reached, what the reply holds and that unknown codes go unhandled. The last test builds a
 * safe-parcel by hand with begin, end, writeString and writeError and checks what
 * ParcelableInfoCreator reads back.
 */
package ads.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import internal.AdapterCreator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsClientTest {
    /**
     * Each stub checks the interface token at the head of the data, so token() must write the
     * descriptor that matches the stub under test.
     */
    private static final String FULL_SCREEN = "com.google.android.gms.ads.internal.client.IFullScreenContentCallback";
    private static final String APP_EVENT = "com.google.android.gms.ads.internal.client.IAppEventListener";
    private static final String LITE_SDK = "com.google.android.gms.ads.internal.client.ILiteSdkInfo";
    private static final int OBJECT = 0x4F45;

    /**
     * Every callback and listener appends here. JUnit makes a new test instance per test, so the
     * list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();
    private final AdListenerCallback listener = code -> calls.add("failed " + code + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));

    /**
     * Robolectric holds tasks posted to the main looper until idle() runs them, which lets tests
     * assert that nothing was delivered synchronously.
     */
    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fallbackAdManagerPostsLoadFailureToListener() {
        FullScreenCallbackAdapter manager = new FullScreenCallbackAdapter();
        assertFalse(manager.loadAd(null));
        // Set after loadAd but before the posted failure runs: still notified, and not from loadAd itself.
        manager.setAdListener(listener);
        assertTrue(calls.isEmpty());
        idleMain();
        assertEquals(List.of("failed 1 on main"), calls);
        // Once the failure has been delivered, the adapter no longer reports a listener.
        assertNull(manager.getAdListener());
    }

    @Test
    public void fallbackAdLoaderPostsOneFailurePerLoad() throws RemoteException {
        AdListenerAdapter builder = new AdListenerAdapter();
        builder.setAdListener(listener);
        AdLoader loader = builder.build();
        loader.loadAd(null);
        // Asking for three ads in one loadAds call still brings a single failure, so two loads
        // give two entries.
        builder.createAdLoader().loadAds(null, 3);
        assertTrue(calls.isEmpty());
        idleMain();
        assertEquals(List.of("failed 1 on main", "failed 1 on main"), calls);
        assertFalse(loader.isLoading());
    }

    @Test
    public void fallbackLoadsWithoutListenerNotifyNobody() throws RemoteException {
        FullScreenCallbackAdapter manager = new FullScreenCallbackAdapter();
        AdListenerAdapter builder = new AdListenerAdapter();
        manager.loadAd(null);
        builder.build().loadAd(null);
        idleMain();
        // The notices have run; a listener set now hears nothing.
        manager.setAdListener(listener);
        builder.setAdListener(listener);
        idleMain();
        assertTrue(calls.isEmpty());
    }

    @Test
    public void failingListenerIsNotRethrown() throws RemoteException {
        AdListenerAdapter builder = new AdListenerAdapter();
        // The listener throws on every call. The test passes as long as idleMain completes without
        // that exception escaping.
        builder.setAdListener(code -> { throw new RemoteException("gone"); });
        builder.build().loadAd(null);
        idleMain();
    }

    /**
     * Records each callback in calls, in the order the stub dispatches them, and keeps the last
     * error so its fields can be checked.
     */
    private final class RecordingCallback extends FullScreenContentCallbackStub {
        AdErrorParcel error;
        @Override public void onAdFailedToShowFullScreenContent(AdErrorParcel e) { calls.add("failedToShow"); error = e; }
        @Override public void onAdClicked() { calls.add("clicked"); }
        @Override public void onAdImpression() { calls.add("impression"); }
        @Override public void onAdShowedFullScreenContent() { calls.add("showed"); }
        @Override public void onAdDismissedFullScreenContent() { calls.add("dismissed"); }
    }

    /** Sends data (interface token already written) to binder and returns the reply. */
    private static Parcel send(IBinder binder, int code, Parcel data, boolean handled) throws RemoteException {
        Parcel reply = Parcel.obtain();
        // transact returns false for a code the binder does not handle, so handled states which
        // outcome the test expects.
        assertEquals(handled, binder.transact(code, data, reply, 0));
        return reply;
    }

    private static Parcel token(String descriptor) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    @Test
    public void fullScreenStubDispatchesEachCode() throws RemoteException {
        RecordingCallback stub = new RecordingCallback();
        // Codes 2 to 5 carry no arguments and map, in order, to clicked, impression, showed and
        // dismissed. readException checks that each reply holds no exception.
        for (int code = 2; code <= 5; code++) {
            send(stub, code, token(FULL_SCREEN), true).readException();
        }
        assertEquals(List.of("clicked", "impression", "showed", "dismissed"), calls);
        Parcel data = token(FULL_SCREEN);
        // The 1 marks the error parcelable as present, ahead of its data; 0 would mean null.
        data.writeInt(1);
        writeError(data, 3, "No fill", null);
        send(stub, 1, data, true).readException();
        assertEquals("failedToShow", calls.get(4));
        assertEquals(3, stub.error.code);
        assertEquals("No fill", stub.error.message);
        // An unknown code is not handled, leaves the reply empty and records no call.
        Parcel reply = send(stub, 6, token(FULL_SCREEN), false);
        assertEquals(0, reply.dataSize());
        assertEquals(5, calls.size());
    }

    @Test
    public void fullScreenProxyReachesStub() throws RemoteException {
        RecordingCallback stub = new RecordingCallback();
        // The proxy writes its arguments into a Parcel and transacts on the stub in this process,
        // so this covers both directions of marshalling.
        FullScreenContentCallbackProxy proxy = new FullScreenContentCallbackProxy(stub);
        proxy.onAdShowedFullScreenContent();
        proxy.onAdFailedToShowFullScreenContent(new AdErrorParcel(2, "Network", "domain", null, null));
        assertEquals(List.of("showed", "failedToShow"), calls);
        assertEquals("Network", stub.error.message);
        assertEquals("domain", stub.error.domain);
    }

    @Test
    public void appEventStubDispatchesCodeOne() throws RemoteException {
        AppEventListenerStub stub = new AppEventListenerStub() {
            @Override public void onAppEvent(String name, String info) { calls.add(name + "=" + info); }
        };
        Parcel data = token(APP_EVENT);
        data.writeString("level");
        data.writeString("2");
        send(stub, 1, data, true).readException();
        assertEquals(List.of("level=2"), calls);
        Parcel extra = token(APP_EVENT);
        extra.writeString("a");
        extra.writeString("b");
        extra.writeInt(7);
        // Unread arguments are refused, whether the binder throws or writes the exception to the reply.
        Parcel reply = Parcel.obtain();
        assertThrows(BadParcelableException.class, () -> {
            stub.transact(1, extra, reply, 0);
            reply.readException();
        });
        assertEquals(1, calls.size());
        send(stub, 2, token(APP_EVENT), false);
        // asInterface on a local stub returns that object itself rather than wrapping it in a
        // proxy.
        assertSame(stub, AppEventListenerStub.asInterface(stub));
        new AppEventListenerProxy(stub).onAppEvent("x", null);
        assertEquals(List.of("level=2", "x=null"), calls);
    }

    @Test
    public void liteSdkInfoStubRepliesPerCode() throws RemoteException {
        Binder creatorBinder = new Binder();
        LiteSdkInfoStub stub = new LiteSdkInfoStub() {
            @Override public AdapterCreator getAdapterCreator() { return () -> creatorBinder; }
            @Override public VersionInfoParcel getLiteSdkVersion() { calls.add("version"); return new VersionInfoParcel(); }
        };
        Parcel reply = send(stub, 1, token(LITE_SDK), true);
        reply.readException();
        // The 1 marks a present parcelable ahead of the version's data.
        assertEquals(1, reply.readInt());
        assertEquals(List.of("version"), calls);
        reply = send(stub, 2, token(LITE_SDK), true);
        reply.readException();
        // Code 2 replies with the AdapterCreator's binder, the very same Binder object because
        // everything stays in one process.
        assertSame(creatorBinder, reply.readStrongBinder());
        send(stub, 3, token(LITE_SDK), false);
        assertNull(LiteSdkInfoStub.asInterface(null));
        assertSame(stub, LiteSdkInfoStub.asInterface(stub));
        LiteSdkInfo proxy = new LiteSdkInfoProxy(stub);
        assertSame(creatorBinder, proxy.getAdapterCreator().asBinder());
        assertNotNull(proxy.getLiteSdkVersion());
    }

    @Test
    public void parcelableInfoCreatorReadsFieldsAndNestedCause() {
        Binder binder = new Binder();
        Parcel parcel = Parcel.obtain();
        int object = begin(parcel, OBJECT);
        // Fields are written out of id order, with the binder at 5 and the nested cause at 4, to
        // show that the reader goes by header id rather than position.
        int field = begin(parcel, 5);
        parcel.writeStrongBinder(binder);
        end(parcel, field);
        field = begin(parcel, 4);
        writeError(parcel, 0, "Internal error", "cause.domain");
        end(parcel, field);
        parcel.writeInt(4 << 16 | 9); // unknown field, skipped
        parcel.writeInt(42);
        writeString(parcel, 3, "com.google.android.gms.ads");
        writeString(parcel, 2, "No fill");
        // This is a short header: the data size 4 sits in the upper 16 bits and field id 1 in the
        // lower, followed by the int code 3.
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(3);
        end(parcel, object);
        parcel.setDataPosition(0);
        AdErrorParcel error = (AdErrorParcel) new ParcelableInfoCreator().createFromParcel(parcel);
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertEquals(3, error.code);
        assertEquals("No fill", error.message);
        assertEquals("com.google.android.gms.ads", error.domain);
        assertSame(binder, error.binder);
        assertEquals(0, error.cause.code);
        assertEquals("Internal error", error.cause.message);
        assertEquals("cause.domain", error.cause.domain);
        assertNull(error.cause.cause);
        assertNull(error.cause.binder);
    }

    // Safe-parcel writing by hand: a field header is id | 0xFFFF0000 followed by the data size.

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        // This is a placeholder size; end overwrites it once the field's data is written.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Back up to the size int, 4 bytes before start, and store the data length. A field begun
        // at 0 returns start 8, and with data ending at 28 it gets size 20.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static void writeString(Parcel parcel, int id, String value) {
        int field = begin(parcel, id);
        parcel.writeString(value);
        end(parcel, field);
    }

    private static void writeError(Parcel parcel, int code, String message, String domain) {
        int object = begin(parcel, OBJECT);
        parcel.writeInt(4 << 16 | 1);
        parcel.writeInt(code);
        writeString(parcel, 2, message);
        // A null domain leaves field 3 out entirely. No binder or cause fields are ever written,
        // so the nested cause reads those as null.
        if (domain != null) {
            writeString(parcel, 3, domain);
        }
        end(parcel, object);
    }
}
