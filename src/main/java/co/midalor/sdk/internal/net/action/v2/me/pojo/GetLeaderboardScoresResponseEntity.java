/*
 * Types the data of the envelope as a container holding the "scores" list. Each entry is a Score
 * that carries the score value, its position and a short user record. The list is reached through
 * the getter and setter of the nested class.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.dao.Score;
import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * {"data": {"scores": [{"score": n, "position": n, "user": {"uuid", "display_name",
 * "profile_image_url"}}, ...]}}
 */
public class GetLeaderboardScoresResponseEntity
        extends BaseResponseEntity<GetLeaderboardScoresResponseEntity.ContainerForLeaderboardScores> {

    private static final long serialVersionUID = -6700185290961566404L;

    public static class ContainerForLeaderboardScores implements Serializable {

        private static final long serialVersionUID = 4417733373458357716L;

        /**
         * Null until setScores is called. The getter returns this same list object, so a change to
         * it through either accessor shows up in the other.
         */
        private List<Score> mScores;

        public List<Score> getScores() {
            return mScores;
        }

        public void setScores(List<Score> scores) {
            mScores = scores;
        }

        @Override
        public String toString() {
            // Appends the list itself, so each Score's own toString shows in the output, and
            // "null" shows when no list was set.
            return "ContainerForLeaderboardScores [scores=" + mScores + "]";
        }
    }
}
