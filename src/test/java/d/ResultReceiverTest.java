/*
 * Checks that a bundle and a result code arrive intact by two routes. One goes through asInterface
 * on a stub that looks remote. The other goes through a ResultReceiver that is written to a parcel
 * and read back.
 */
package d;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {
    /**
     * Holds the last bundle either receiver got. Each receiver adds its result code under "id", so
     * one bundle shows both the code and the data.
     */
    private final Bundle[] got = new Bundle[1];

    @Test
    public void deliversResultThroughBinderProxyAndParcelledReceiver() throws Exception {
        IResultReceiver.Stub remote = new IResultReceiver.Stub() {
            @Override
            public void send(int id, Bundle bundle) {
                bundle.putInt("id", id);
                got[0] = bundle;
            }

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null; // as seen from another process
            }
        };
        Bundle data = new Bundle();
        data.putString("file", "memo.m4a");
        IResultReceiver.Stub.asInterface(remote).send(7, data);
        assertEquals("memo.m4a", got[0].getString("file"));
        assertEquals(7, got[0].getInt("id"));

        Parcel empty = Parcel.obtain();
        empty.writeStrongBinder(null);
        // Rewinds the parcel so the constructor reads the null binder from the start. A parcel is
        // read from its current position, and writing left that position at the end; the same
        // holds for the rewind after writeToParcel.
        empty.setDataPosition(0);
        ResultReceiver sender = new ResultReceiver(empty) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                resultData.putInt("id", resultCode);
                got[0] = resultData;
            }
        };
        Parcel parcel = Parcel.obtain();
        sender.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ResultReceiver.CREATOR.createFromParcel(parcel).receiver.send(3, data);
        assertEquals(3, got[0].getInt("id"));
        assertEquals("memo.m4a", got[0].getString("file"));
    }
}
