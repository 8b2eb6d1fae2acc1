/*
 * Tests contact management against users made by OtherUsersTestBase: adding by username and by
 * email, refreshing and filtering by application, lookup by RaveID and deletion. names reduces a
 * contact list to a sorted set of display names, so comparisons ignore order and duplicates.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public class ContactsJobTest extends OtherUsersTestBase {
	/**
	 * An app id other than APP_ID, so bob is a user of another app and carol and dave of this one.
	 */
	private static final String OTHER_APP = "fedcba9876543210fedcba9876543210";

	private static TreeSet<String> names(List<RaveContact> contacts) {
		TreeSet<String> names = new TreeSet<String>();
		for (RaveContact c : contacts) {
			names.add(c.getDisplayName());
		}
		return names;
	}

	@Test
	public void contactsAreAddedFetchedAndDeleted() throws Exception {
		String[] bob = otherUser(OTHER_APP, "bob", "bob@example.com");
		otherUser(APP_ID, "carol", "carol@example.com");
		otherUser(APP_ID, "dave", "dave@example.com");
		assertNull(startSdk());
		RaveContactsManager contacts = MidaLor.contactsManager;

		assertNull(run(l -> contacts.addContactsByUsername(Arrays.asList("bob", "carol"), l)));
		assertNull(run(l -> contacts.addPhoneBookContactsByEmail(Arrays.asList("dave@example.com"), l)));
		assertNull(run(contacts::updateAll));
		assertEquals(new TreeSet<String>(Arrays.asList("bob", "carol", "dave")), names(contacts.getAll()));
		// Only bob uses OTHER_APP, so the two filtered lists split the three contacts into bob and
		// carol plus dave.
		assertNull(run(l -> contacts.updateAllUsingApplication(OTHER_APP, l)));
		assertEquals(new TreeSet<String>(Arrays.asList("bob")), names(contacts.getAllUsingApplication(OTHER_APP)));
		assertNull(run(contacts::updateAllUsingThisApplication));
		assertEquals(new TreeSet<String>(Arrays.asList("carol", "dave")), names(contacts.getAllUsingThisApplication()));
		assertEquals("bob", contacts.getContactByRaveId(bob[0]).getDisplayName());
		Result<List<RaveContact>> external = new Result<List<RaveContact>>(); // no plugin: nothing external
		contacts.fetchExternalFromAll(RaveContactsManager.RaveContactsFilter.INCLUDE_ALL, (list, e) -> external.set(list));
		assertEquals(0, external.await().size());

		assertNull(run(l -> contacts.deleteContact(bob[0], l)));
		assertEquals(new TreeSet<String>(Arrays.asList("carol", "dave")), names(contacts.getAll()));
		// The refresh from the server still lacks bob, so the delete reached the server and not
		// only the local list.
		assertNull(run(contacts::updateAll));
		assertEquals(new TreeSet<String>(Arrays.asList("carol", "dave")), names(contacts.getAll()));
	}

	@Test
	public void deletingANonContactIsReported() throws Exception {
		String[] erin = otherUser(APP_ID, "erin", "erin@example.com");
		assertNull(startSdk());
		// erin exists but was never added as a contact, so deleting her is expected to give an
		// error.
		assertNotNull(run(l -> MidaLor.contactsManager.deleteContact(erin[0], l)));
	}
}
