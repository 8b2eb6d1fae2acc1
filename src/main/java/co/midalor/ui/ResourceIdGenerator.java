package co.midalor.ui;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out ids for View.setTag(int, Object) keys and View.setId. The ids lie in package 0x7e:
 * View.setTag(int, Object) needs a top byte of 2 or more, 0x01 is the framework's and 0x7f the
 * application's resource package, so they never equal an id that aapt assigns.
 */
public final class ResourceIdGenerator {

	private static final int FIRST_ID = 0x7e000001;

	private static final AtomicInteger nextId = new AtomicInteger(FIRST_ID);

	private ResourceIdGenerator() {
	}

	/**
	 * Each call returns a new id. No resource package uses 0x7e, so the context (which may be null)
	 * is not needed to tell the id apart from resource ids.
	 */
	public static int getNextAvailableId(Context context) {
		return nextId.getAndIncrement();
	}
}
