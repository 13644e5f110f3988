/*
 * Holds one fragment transaction so a static call can commit it later; execute commits the
 * transaction of the runner it is given.
 */
package fragments;

import android.app.FragmentTransaction;

public class FragmentTransactionRunner {
    public final FragmentTransaction transaction;

    public FragmentTransactionRunner(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    public static void execute(FragmentTransactionRunner runner) {
        runner.transaction.commit();
    }
}
