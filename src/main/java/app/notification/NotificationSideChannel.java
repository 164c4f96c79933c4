package app.notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder interface that passes a notification with its package name, id and tag across processes.
 */
public interface NotificationSideChannel extends IInterface {
    /**
     * Interface token written before each call.
     */
    String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    /**
     * Binder base class for the interface.
     */
    abstract class Stub extends Binder implements NotificationSideChannel {
        /**
         * Attaches this object to the binder under DESCRIPTOR, so asInterface finds it locally.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation behind the binder, or a proxy that forwards calls to it.
         */
        public static NotificationSideChannel asInterface(IBinder obj) {
            // A null binder yields null, not a proxy.
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned, so calls skip parceling.
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof NotificationSideChannel) {
                return (NotificationSideChannel) iInterface;
            }
            return new Proxy(obj);
        }

        /**
         * Reads a notify call in the order the proxy writes it and delivers it to notify.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                notify(data.readString(), data.readInt(), data.readString(),
                        data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data) : null);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Forwards calls to a remote binder as one-way transactions.
         */
        private static class Proxy implements NotificationSideChannel {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notify(String packageName, int id, String tag, Notification notification) throws android.os.RemoteException {
                // Write order must match what the receiver reads: token, package name, id, tag,
                // then the presence flag and notification.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeInt(id);
                    data.writeString(tag);
                    ParcelHelper.writeNullableParcelable(data, notification, 0);
                    // Code 1 with FLAG_ONEWAY and no reply parcel, so the call returns without
                    // waiting for the receiver.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycled even when transact throws.
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    /**
     * Writes a parcelable preceded by a flag telling whether it is present.
     */
    class ParcelHelper {
        /**
         * Writes 1 then the object, or just 0 for null; the reader must check the int before
         * reading a parcelable.
         */
        private static <T extends Parcelable> void writeNullableParcelable(Parcel parcel, T parcelable, int flags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    void notify(String packageName, int id, String tag, Notification notification) throws android.os.RemoteException;
}
