// Stand-in for androidx.recyclerview:recyclerview-selection (not served): the members the journal
// list calls. A tracker holds the keys of the selected items.
package androidx.recyclerview.selection;

import java.util.LinkedHashSet;
import java.util.Set;

public class SelectionTracker<K> {
    private final Set<K> selection = new LinkedHashSet<>();

    public boolean isSelected(K key) {
        return key != null && selection.contains(key);
    }

    /**
     * Only records the key; the library's tracker also notifies its observers.
     */
    public boolean select(K key) {
        return selection.add(key);
    }

    public boolean deselect(K key) {
        return selection.remove(key);
    }

    public boolean clearSelection() {
        boolean had = !selection.isEmpty();
        selection.clear();
        return had;
    }

    public boolean hasSelection() {
        return !selection.isEmpty();
    }
}
