package unnamed;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX's ProcessLifecycleOwner, whose own is set up by a manifest content
 * provider that Robolectric does not create. {@link BaseActivity} tells it when an activity
 * starts or stops; when one starts while none was started, the observers' methods marked
 * {@code @OnLifecycleEvent(ON_START)} run.
 */
public class ProcessLifecycleOwner {

    private static final ProcessLifecycleOwner INSTANCE = new ProcessLifecycleOwner();

    private final Observers lifecycle = new Observers();

    private int started;
    private Application application;

    public static ProcessLifecycleOwner get() {
        return INSTANCE;
    }

    public Observers getLifecycle() {
        return lifecycle;
    }

    public void activityStarted(Activity activity) {
        // One process holds one Application; a host that makes a new one (Robolectric, per test)
        // starts the count again and forgets the observers of the old one.
        if (activity.getApplication() != application) {
            application = activity.getApplication();
            started = 0;
            lifecycle.observers.removeIf(o -> o instanceof Application && o != application);
        }
        if (started++ == 0) {
            for (LifecycleObserver observer : new ArrayList<>(lifecycle.observers)) {
                for (Method method : observer.getClass().getMethods()) {
                    OnLifecycleEvent event = method.getAnnotation(OnLifecycleEvent.class);
                    if (event != null && event.value() == Lifecycle.Event.ON_START) {
                        try {
                            method.invoke(observer);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
    }

    public void activityStopped() {
        started--;
    }

    public static class Observers {
        final List<LifecycleObserver> observers = new ArrayList<>();

        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }
    }
}
