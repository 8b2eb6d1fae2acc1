/*
 * Types the data of the envelope as a small container whose one int field carries the gift count
 * reported in the reply.
 */
package co.midalor.sdk.internal.net.action.v2.me.pojo;

import co.midalor.sdk.internal.net.action.v2.pojo.BaseResponseEntity;

import java.io.Serializable;

/**
 * {"data": {"count": n}}
 */
public class GetGiftsCountResponseEntity
        extends BaseResponseEntity<GetGiftsCountResponseEntity.ContainerForGiftsCount> {

    private static final long serialVersionUID = -1585306993802546032L;

    /**
     * The payload object under "data"; it is Serializable like the envelope that holds it.
     */
    public static class ContainerForGiftsCount implements Serializable {

        private static final long serialVersionUID = -3232547788935532270L;

        /**
         * The "count" value from the payload; as an int field it is 0 until something sets it.
         */
        public int count;

        @Override
        public String toString() {
            return "ContainerForGiftsCount [count=" + count + "]";
        }
    }
}
