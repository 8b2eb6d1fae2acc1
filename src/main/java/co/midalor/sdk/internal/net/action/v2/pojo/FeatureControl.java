/*
 * Holds two feature switches, for leaderboards and brags, both false until set. Java
 * externalization writes the leaderboard flag first and the brag flag second, and readExternal
 * must keep that order. The stream carries only the two booleans with no names, so swapping them
 * in one method silently exchanges the flags.
 */
package co.midalor.sdk.internal.net.action.v2.pojo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class FeatureControl implements Externalizable {

    private boolean mIsLeaderboadEnable;
    private boolean mIsBragEnable;

    public boolean isLeaderboadEnable() {
        return mIsLeaderboadEnable;
    }

    public void setLeaderboad(boolean isLeaderboadEnable) {
        this.mIsLeaderboadEnable = isLeaderboadEnable;
    }

    public boolean isBragEnable() {
        return mIsBragEnable;
    }

    public void setBrag(boolean isBragEnable) {
        this.mIsBragEnable = isBragEnable;
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {

        mIsLeaderboadEnable = input.readBoolean();
        mIsBragEnable = input.readBoolean();
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {

        output.writeBoolean(mIsLeaderboadEnable);
        output.writeBoolean(mIsBragEnable);
    }
}
