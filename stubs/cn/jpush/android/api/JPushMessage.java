// Stand-in for JPush's JPushMessage (the result of a tag operation).
package cn.jpush.android.api;

import java.util.Set;

public class JPushMessage {
    private final int sequence;
    private final int errorCode;
    private final Set<String> tags;

    public JPushMessage(int sequence, int errorCode, Set<String> tags) {
        this.sequence = sequence;
        this.errorCode = errorCode;
        this.tags = tags;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Always false here, whereas JPush sets it for the results of checkTagBindState.
     */
    public boolean isTagCheckOperator() {
        return false;
    }
}
