package app.core;

import app.collection.CollectionOwner;

import java.util.ArrayList;

/**
 * A view of an {@link ArrayList} that reverses the order of elements, 
 * allowing access to items in reverse order without creating a new ArrayList.
 */
public final class ReversedList extends CollectionOwner{

	public final ArrayList items;

	/**
	 * Constructs a ReversedList that wraps the provided Arraylist and reverses the order of elements.
	 * 
	 * @param items The ArrayList to reverse.
	 */
	public ReversedList(ArrayList items) {
		// Wraps the list without copying, so later changes show through.
		this.items = items;
	}

    @Override
    public final Object get(int index) {
        // Index 0 maps to the last item: with 3 items, get(0) reads position 2. Out-of-range
        // indices throw from ArrayList.
        return items.get(items.size() - 1 - index);
    }

	@Override
	public final int size() {
		return items.size();
	}

}
