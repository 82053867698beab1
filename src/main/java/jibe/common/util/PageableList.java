/*
 * An ArrayList that also carries the cursors for the pages before and after this one, as given at
 * construction; a cursor of 0 means there is no such page, which is what hasPrevious and hasNext
 * test.
 */
package jibe.common.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * A list that contains previous and next cursor information
 *
 */
public class PageableList<E> extends ArrayList<E> implements Serializable, Cloneable, List<E>, RandomAccess  {
	private final long previousCursor;
	private final long nextCursor;

	public PageableList(long previousCursor, long nextCursor) {
		this.previousCursor = previousCursor;
		this.nextCursor = nextCursor;
	}

	public boolean hasPrevious() {
		return 0 != previousCursor;
	}

	public long getPreviousCursor() {
		return previousCursor;
	}

	public boolean hasNext() {
		return 0 != nextCursor;
	}

	public long getNextCursor() {
		return nextCursor;
	}
}
