/*
 * Tests the gifts manager against the server: gift types are loaded, gifts and gift requests from
 * other users are accepted, rejected, granted or ignored, gifts and requests are sent out, and
 * gift content is attached to share request ids and then fetched or detached. Other users act
 * directly on the server through raw calls made with their sessions. The current user acts only
 * through the manager, and the server's lists are read back so both sides can be checked. The
 * helpers turn each asynchronous listener into an array of its arguments, which the tests index by
 * position.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.midalor.sdk.core.RaveGift;
import co.midalor.sdk.core.RaveGiftRequest;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveGiftsManager.RaveGiftResultListener;
import co.midalor.sdk.core.RaveSharingManager.RaveShareRequest;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Consumer;

import standin.server.StandInServer;

public class GiftsJobTest extends OtherUsersTestBase {
	/** The sent, failed and message lists and the exception a gift send or request reports. */
	private static Object[] send(Consumer<RaveGiftResultListener> job) {
		// The array keeps the listener's parameter order, so the tests read index 0 as the sent
		// ids and index 3 as the exception.
		Result<Object[]> done = new Result<Object[]>();
		job.accept((sent, failed, messages, e) -> done.set(new Object[] {sent, failed, messages, e}));
		return done.await();
	}

	/**
	 * Wraps a gift key lookup: index 0 is the key and index 1 the exception, so a failed lookup
	 * shows as a non-null second entry.
	 */
	private static Object[] giftKey(Consumer<RaveGiftsManager.RaveGiftKeyListener> job) {
		Result<Object[]> done = new Result<Object[]>();
		job.accept((key, e) -> done.set(new Object[] {key, e}));
		return done.await();
	}

	/** The gift type keys of a user's gifts (or gift requests) on the server, sorted. */
	private static List<String> keysOf(String path, String sid) throws Exception {
		// The cast expects the GET to answer with a JSON array, and each entry needs a gift_key
		// string or getString throws.
		JSONArray list = (JSONArray) call(APP_ID, "GET", path, sid, null);
		List<String> keys = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			keys.add(list.getJSONObject(i).getString("gift_key"));
		}
		// Sorting makes the comparison independent of the server's order but keeps duplicates, so
		// two coins from two senders show as coin twice.
		Collections.sort(keys);
		return keys;
	}

	@Test
	public void giftsAndRequestsGoBothWays() throws Exception {
		StandInServer.addGiftType(APP_ID, "coin", "Coin", true, true);
		StandInServer.addGiftType(APP_ID, "gem", "Gem", true, false);
		// Each other user comes back as an array whose index 0 is its id and index 1 its session,
		// as the later calls use them.
		String[] bob = otherUser(APP_ID, "bob", "bob@example.com");
		String[] carol = otherUser(APP_ID, "carol", "carol@example.com");
		assertNull(startSdk());
		RaveGiftsManager gifts = MidaLor.giftsManager;
		String me = MidaLor.getCurrentUser().getRaveId();

		// The lookups by key and by name that follow read the list this update loads.
		assertNull(run(gifts::updateGiftTypes));
		assertEquals(2, gifts.getGiftTypes().size());
		String coinId = gifts.getGiftTypeByKey("coin").getId();
		assertEquals("gem", gifts.getGiftTypeByName("Gem").getKey());

		// received gifts, accepted and rejected
		call(APP_ID, "POST", "/me/gifts", bob[1], "{\"gift\":{\"key\":\"coin\",\"users\":[\"" + me + "\"]}}");
		call(APP_ID, "POST", "/me/gifts", carol[1], "{\"gift\":{\"key\":\"gem\",\"users\":[\"" + me + "\"]}}");
		// The gifts bob and carol posted reach the manager's list only once updateGifts fetches
		// them.
		assertNull(run(gifts::updateGifts));
		assertEquals(2, gifts.getGifts().size());
		RaveGift first = gifts.getGifts().get(0);
		assertEquals(first.getGiftTypeKey(), gifts.getGiftById(first.getGiftId()).getGiftTypeKey());
		// Accepting and rejecting each take one gift off the local list: after the accept, index 0
		// is the remaining gift, and after the reject the list is empty; the second update shows
		// the server no longer returns either.
		assertNull(run(l -> gifts.acceptGift(first, l)));
		assertNull(run(l -> gifts.rejectGiftById(gifts.getGifts().get(0).getGiftId(), l)));
		assertTrue(gifts.getGifts().isEmpty());
		assertNull(run(gifts::updateGifts));
		assertTrue(gifts.getGifts().isEmpty());

		// sent gifts, by id and by key; one recipient unknown
		Object[] r = send(l -> gifts.sendGiftToUsersById(coinId, Arrays.asList(bob[0], carol[0]), l));
		// Both recipients exist, so there is no exception and both ids are in the sent list; the
		// TreeSets compare them regardless of order.
		assertNull(r[3]);
		assertEquals(new TreeSet<Object>(Arrays.asList(bob[0], carol[0])), new TreeSet<Object>((List<?>) r[0]));
		// A 32-character id that no user has, so it is expected in the failed list.
		String nobody = "0000000000000000000000000000abcd";
		r = send(l -> gifts.sendGiftWithKeyToUsers("gem", Arrays.asList(bob[0], nobody), l));
		// The known recipient is sent, the unknown one failed, and the messages list holds a
		// single entry.
		assertEquals(Arrays.asList(bob[0]), r[0]);
		assertEquals(Arrays.asList(nobody), r[1]);
		assertEquals(1, ((List<?>) r[2]).size());
		// Bob now holds the coin from the send by id and the gem from the send by key.
		assertEquals(Arrays.asList("coin", "gem"), keysOf("/me/gifts", bob[1]));

		// requests: made, and received ones granted and ignored
		r = send(l -> gifts.requestGiftWithKeyFromUsers("coin", Arrays.asList(bob[0], carol[0]), l));
		// Both recipients got the request, and carol's request list on the server shows it.
		assertEquals(2, ((List<?>) r[0]).size());
		assertEquals(Arrays.asList("coin"), keysOf("/me/requests", carol[1]));
		// The reverse direction: bob and carol each ask the current user for a coin.
		call(APP_ID, "POST", "/me/gifts/request", bob[1], "{\"request\":{\"key\":\"coin\",\"users\":[\"" + me + "\"]}}");
		call(APP_ID, "POST", "/me/gifts/request", carol[1], "{\"request\":{\"key\":\"coin\",\"users\":[\"" + me + "\"]}}");
		assertNull(run(gifts::updateGiftRequests));
		assertEquals(2, gifts.getGiftRequests().size());
		List<RaveGiftRequest> requests = gifts.getGiftRequests();
		// The order of the requests is not fixed, so bob's is picked by comparing the requester id
		// of the first entry.
		RaveGiftRequest fromBob = requests.get(bob[0].equals(requests.get(0).getRequesterRaveId()) ? 0 : 1);
		assertEquals("coin", gifts.getGiftRequestById(fromBob.getRequestId()).getGiftTypeKey());
		assertNull(run(l -> gifts.grantGiftRequest(fromBob, l)));
		// After the grant, carol's request is the only entry left, so ignoring index 0 ignores
		// hers and empties the list.
		assertNull(run(l -> gifts.ignoreGiftRequestById(gifts.getGiftRequests().get(0).getRequestId(), l)));
		assertTrue(gifts.getGiftRequests().isEmpty());
		// Bob has the coin sent by id, the gem sent by key and the coin from the granted request;
		// carol has only the coin from the first send, since her request was ignored.
		assertEquals(Arrays.asList("coin", "coin", "gem"), keysOf("/me/gifts", bob[1]));
		assertEquals(Arrays.asList("coin"), keysOf("/me/gifts", carol[1]));
	}

	@Test
	public void giftContentIsAttachedFetchedAndDetached() {
		StandInServer.addGiftType(APP_ID, "coin", "Coin", true, true);
		assertNull(startSdk());
		RaveGiftsManager gifts = MidaLor.giftsManager;
		// Two share requests from different plugins, each with its own request ids and user ids;
		// the lookups below use req3 and req1.
		List<RaveShareRequest> shares = Arrays.asList(
				new RaveShareRequest("Facebook", Arrays.asList("req1"), Arrays.asList("fb1", "fb2")),
				new RaveShareRequest("Google+", Arrays.asList("req2", "req3"), Arrays.asList("gp1", "gp2")));
		assertNull(run(l -> gifts.attachGiftWithKey("coin", shares, l)));
		assertEquals("coin", giftKey(l -> gifts.fetchGiftKeyForExternalId("req3", "Google+", l))[0]);
		// Detaching still returns the key, and the fetch of the same id that follows reports an
		// exception at index 1 instead of a key.
		assertEquals("coin", giftKey(l -> gifts.detachGiftKeyForExternalId("req1", "Facebook", l))[0]);
		assertNotNull(giftKey(l -> gifts.fetchGiftKeyForExternalId("req1", "Facebook", l))[1]);
	}

	@Test
	public void tooManyRecipientsAndUnknownGiftTypesAreRefused() {
		assertNull(startSdk());
		// 21 copies of one id: the send is expected to be refused with no sent list and an
		// exception.
		List<String> many = Collections.nCopies(21, "0123456789abcdef0123456789abcdef");
		Object[] r = send(l -> MidaLor.giftsManager.sendGiftWithKeyToUsers("coin", many, l));
		assertNull(r[0]);
		assertNotNull(r[3]);
		// With a single recipient the count passes, and the unknown key is reported by a message
		// containing not found; the message is passed to assertTrue so that a failure shows it.
		r = send(l -> MidaLor.giftsManager.sendGiftWithKeyToUsers("no_such_gift", many.subList(0, 1), l));
		assertTrue(String.valueOf(r[3]), String.valueOf(r[3]).contains("not found"));
	}
}
