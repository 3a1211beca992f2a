package app.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * Result of one quiz run. Text fields default to empty strings and counts to zero.
 */
public final class QuizResult {
    public String category = "";
    public String subCategory = "";
    public String difficulty = "";
    public String language = "";
    public String source = "";
    public String region = "";
    public int questionCount;
    public int maxScore;
    public int correctCount;
    public int wrongCount;
    public int skippedCount;
    public int attemptCount;
    /**
     * timeTaken, date and universalCatQueId start null, and their getters throw until a value is
     * assigned.
     */
    public String timeTaken;
    public String date;
    public int rank;
    public int points;
    public int level;
    public int streak;
    public int coins;
    /**
     * No setter exists for this or date, so assign the field directly before calling its getter.
     */
    public String universalCatQueId;
    public String notes = "";

    /**
     * Never returns null; an unset date ends in a thrown exception instead.
     */
    public final String getDate() {
        if (date == null) {
            Intrinsics.throwUninitializedPropertyAccessException("date");
        }
        return date;
    }


    public final String getTimeTaken() {
        if (timeTaken == null) {
            Intrinsics.throwUninitializedPropertyAccessException("timeTaken");
        }
        return timeTaken;
    }


    public final String getUniversalCatQueId() {
        if (universalCatQueId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("universalCatQueId");
        }
        return universalCatQueId;
    }


    /**
     * Every setter throws on null, so a text field once set stays non-null for its getter.
     */
    public final void setCategory(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category = value;
    }

    public final void setSubCategory(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.subCategory = value;
    }

    public final void setDifficulty(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.difficulty = value;
    }

    public final void setLanguage(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.language = value;
    }

    public final void setSource(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.source = value;
    }

    public final void setRegion(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.region = value;
    }

    public final void setTimeTaken(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.timeTaken = value;
    }

    public final void setNotes(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.notes = value;
    }
}
