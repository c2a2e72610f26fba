// Stand-in for the Android support library (not served here): its FragmentTransaction, hands on to android.app.FragmentTransaction.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class n {
    private final FragmentTransaction transaction;

    n(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public n a(int containerId, Fragment fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    public int c() {
        return transaction.commit();
    }
}
