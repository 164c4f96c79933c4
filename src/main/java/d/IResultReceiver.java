/*
 * Defines a one-method binder interface for delivering a result code and an optional Bundle, in
 * the style of generated AIDL code. Stub is the receiving side. asInterface returns the local
 * object when the binder lives in this process and otherwise wraps it in Proxy. Proxy.send
 * marshals its arguments into a one-way transaction, which Stub.onTransact unpacks and passes to
 * the implementation's send.
 */
package d;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {
    String DESCRIPTOR = "android$support$v4$os$IResultReceiver".replace('$', '.');

    void send(int resultCode, Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IResultReceiver {
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and in-process callers skip parcelling.
            attachInterface(this, DESCRIPTOR);
        }

        public static IResultReceiver asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if ((iin != null) && (iin instanceof IResultReceiver)) {
                return (IResultReceiver) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                // enforceInterface throws if the caller's interface token does not match
                // DESCRIPTOR.
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            // Only the first call code carries send; other codes get Binder's default handling.
            if (code != FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads in the order Proxy.send writes: the result code, then a 0/1 flag and the bundle.
            int resultCode = data.readInt();
            Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
            // For a remote caller this runs on a binder thread, not the main thread.
            this.send(resultCode, bundle);
            return true;
        }

        private static class Proxy implements IResultReceiver {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            // Forwards the result to the remote binder as a one-way call
            @Override
            public void send(int resultCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    // The 0/1 marker lets readParcelable tell a null bundle from a present one.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled in finally so the pooled parcel is returned even if transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }

    class ParcelUtils {

        /**
         * Returns null when the marker int is 0; otherwise the creator reads the object that
         * follows.
         */
        private static <T> T readParcelable(Parcel parcel, final Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }
    }
}
