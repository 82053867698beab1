package com.dorrarel.mathsmash.game;

/**
 * This enum is used to keep track of whether an item was correct, incorrect or
 * yet to be answered.
 */
public enum ItemResult {
    CORRECT(1), INCORRECT(0), UNANSWERED(2);

    private int id;

    private ItemResult(int id) {
        this.id = id;
    }

    /**
     * Returns null for an unknown id. deserialize treats that as an error.
     */
    public static ItemResult fromId(int id) {
        for (ItemResult type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    /**
     * Changes the id on the shared constant, which affects every later serialize and fromId.
     */
    public void setId(int id) {
        this.id = id;
    }
}
