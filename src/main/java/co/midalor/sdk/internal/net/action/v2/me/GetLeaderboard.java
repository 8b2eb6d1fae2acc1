/*
 * Builds a GET action for a single leaderboard and formats the leaderboard key into the path each
 * time getPath runs. MeApiController.getLeaderboard creates it with the key. The key is its only
 * state of its own and is serialized after the base state, then read back in that order.
 */
package co.midalor.sdk.internal.net.action.v2.me;

import co.midalor.sdk.internal.net.action.v2.AbsNetworkAction;
import co.midalor.sdk.internal.net.action.v2.EmptyRequestEntity;
import co.midalor.sdk.internal.net.action.v2.me.pojo.GetLeaderboardResponseEntity;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * GET me/leaderboards/{key}: one leaderboard with the user's positions.
 */
public class GetLeaderboard extends AbsNetworkAction<EmptyRequestEntity> {

    private static final String PATH = "leaderboards/%s";

    private String mLeaderboardKey;

    public GetLeaderboard() {
        // Empty base path, since getPath builds the real one from the key.
        super("", ActionMethod.GET, GetLeaderboardResponseEntity.class);
    }

    public GetLeaderboard(String leaderboardKey) {
        this();
        mLeaderboardKey = leaderboardKey;
    }

    public String getLeaderboardKey() {
        return mLeaderboardKey;
    }

    @Override
    public String getPath() {
        // For key "weekly" this yields "leaderboards/weekly"; an unset key gives
        // "leaderboards/null".
        return String.format(PATH, mLeaderboardKey);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mLeaderboardKey = (String) in.readObject();
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mLeaderboardKey);
    }
}
