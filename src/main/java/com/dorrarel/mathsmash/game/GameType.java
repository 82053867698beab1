package com.dorrarel.mathsmash.game;

/**
 * The arithmetic operation a game asks about. The id is what games and items are serialized
 * with; the symbol is shown in equations and the short name in the history table.
 */
public enum GameType {
    ADDITION(1, "+", "Add"),
    SUBTRACTION(2, "-", "Sub"),
    MULTIPLICATION(3, "\u00d7", "Mul"),
    DIVISION(4, "\u00f7", "Div");

    private final int id;
    private final String symbol;
    private final String shortName;

    private GameType(int id, String symbol, String shortName) {
        this.id = id;
        this.symbol = symbol;
        this.shortName = shortName;
    }

    /**
     * Returns null for an unknown id. deserialize treats that as an error.
     */
    public static GameType fromId(int id) {
        for (GameType type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getShortName() {
        return shortName;
    }
}
