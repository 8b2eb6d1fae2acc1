package co.midalor.ui;

import android.content.Context;
import android.content.res.Resources;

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
	 * Each call returns a new id. With a context, ids that name a resource of the app are skipped;
	 * a null context skips the check.
	 */
	public static int getNextAvailableId(Context context) {
		while (true) {
			int id = nextId.getAndIncrement();
			if (context == null || !isResourceId(context, id)) {
				return id;
			}
		}
	}

	private static boolean isResourceId(Context context, int id) {
		try {
			context.getResources().getResourceName(id);
			return true;
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}
}
