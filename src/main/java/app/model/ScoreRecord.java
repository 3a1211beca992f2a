package app.model;

/**
 * Plain score holder; name may be null and every count starts at zero.
 */
public final class ScoreRecord {
    public String name;
    public int rank;
    public int highScore;
    public int lastScore;
    public int totalScore;
    public int playCount;
}
