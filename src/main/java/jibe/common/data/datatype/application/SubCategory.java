package jibe.common.data.datatype.application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Define the Application Sub Category datatype
 */
public enum SubCategory {

    // Game Sub Category Values
    ARCADE_AND_ACTION(Category.GAMES, "arcade_and_action", "Arcade & Action"),
    BRAIN_AND_PUZZLE(Category.GAMES, "brain_and_puzzle", "Brain & Puzzle"),
    CARDS_AND_CASINO(Category.GAMES, "cards_and_casino", "Cards & Casino"),
    CASUAL(Category.GAMES, "casual", "Casual"),
    /**
     * Display names are not unique. LIVE_WALLPAPER and LIVE_WALLPAPER_APP share "Live Wallpaper",
     * and WIDGETS and WIDGETS_APP share "Widgets", so only the code identifies a constant.
     */
    LIVE_WALLPAPER(Category.GAMES, "live_wallpaper", "Live Wallpaper"),
    RACING(Category.GAMES, "racing", "Racing"),
    SPORTS_GAMES(Category.GAMES, "sports_games", "Sports Games"),
    WIDGETS(Category.GAMES, "widgets", "Widgets"),

    // Application Sub Category Values
    BOOKS_AND_REFERENCE(Category.APPLICATIONS, "books_and_reference",
            "Books & Reference"),
    BUSINESS(Category.APPLICATIONS, "business", "Business"),
    COMICS(Category.APPLICATIONS, "comics", "Comics"),
    COMMUNICATION(Category.APPLICATIONS, "communication", "Communication"),
    EDUCATION(Category.APPLICATIONS, "education", "Education"),
    ENTERTAINMENT(Category.APPLICATIONS, "entertainment", "Entertainment"),
    FINANCE(Category.APPLICATIONS, "finance", "Finance"),
    HEALTH_AND_FITNESS(Category.APPLICATIONS, "health_and_fitness", "Health & Fitness"),
    LIBRARIES_AND_DEMO(Category.APPLICATIONS, "libraries_and_demo", "Libraries & Demo"),
    LIFESTYLE(Category.APPLICATIONS, "lifestyle", "Lifestyle"),
    LIVE_WALLPAPER_APP(Category.APPLICATIONS, "live_wallpaper_app", "Live Wallpaper"),
    MEDIA_AND_VIDEO(Category.APPLICATIONS, "media_and_video", "Media & Video"),
    MEDICAL(Category.APPLICATIONS, "medical", "Medical"),
    MUSIC_AND_AUDIO(Category.APPLICATIONS, "music_and_audio", "Music & Audio"),
    NEWS_AND_MAGAZINES(Category.APPLICATIONS, "news_and_magazines", "News & Magazines"),
    PERSONALIZATION(Category.APPLICATIONS, "personalization", "Personalization"),
    PHOTOGRAPHY(Category.APPLICATIONS, "photography", "Photography"),
    PRODUCTIVITY(Category.APPLICATIONS, "productivity", "Productivity"),
    SHOPPING(Category.APPLICATIONS, "shopping", "Shopping"),
    SOCIAL(Category.APPLICATIONS, "social", "Social"),
    SPORTS(Category.APPLICATIONS, "sports", "Sports"),
    TOOLS(Category.APPLICATIONS, "tools", "Tools"),
    TRANSPORTATION(Category.APPLICATIONS, "transportation", "Transportation"),
    TRAVEL_AND_LOCAL(Category.APPLICATIONS, "travel_and_local", "Travel & Local"),
    WEATHER(Category.APPLICATIONS, "weather", "Weather"),
    WIDGETS_APP(Category.APPLICATIONS, "widgets_app", "Widgets");

    /** Sub Category Code */
    private String subCategoryCode;
    /** Category of this subcategory */
    private Category category;
    /** Name representing the SubCategory */
    private String name;

    /**
     * The category comes first here, while the fields below are declared in a different order.
     */
    private SubCategory(Category category, String subcatCode, String name) {
        this.subCategoryCode = subcatCode;
        this.category = category;
        this.name = name;
    }

    /**
     * Get the code for the Sub Category
     * 
     * @return The code string for the Sub Category
     */
    public final String getSubCategoryCode() {
        return subCategoryCode;
    }

    /**
     * Get the Category of the Sub Category
     * 
     * @return The Category this Sub Category belongs to
     */
    public final Category getCategory() {
        return category;
    }

    /**
     * Get the full code string for Category and SubCategory
     * 
     * @return The full code string for the Category and SubCategory
     */
    public final String getCode() {
        // Joins the category and sub-category codes with "<>". For example, RACING gives
        // "games<>racing", which is the form fromCode parses back.
        return category.getCode() + "<>" + getSubCategoryCode();
    }

    /**
     * Get the name for the SubCategory
     * 
     * @return The name string for the SubCategory
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the enumeration value corresponding to the full category code
     * 
     * @return The enumeration for the provided code, null if no enumeration
     *         value exists
     */
    public static SubCategory fromCode(String code) {
        try {
            // "<>" holds no regex metacharacters, so split treats it literally. "games<>racing"
            // gives ["games", "racing"].
            String[] tokens = code.split("<>");
            // split never returns an empty array, so this test always passes. A code with no
            // separator, such as "racing", an empty string or "games<>", yields one token. Reading
            // tokens[1] then throws, and the catch returns null.
            if (tokens.length != 0) {
                String categoryCode = tokens[0];
                // Tokens after the second are ignored, so "games<>racing<>x" still returns RACING.
                String subCategoryCode = tokens[1];
                for (SubCategory category : values()) {
                    // Both parts must match, ignoring case. "GAMES<>RACING" returns RACING, while
                    // "applications<>racing" returns null.
                    if (category.getCategory().getCode()
                            .equalsIgnoreCase(categoryCode)) {
                        if (category.getSubCategoryCode().equalsIgnoreCase(
                                subCategoryCode)) {
                            return category;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Covers a null code as well as a missing second token. Every failure becomes a null
            // result rather than an exception.
            return null;
        }
        return null;
    }

    /**
     * Get all the SubCategory values belonging to the given Category
     * 
     * @return The sub categories of the provided category, empty if none
     */
    public static List<SubCategory> fromCategory(Category category) {
        List<SubCategory> subCategories = new ArrayList<SubCategory>();
        for (SubCategory value : values()) {
            // Enum constants are singletons, so == is enough. A null category matches nothing and
            // gives an empty list.
            if (value.getCategory() == category) {
                subCategories.add(value);
            }
        }
        return subCategories;
    }

    /**
     * Get the code name map for all the enumeration values
     * 
     * @return The code name map
     */
    public static HashMap<Object, String> getCodeNameMap() {
        HashMap<Object, String> codeNameMap = new HashMap<Object, String>();

        for (SubCategory value : values()) {
            // Full codes are unique across all constants, so no entry overwrites another, even
            // where display names repeat.
            codeNameMap.put(value.getCode(), value.getName());
        }

        return codeNameMap;
    }

    /**
     * Get the value name map for all the enumeration values
     * 
     * @return The value name map
     */
    public static HashMap<Object, Object> getValueNameMap() {
        HashMap<Object, Object> valueNameMap = new HashMap<Object, Object>();

        for (SubCategory value : values()) {
            // Keyed by constant, so the two "Widgets" and the two "Live Wallpaper" entries stay
            // separate.
            valueNameMap.put(value, value.getName());
        }

        return valueNameMap;
    }

    /**
     * Get the value code map for all the enumeration values
     * 
     * @return The value code map
     */
    public static HashMap<Object, Object> getValueCodeMap() {
        HashMap<Object, Object> valueCodeMap = new HashMap<Object, Object>();

        for (SubCategory value : values()) {
            // Values are full codes such as "games<>racing", not the bare sub-category code.
            valueCodeMap.put(value, value.getCode());
        }

        return valueCodeMap;
    }
}
