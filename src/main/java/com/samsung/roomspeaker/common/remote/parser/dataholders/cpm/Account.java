/*
 * Media entry carrying an account identifier and a scope parsed from reply text.
 */
package com.samsung.roomspeaker.common.remote.parser.dataholders.cpm;

public interface Account extends MediaInfo {
    AccountScope getScope();

    String getIdentifier();

    enum AccountScope {
        SPEAKER("speaker", 1),
        MY("my", 0),
        NULL("null", -1);

        private final String value;
        private final int rank;

        private AccountScope(String value, int rank) {
            this.value = value;
            this.rank = rank;
        }

        public static AccountScope fromValue(String val) {
            // Case-sensitive: "speaker" gives rank 1 and "my" gives rank 0. Anything else,
            // including null or "SPEAKER", gives NULL with rank -1.
            return SPEAKER.value.equals(val) ? SPEAKER : MY.value.equals(val) ? MY : NULL;
        }

        public int getRank() {
            return rank;
        }
    }
}
