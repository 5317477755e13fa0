package com.samsung.roomspeaker.modes.list.type;

/**
 *         This enumeration defines different item types according to
 *         their position in the list views
 */
public enum ItemType {
    /** Song view type */
    SONG {
        @Override
        public int getCode() {
            return 0;
        }
    },
    /** Folder view type */
    FOLDER {
        @Override
        public int getCode() {
            return 1;
        }
    },
    /** Artist view type */
    ARTIST {
        @Override
        public int getCode() {
            return 2;
        }
    },
    /** Genre view type */
    GENRES {
        @Override
        public int getCode() {
            return 3;
        }
    },
    /** Album view type */
    ALBUMS {
        @Override
        public int getCode() {
            return 4;
        }
    },
    /** Artist's song view type 1 */
    ARTISTS_SONGS_1 {
        @Override
        public int getCode() {
            return 5;
        }
    },
    /** Artist's song view type 2 */
    ARTISTS_SONGS_2 {
        @Override
        public int getCode() {
            return 6;
        }
    },
    /** Sub menu view type */
    SUB_MENU {
        @Override
        public int getCode() {
            return 7;
        }
    };

    /**
     * Codes are matched against the int view type in RowViewFinder.createRowView and must stay
     * distinct; ARTIST (2) has no branch there and falls to the artist row default.
     */
    public abstract int getCode();
}
