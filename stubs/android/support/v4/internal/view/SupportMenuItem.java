// Stand-in for android.support.v4.internal.view.SupportMenuItem (support-v4, not served; bottomsheet's ActionMenuItem implements it).
package android.support.v4.internal.view;

import android.view.MenuItem;

public interface SupportMenuItem extends MenuItem {
}
