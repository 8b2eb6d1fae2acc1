/*
 * Holds two contact lists, popular and recent, as a plain Java-serializable value. equals and
 * hashCode compare both lists and treat null as a value of its own, so two instances whose lists
 * are both null are equal.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import java.io.Serializable;
import java.util.List;

public class ContactLists implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Contact> popular;
	private List<Contact> recent;

	public List<Contact> getPopular() {
		return popular;
	}

	public void setPopular(List<Contact> popular) {
		this.popular = popular;
	}

	public List<Contact> getRecent() {
		return recent;
	}

	public void setRecent(List<Contact> recent) {
		this.recent = recent;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		ContactLists lists = (ContactLists) o;

		// A null list matches only another null list. Otherwise List.equals decides, element by
		// element and in order.
		if (popular != null ? !popular.equals(lists.popular) : lists.popular != null) {
			return false;
		}
		if (recent != null ? !recent.equals(lists.recent) : lists.recent != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = popular != null ? popular.hashCode() : 0;
		result = 31 * result + (recent != null ? recent.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		// The printed label reads Lists, not the class name.
		return "Lists{" +
				"popular=" + popular +
				", recent=" + recent +
				'}';
	}
}
