package com.baidu.cyvoto.search;

import java.io.Serializable;

/**
 * What a search answer's first page tells the result screen: whether anything was found, the
 * recommendation id, and the words the server corrected the query to (its recovery).
 */
public class SearchResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The answer's recovery_type: 0 none, 1 low (results for the corrected words are offered), 2 high (shown). */
    public enum RecoveryType {
        NO_RECOVERY(0), LOW_RECOVERY(1), HIGH_RECOVERY(2);

        public final int value;

        RecoveryType(int value) {
            this.value = value;
        }

        /** Unknown values count as no recovery. */
        public static RecoveryType fromValue(int value) {
            for (RecoveryType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return NO_RECOVERY;
        }
    }

    public final boolean hasResult;
    public final String recomwdId;
    public final RecoveryType recoveryType;
    public final String[] recoveryWords;

    public SearchResultInfo(boolean hasResult, String recomwdId, RecoveryType recoveryType, String[] recoveryWords) {
        this.hasResult = hasResult;
        this.recomwdId = recomwdId;
        this.recoveryType = recoveryType;
        this.recoveryWords = recoveryWords;
    }

    public boolean hasResult() {
        return hasResult;
    }

    public RecoveryType getRecoveryType() {
        return recoveryType;
    }
}
