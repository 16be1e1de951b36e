/*
 * Bundles a set of items with a title, a subtitle and the default ItemType. The no-argument
 * constructor leaves every field null.
 */
package app.map;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import types.ItemType;

public final class ItemSet {
    public Serializable extra;
    public Object items;
    public Serializable title;
    public Serializable subtitle;
    public Object type;
    public Object frozenItems;

    public ItemSet(Set<?> items, String title, String subtitle) {
        type = ItemType.DEFAULT;
        // A null set becomes empty. items is a read-only view, so later changes to the caller's
        // set show through it, while frozenItems holds a copy that doesn't change.
        Set<?> itemSet = items == null ? Collections.emptySet() : Collections.unmodifiableSet(items);
        this.items = itemSet;
        this.title = title;
        this.subtitle = subtitle;
        this.frozenItems = Collections.unmodifiableSet(new HashSet<>(itemSet));
    }

    public ItemSet() {}
}
