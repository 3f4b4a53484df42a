// Stand-in for android.support.v4.content.Loader (support-v4, not served): what the support loaders add to android.content.Loader.
package android.support.v4.content;

public interface Loader<D> {

    int getId();
}
