// Stand-in for androidx.recyclerview:recyclerview-selection (not served): the members the journal
// list calls. ItemDetails names a list row by its adapter position and its selection key.
package androidx.recyclerview.selection;

/**
 * Unlike the library class, this declares no getItemDetails(MotionEvent).
 */
public abstract class ItemDetailsLookup<K> {

    public abstract static class ItemDetails<K> {
        public abstract int getPosition();

        public abstract K getSelectionKey();
    }
}
