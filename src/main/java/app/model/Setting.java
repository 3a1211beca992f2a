package app.model;

/**
 * version starts at 1, categoryId at zero, and category stays null until assigned.
 */
public final class Setting {
    public int version = 1;
    public int categoryId;
    public String category;
}
