/*
 * Base page model that keeps a status code, a restored flag, an extras Bundle and a list of weakly
 * held observers. Observers are added and removed under the model's lock. notifyDataChanged and
 * notifyStatusChanged copy the live observers into an array under that lock and then call them
 * outside it, so a callback that registers or unregisters works on the list and not on the array
 * being walked. Only the extras travel through a Parcel; status and the restored flag do not. The
 * copy constructor takes status, the restored flag and the extras entries.
 */
package com.baidu.cyvoto.app;

import android.os.Bundle;
import android.os.Parcel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class DefaultPageModel implements PageModel {
    private static final long serialVersionUID = 3332854613466510748L;

    protected DefaultPageModel() {
    }

    protected DefaultPageModel(Parcel in) {
        // Only the extras are read back, matching writeToParcel, so a parcelled model comes back
        // with status INVALID and not restored.
        extras = in.readBundle();
    }

    protected DefaultPageModel(DefaultPageModel another) {
        restored = another.restored;
        status = another.status;
        // setExtras copies the entries into this model's own Bundle instead of sharing the other
        // model's Bundle object.
        setExtras(another.getExtras());
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(getExtras());
    }

    public int describeContents() {
        return 0;
    }

    private int status = ModelStatus.INVALID;

    /**
     * The field is transient, so it is null after Java deserialization because field initializers
     * do not run; getObservers and getObserversRef recreate it before use.
     */
    private transient List<WeakReference<ModelObserver>> observers = new ArrayList<WeakReference<ModelObserver>>();

    private transient Bundle extras = null;

    private boolean restored;

    /**
     * 因为 model 被 ctrl 持有，不能 holding view，要在合适的时机 unregisterModelObserver
     * 
     * @see com.baidu.cyvoto.app.PageModel#registerModelObserver(com
     *      .baidu.cyvoto.app.PageModel.ModelObserver)
     */
    @Override
    public void registerModelObserver(ModelObserver o) {
        synchronized (this) {
            // The duplicate check looks only at observers still alive, so registering the same
            // observer twice keeps a single entry; null is ignored.
            if (o != null && (!getObservers().contains(o))) {
                getObserversRef().add(new WeakReference<ModelObserver>(o));
            }
        }
    }

    @Override
    public void unregisterModelObserver(ModelObserver o) {
        synchronized (this) {
            if (getObservers().contains(o)) {
                WeakReference<ModelObserver> findRef = null;
                for (WeakReference<ModelObserver> ref : getObserversRef()) {
                    // Matches by identity and removes only the first weak reference found that
                    // points at o.
                    if (ref.get() == o) {
                        findRef = ref;
                        break;
                    }
                }
                if (findRef != null) {
                    getObserversRef().remove(findRef);
                }
            }
        }
    }

    @Override
    public final Bundle getExtras() {
        // Created lazily because the transient field may be null after deserialization; callers
        // never receive null.
        if (extras == null) {
            extras = new Bundle();
        }
        return extras;
    }

    @Override
    public final void setExtras(Bundle e) {
        // Replaces rather than merges: old keys are dropped, and a null argument leaves an empty
        // Bundle.
        getExtras().clear();
        if (e != null) {
            getExtras().putAll(e);
        }
    }

    @Override
    public final synchronized int getStatus() {
        return status;
    }

    /**
     * Setting the status does not notify anyone; callers that want observers told must call
     * notifyStatusChanged themselves.
     */
    public final synchronized void setStatus(int newStatus) {
        status = newStatus;
    }

    @Override
    public final boolean isRestored() {
        return restored;
    }

    @Override
    public final void setRestored() {
        restored = true;
    }

    protected void notifyDataChanged(ModelChangeEvent e) {
        ModelObserver[] arr;
        synchronized (this) {
            arr = new ModelObserver[getObservers().size()];
            getObservers().toArray(arr);
        }
        if (arr != null) {
            for (ModelObserver o : arr) {
                o.onDataChanged(e);
            }
        }
    }

    protected void notifyStatusChanged(int oldStatus, int newStatus) {
        ModelObserver[] arr;
        synchronized (this) {
            arr = new ModelObserver[getObservers().size()];
            getObservers().toArray(arr);
        }
        if (arr != null) {
            for (ModelObserver o : arr) {
                // A fresh event object is built for each observer.
                o.onStatusChanged(new ModelStatusChangeEvent(oldStatus, newStatus));
            }
        }
    }

    private List<ModelObserver> getObservers() {
        // Builds a new list of strong references, skipping references whose observer has been
        // collected.
        List<ModelObserver> result = new ArrayList<ModelObserver>();
        synchronized (this) {
            if (observers == null) {
                observers = new ArrayList<WeakReference<ModelObserver>>();
            }
            for (WeakReference<ModelObserver> ref : observers) {
                ModelObserver hold = ref.get();
                if (hold != null) {
                    result.add(hold);
                }
            }
        }
        return result;
    }

    /**
     * Returns the backing list itself; the methods of this class that change it do so while
     * holding the model lock.
     */
    private List<WeakReference<ModelObserver>> getObserversRef() {
        synchronized (this) {
            if (observers == null) {
                observers = new ArrayList<WeakReference<ModelObserver>>();
            }
            return observers;
        }
    }

}
