// Stand-in for android.support.v4.app.Fragment (support-v4, not served): hands on to android.app.Fragment.
package android.support.v4.app;

import android.view.animation.Animation;

/**
 * The support Fragment doesn't extend android.app.Fragment; this stub does.
 */
public class Fragment extends android.app.Fragment {

    private LoaderManager loaderManager;

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    @Override
    public LoaderManager getLoaderManager() {
        if (loaderManager == null) {
            loaderManager = new LoaderManager(super.getLoaderManager());
        }
        return loaderManager;
    }
}
