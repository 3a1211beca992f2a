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
        String str = this.date;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strDate");
            throw null;
        }
        return str;
    }


    public final String getTimeTaken() {
        String str = this.timeTaken;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strTimeTaken");
            throw null;
        }
        return str;
    }


    public final String getUniversalCatQueId() {
        String str = this.universalCatQueId;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("struniversalCatQueid");
            throw null;
        }
        return str;
    }


    /**
     * Every setter throws on null, so a text field once set stays non-null for its getter.
     */
    public final void setCategory(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.category = value;
    }

    public final void setSubCategory(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.subCategory = value;
    }

    public final void setDifficulty(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.difficulty = value;
    }

    public final void setLanguage(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.language = value;
    }

    public final void setSource(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.source = value;
    }

    public final void setRegion(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.region = value;
    }

    public final void setTimeTaken(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.timeTaken = value;
    }

    public final void setNotes(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.notes = value;
    }
}
