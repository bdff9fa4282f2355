/*
 * Two Robolectric tests of library plumbing. The first wraps a Stub in a Binder that does nothing
 * but forward onTransact. It carries that binder through a ResultReceiver written to a parcel and
 * back, then checks that a send made on the far side reaches the stub with its code and bundle
 * intact. The second round-trips an IconCompat through ParcelImpl. It then writes three numbered
 * fields directly with VersionedParcelParcel and reads them back by id, skipping one field and
 * asking for one that was never written.
 */
package androidx.versionedparcelable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.graphics.drawable.IconCompat;

import app.resultreceiver.IResultReceiver;
import app.resultreceiver.ResultReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A result sent through app.resultreceiver's carried binder, and a VersionedParcelParcel round trip; in this package to reach the package-private parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LibraryPiecesTest {

    @Test
    public void resultSentThroughCarriedBinderReachesStub() throws Exception {
        // One-element arrays let the anonymous stub record what it received, because an inner
        // class can only capture effectively final locals.
        final Bundle[] got = new Bundle[1];
        final int[] code = new int[1];
        final IResultReceiver.Stub receiver = new IResultReceiver.Stub() {
            @Override
            public void send(int resultCode, Bundle resultData) {
                code[0] = resultCode;
                got[0] = resultData;
            }
        };
        // The binder the other process holds: no local interface, so calls go through the Proxy and onTransact.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                // transact on the stub runs its own onTransact, which unpacks the code and bundle
                // and calls send. Delegating here therefore ends at the overridden send above.
                return receiver.transact(c, data, reply, flags);
            }
        };
        Parcel in = Parcel.obtain();
        in.writeStrongBinder(remote);
        // Rewinding to 0 is needed before reading; without it, createFromParcel would start after
        // the written binder and find nothing.
        in.setDataPosition(0);
        ResultReceiver carried = ResultReceiver.CREATOR.createFromParcel(in);
        Parcel out = Parcel.obtain();
        // Writing the rebuilt receiver out again must put the same binder back. Otherwise the send
        // below would not reach the stub.
        carried.writeToParcel(out, 0);
        out.setDataPosition(0);
        Bundle data = new Bundle();
        data.putString("order", "42");
        // The stub records 7 and the bundle. The two asserts then check that both crossed the
        // parcel unchanged.
        IResultReceiver.Stub.asInterface(out.readStrongBinder()).send(7, data);
        assertEquals(7, code[0]);
        assertEquals("42", got[0].getString("order"));
    }

    @Test
    public void versionedParcelableRoundTripsAndSkipsUnreadField() throws Exception {
        // The project's class, not the library's copy, is the one the library loads.
        VersionedParcelParcel.class.getDeclaredField("nextPosition");

        // An icon built from data: bytes 1 to 4, an offset of 1 and a length of 2. The asserts
        // below check that all three survive the parcel round trip.
        IconCompat icon = IconCompat.createWithData(new byte[] {1, 2, 3, 4}, 1, 2);
        Parcel parcel = Parcel.obtain();
        ParcelUtils.toParcelable(icon).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Reading goes through ParcelImpl's CREATOR, as the framework would do when unparcelling,
        // and fromParcelable then unwraps the icon.
        Parcelable read = ParcelImpl.CREATOR.createFromParcel(parcel);
        IconCompat back = ParcelUtils.fromParcelable(read);
        assertEquals(icon.getType(), back.getType());
        assertArrayEquals(new byte[] {1, 2, 3, 4}, back.mData);
        assertEquals(1, back.mInt1);
        assertEquals(2, back.mInt2);

        Parcel fields = Parcel.obtain();
        // Writer and reader share one Parcel, and setDataPosition(0) rewinds between them. Fields
        // are tagged with ids 1, 2 and 3, and closeField ends the last one.
        VersionedParcelParcel writer = new VersionedParcelParcel(fields);
        writer.writeInt(5, 1);
        writer.writeString("not read", 2);
        writer.writeLong(9L, 3);
        writer.closeField();
        fields.setDataPosition(0);
        VersionedParcelParcel reader = new VersionedParcelParcel(fields);
        // Reading id 1 and then id 3 means passing over field 2's string unread. Id 4 was never
        // written, so readInt returns the given default of -1.
        assertEquals(5, reader.readInt(0, 1));
        assertEquals(9L, reader.readLong(0L, 3));
        assertEquals(-1, reader.readInt(-1, 4));
    }
}
