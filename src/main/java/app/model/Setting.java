package app.model;

/**
 * version starts at 1, order at zero, and label stays null until assigned.
 */
public final class Setting {
    public int version = 1;
    public int order;
    public String label;
}
