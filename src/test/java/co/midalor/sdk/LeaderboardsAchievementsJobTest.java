/*
 * Tests leaderboards and achievements against the server. Other users post scores directly to the
 * server with their sessions. The current user then personalizes itself so its own scores are
 * submitted, and each update call fetches a page that the matching get call reads back. Rows are
 * compared as name:score@position strings, so ranking and order show at a glance. The tests also
 * cover a guest whose best score stays on the device, a connect plugin that mirrors submitted
 * scores, unknown keys, and achievement unlocking.
 */
package co.midalor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.midalor.sdk.core.RaveAchievementsManager;
import co.midalor.sdk.core.RaveLeaderboard;
import co.midalor.sdk.core.RaveLeaderboardsManager;
import co.midalor.sdk.core.RaveScore;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.connect.RaveConnectPluginBase;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;

public class LeaderboardsAchievementsJobTest extends OtherUsersTestBase {
	/** "name:score" of each row, in order. */
	private static List<String> rows(List<RaveScore> scores) {
		// Each row also carries its position after an @, so carol:300@1 is carol with 300 in first
		// place.
		List<String> rows = new ArrayList<String>();
		for (RaveScore s : scores) {
			rows.add(s.getUserDisplayName() + ":" + s.getScore() + "@" + s.getPosition());
		}
		return rows;
	}

	/** The guest gives itself a name, so that its scores go to the server. */
	private static void personalize() {
		RaveUsersManager.RaveUserChanges changes = new RaveUsersManager.RaveUserChanges();
		changes.setDisplayName("me");
		// A display name alone is enough for the user to stop counting as a guest, as the first
		// test checks right after.
		assertNull(run(l -> MidaLor.usersManager.pushUserChanges(changes, l)));
	}

	private static void score(String sid, String board, int score) throws Exception {
		// Posts the score inside a leaderboard object to the board's scores path, as the user of
		// the given session.
		call(APP_ID, "POST", "/me/application/leaderboards/" + board + "/scores", sid,
				"{\"leaderboard\":{\"score\":" + score + "}}");
	}

	@Test
	public void scoresGoUpAndPagesComeBack() throws Exception {
		StandInServer.addLeaderboard(APP_ID, "points", "Points", false);
		// The boolean is the ascending flag: the time board reports isAscending below, and there
		// 30 ranks above 40, while on points 300 ranks first.
		StandInServer.addLeaderboard(APP_ID, "time", "Time", true);
		String[] bob = otherUser(APP_ID, "bob", "bob@example.com");
		String[] carol = otherUser(APP_ID, "carol", "carol@example.com");
		String[] dave = otherUser(APP_ID, "dave", "dave@example.com");
		score(bob[1], "points", 100);
		score(carol[1], "points", 300);
		score(dave[1], "points", 50);
		score(bob[1], "time", 40);
		assertNull(startSdk());
		RaveLeaderboardsManager boards = MidaLor.leaderboardsManager;
		personalize();
		assertFalse(MidaLor.isLoggedInAsGuest());
		// Bob becomes a contact, so the friends rankings compare only the user and bob.
		assertNull(run(l -> MidaLor.contactsManager.addContactsByUsername(Arrays.asList("bob"), l)));

		assertNull(run(boards::updateLeaderboards));
		assertTrue(boards.getLeaderboards().size() >= 2);
		assertEquals("Points", boards.getLeaderboard("points").getName());
		assertNull(run(l -> boards.submitScore("points", 200, l)));
		assertNull(run(l -> boards.updateLeaderboard("points", l)));
		assertEquals(Integer.valueOf(200), boards.getHighScore("points"));
		// With 200 the user is behind carol's 300 and ahead of bob's 100 and dave's 50: 2nd
		// globally, and 1st among friends, where only bob is compared.
		assertEquals(Integer.valueOf(2), boards.getGlobalPosition("points"));
		assertEquals(Integer.valueOf(1), boards.getFriendsPosition("points"));

		assertNull(run(l -> boards.updateGlobalScores("points", 1, 3, l)));
		// A page from position 1 with 3 rows, so dave at 50 is fourth and left out.
		assertEquals(Arrays.asList("carol:300@1", "me:200@2", "bob:100@3"), rows(boards.getGlobalScores("points", 1, 3)));
		assertNull(run(l -> boards.updateFriendsScores("points", 1, 10, l)));
		assertEquals(Arrays.asList("me:200@1", "bob:100@2"), rows(boards.getFriendsScores("points", 1, 10)));
		// The my-pages take their size from the count argument and include the user: 2 rows give
		// carol and the user.
		assertNull(run(l -> boards.updateMyGlobalScores("points", 2, l)));
		assertEquals(Arrays.asList("carol:300@1", "me:200@2"), rows(boards.getMyGlobalScores("points", 2)));
		assertNull(run(l -> boards.updateMyFriendsScores("points", 10, l)));
		assertEquals(Arrays.asList("me:200@1", "bob:100@2"), rows(boards.getMyFriendsScores("points", 10)));
		// With 1, the adjacent page holds one row on each side of the user, carol above and bob
		// below; among friends nothing ranks above, so only bob follows.
		assertNull(run(l -> boards.updateMyGlobalScoresAdjacent("points", 1, l)));
		assertEquals(Arrays.asList("carol:300@1", "me:200@2", "bob:100@3"), rows(boards.getMyGlobalScoresAdjacent("points", 1)));
		assertNull(run(l -> boards.updateMyFriendsScoresAdjacent("points", 1, l)));
		assertEquals(Arrays.asList("me:200@1", "bob:100@2"), rows(boards.getMyFriendsScoresAdjacent("points", 1)));

		// the same through a leaderboard object
		RaveLeaderboard time = boards.getLeaderboard("time");
		assertTrue(time.isAscending());
		assertNull(run(l -> time.submitScore(30, l)));
		assertNull(run(l -> time.updateGlobalScores(1, 10, l)));
		assertEquals(Arrays.asList("me:30@1", "bob:40@2"), rows(time.getGlobalScores(1, 10)));
		assertNull(run(l -> time.updateMyFriendsScoresAdjacent(1, l)));
		assertEquals(Arrays.asList("me:30@1", "bob:40@2"), rows(time.getMyFriendsScoresAdjacent(1)));
	}

	@Test
	public void myGlobalScoresKeepTheRankThePageGivesAndScoresAreMirrored() throws Exception {
		StandInServer.addLeaderboard(APP_ID, "dist", "Distance", false);
		// Four other users with 1500, 1200, 800 and 400, so a score of 1000 lands third.
		int[] others = {1500, 1200, 800, 400};
		for (int i = 0; i < others.length; i++) {
			score(otherUser(APP_ID, "u" + i, "u" + i + "@example.com")[1], "dist", others[i]);
		}
		List<String> mirrored = new ArrayList<String>();
		// A plugin that records each mirrored submission as id:score and sends nothing anywhere;
		// the float score is cast to int for the record.
		MidaLor.authenticationManager.registerConnectPlugin(new RaveConnectPluginBase() {
			public String getKeyName() { return "Mirror"; }
			public String getDisplayName() { return "Mirror"; }
			public String getRaveAuthKey() { return "mirror"; }
			public void mirrorSubmitScore(String leaderboardId, float score, RaveCompletionListener listener) {
				mirrored.add(leaderboardId + ":" + (int) score);
			}
		});
		// The setting names the plugin by its key name, so leaderboard submissions are mirrored to
		// it.
		RaveSettings.set(RaveSettings.DataMirror.Leaderboards, "Mirror");
		assertNull(startSdk());
		personalize();
		RaveLeaderboardsManager boards = MidaLor.leaderboardsManager;
		assertNull(run(boards::updateLeaderboards));
		assertNull(run(l -> boards.submitScore("dist", 1000, l)));
		// A single entry: the submitted score was mirrored once, with the board key as the
		// leaderboard id.
		assertEquals(Arrays.asList("dist:1000"), mirrored);

		assertNull(run(l -> boards.updateMyGlobalScores("dist", 2, l)));
		// A page of 2 around the user: 1000 in 3rd place and u2's 800 in 4th.
		assertEquals(Arrays.asList("me:1000@3", "u2:800@4"), rows(boards.getMyGlobalScores("dist", 2)));
		assertNull(run(l -> boards.submitScore("dist", 1300, l))); // a better local best than the page's before the server's
		// The page is not fetched again, yet the user's row shows 1300 with the rank 3 the page
		// gave, although 1300 would beat u1's 1200 on the server.
		assertEquals(Arrays.asList("me:1300@3", "u2:800@4"), rows(boards.getMyGlobalScores("dist", 2)));
	}

	@Test
	public void aGuestsScoreStaysLocal() throws Exception {
		StandInServer.addLeaderboard(APP_ID, "local", "Local", false);
		assertNull(startSdk());
		// Without personalize, the user stays a guest.
		assertTrue(MidaLor.isLoggedInAsGuest());
		RaveLeaderboardsManager boards = MidaLor.leaderboardsManager;
		assertNull(run(boards::updateLeaderboards));
		assertNull(run(l -> boards.submitScore("local", 70, l)));
		assertEquals(Integer.valueOf(70), boards.getHighScore("local"));
		assertNull(run(l -> boards.updateGlobalScores("local", 1, 10, l)));
		// The guest's own best is the only row, named Guest.
		assertEquals(Arrays.asList("Guest:70@1"), rows(boards.getGlobalScores("local", 1, 10)));
		String guest = MidaLor.getCurrentUser().getRaveId();
		assertNull(startSdk()); // the app starts again: the guest and its local best remain
		assertEquals(guest, MidaLor.getCurrentUser().getRaveId());
		assertEquals(Integer.valueOf(70), boards.getHighScore("local"));
		// The server's board has no entries, so the guest's score never reached it.
		assertEquals(0, ((JSONObject) call(APP_ID, "GET", "/applications/" + APP_ID + "/leaderboards/local", null, null))
				.getInt("entries"));
	}

	@Test
	public void unknownKeysAreReported() {
		assertNull(startSdk());
		assertNull(MidaLor.leaderboardsManager.getLeaderboard("nope"));
		assertNotNull(run(l -> MidaLor.leaderboardsManager.updateLeaderboard("nope", l)));
		personalize();
		// Submitting and unlocking with the unknown key each report an error whose message
		// contains not found.
		assertTrue(run(l -> MidaLor.leaderboardsManager.submitScore("nope", 5, l)).getMessage().contains("not found"));
		assertTrue(run(l -> MidaLor.achievementsManager.unlockAchievement("nope", l)).getMessage().contains("not found"));
	}

	@Test
	public void achievementsAreFetchedAndUnlocked() {
		StandInServer.addAchievement(APP_ID, "first", "First");
		StandInServer.addAchievement(APP_ID, "second", "Second");
		assertNull(startSdk());
		RaveAchievementsManager achievements = MidaLor.achievementsManager;
		assertNull(run(achievements::updateAchievements));
		assertEquals(2, achievements.getAchievements().size());
		assertFalse(achievements.getAchievementByKey("first").isUnlocked());
		// Unlocking changes only the first achievement; a fresh update keeps both achievements,
		// with the first now unlocked.
		assertNull(run(l -> achievements.unlockAchievement("first", l)));
		assertNull(run(achievements::updateAchievements));
		assertEquals(2, achievements.getAchievements().size());
		assertTrue(achievements.getAchievementByKey("first").isUnlocked());
		assertEquals("Second", achievements.getAchievementByKey("second").getName());
		assertFalse(achievements.getAchievementByKey("second").isUnlocked());
		assertNull(achievements.getAchievementByKey("nope"));
	}
}
