// Stand-in for android.support.v4.app.LoaderManager (support-v4, not served): hands on to android.app.LoaderManager.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Extends the framework LoaderManager, unlike the support library's, which extends Object, so
 * framework-callback overloads sit beside the support-callback one.
 */
public class LoaderManager extends android.app.LoaderManager {

    final android.app.LoaderManager loaderManager;

    LoaderManager(android.app.LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public <D> Loader<D> initLoader(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
        return (Loader<D>) loaderManager.initLoader(id, args, new android.app.LoaderManager.LoaderCallbacks<D>() {
            public android.content.Loader<D> onCreateLoader(int id, Bundle args) {
                return (android.content.Loader<D>) callbacks.onCreateLoader(id, args);
            }

            public void onLoadFinished(android.content.Loader<D> loader, D data) {
                callbacks.onLoadFinished((Loader<D>) loader, data);
            }

            public void onLoaderReset(android.content.Loader<D> loader) {
                callbacks.onLoaderReset((Loader<D>) loader);
            }
        });
    }

    @Override
    public <D> android.content.Loader<D> initLoader(int id, Bundle args, android.app.LoaderManager.LoaderCallbacks<D> callbacks) {
        return loaderManager.initLoader(id, args, callbacks);
    }

    @Override
    public <D> android.content.Loader<D> restartLoader(int id, Bundle args, android.app.LoaderManager.LoaderCallbacks<D> callbacks) {
        return loaderManager.restartLoader(id, args, callbacks);
    }

    @Override
    public void destroyLoader(int id) {
        loaderManager.destroyLoader(id);
    }

    @Override
    public <D> android.content.Loader<D> getLoader(int id) {
        return loaderManager.getLoader(id);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        loaderManager.dump(prefix, fd, writer, args);
    }

    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }
}
