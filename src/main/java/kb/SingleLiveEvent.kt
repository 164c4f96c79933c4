/*
 * setValue raises a shared pending flag, and each observer's wrapper delivers only if it can clear
 * that flag first. So one value reaches at most one observer, and an observer that subscribes
 * later sees nothing.
 */
package kb

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData for one-shot events: each value set is delivered once, to the first observer that
 * sees it, and is not replayed to observers that come later.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    /**
     * Raised in setValue and cleared by the first wrapper that delivers.
     */
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner) { t ->
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(value: T?) {
        pending.set(true)
        super.setValue(value)
    }

    /** Sends an event without a value. */
    fun call() {
        // Null still counts as an event, so observers receive null.
        value = null
    }
}
