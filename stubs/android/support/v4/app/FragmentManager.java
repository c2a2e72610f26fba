// Stand-in for the Android support library (not served here): hands on to android.app.FragmentManager.
package android.support.v4.app;

public abstract class FragmentManager {
    final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public n a() {
        return new n(manager.beginTransaction());
    }
}
