/*
 * Builds a GET action for leaderboard scores, whose reply is parsed as
 * GetLeaderboardScoresResponseEntity. The leaderboard key and the contacts-only flag live on the
 * action and are externalized after the superclass state. They are merged into the path only when
 * getPath is called, so both must be set before the path is read.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardScoresResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class GetLeaderboardScores extends AbsNetworkAction<Object> {

    // query param
    public static final String QPARAM_PAGE = "page";
    public static final String QPARAM_PAGE_SIZE = "page_size";
    public static final String QPARAM_USER_UUID = "user_uuid";
    public static final String QPARAM_SCORE = "score";
    public static final String QPARAM_ADJACENT = "adjacent";

    /**
     * Format slots are the superclass path, the leaderboard key, and then "/contacts" or nothing.
     */
    private static final String PATH = "%sapplication/leaderboards/%s/scores%s";

    private String mLeaderboardKey;

    private boolean contactsOnly;

    public GetLeaderboardScores() {
        this("");
    }

    public GetLeaderboardScores(String path) {
        super(path, ActionMethod.GET, GetLeaderboardScoresResponseEntity.class);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Fields must be read in the same order writeExternal writes them, after the superclass
        // state, or deserialization reads the wrong values.
        mLeaderboardKey = (String) in.readObject();
        contactsOnly = in.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mLeaderboardKey);
        out.writeBoolean(contactsOnly);
    }

    /**
     * @param leaderboardKey the leaderboard key to set
     */
    public void setLeaderboardKey(String leaderboardKey) {
        mLeaderboardKey = leaderboardKey;
    }

    /**
     * @return the mLeaderboardKey
     */
    public String getLeaderboardKey() {
        return mLeaderboardKey;
    }

    /**
     * @param withFriends whether only contacts' scores are requested
     */
    public void setContactsOnly(boolean withFriends) {
        this.contactsOnly = withFriends;
    }

    /**
     * @return the contactsOnly
     */
    public boolean getWithFriends() {
        return contactsOnly;
    }

    @Override
    public String getPath() {
        // With base "me/", key "weekly" and contactsOnly true, this gives
        // "me/application/leaderboards/weekly/scores/contacts". A key that was never set is
        // formatted as "null".
        return String.format(PATH, super.getPath(), mLeaderboardKey, contactsOnly ? "/contacts" : "");
    }

}
