/*
 * Wraps an IResultReceiver binder so a result callback can travel inside a Parcel. Writing it to a
 * parcel lazily creates a ReceiverImpl stub and writes its binder. Reading it back builds an
 * instance whose receiver is the matching proxy, so calls through that copy's receiver reach
 * onReceiveResult of the original object.
 */
package d;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class ResultReceiver implements Parcelable {

    public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };
    final boolean local;
    final Handler handler;
    IResultReceiver receiver;

    /**
     * Restores a receiver backed by the binder read from the parcel.
     */
    ResultReceiver(Parcel source) {
        local = false;
        handler = null;
        // If the parcel holds a null binder, asInterface returns null and a later writeToParcel
        // creates a fresh stub.
        receiver = IResultReceiver.Stub.asInterface(source.readStrongBinder());
    }

    /**
     * Override to receive the result data bundle that is delivered to this receiver.
     */
    protected void onReceiveResult(int resultCode, Bundle resultData) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Locking keeps concurrent writes from creating two stubs, so every parcel carries the
        // same binder.
        synchronized (this) {
            if (receiver == null) {
                // A restored copy already holds a proxy, so writing it again passes on the
                // original remote binder.
                receiver = new ReceiverImpl();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    class ReceiverImpl extends IResultReceiver.Stub {
        @Override
        public void send(int resultCode, Bundle resultData) {
            // With a handler the callback is posted to its thread; without one it runs on the
            // thread that delivered the transaction.
            if (handler != null) {
                handler.post(new CallbackRunnable(resultCode, resultData));
            } else {
                onReceiveResult(resultCode, resultData);
            }
        }
    }

    class CallbackRunnable implements Runnable {
        final int resultCode;
        final Bundle resultData;

        CallbackRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            onReceiveResult(resultCode, resultData);
        }
    }
}
