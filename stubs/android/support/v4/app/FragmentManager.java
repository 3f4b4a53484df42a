// Stand-in for android.support.v4.app.FragmentManager (support-v4, not served): hands on to android.app.FragmentManager.
package android.support.v4.app;

import android.app.FragmentTransaction;

public class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Returns the framework's FragmentTransaction; the support library returns its own type.
     */
    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }

    public void popBackStack(String name, int flags) {
        fragmentManager.popBackStack(name, flags);
    }
}
