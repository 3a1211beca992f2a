/*
 * Plain holder of a name, category id, percent, and attempted, correct and remaining counts.
 */
package app.model;

public final class ScoreRecord {
    public String name;
    public int percent;
    public int categoryId;
    public int attempted;
    public int correct;
    public int remaining;
}
