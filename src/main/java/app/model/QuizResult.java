/*
 * Mutable record for one quiz result: six category labels, each with its own correct count, plus
 * totals, percent, remaining, time taken, date, question ids and a combined category string. The
 * category strings and allCategory start empty, so an unset one reads as "" rather than null, and
 * their setters reject null.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class QuizResult {
    public String category1 = "";
    public String category2 = "";
    public String category3 = "";
    public String category4 = "";
    public String category5 = "";
    public String category6 = "";
    public int category4Correct;
    public int category6Correct;
    public int category1Correct;
    public int category2Correct;
    public int category3Correct;
    public int category5Correct;
    /**
     * timeTaken, date and questionIds start null, and their getters throw until a value is
     * assigned.
     */
    public String timeTaken;
    /**
     * date and questionIds have no setter here, so they are assigned through the public fields.
     */
    public String date;
    public int total;
    /**
     * percent is stored, not computed from correct and total, so whoever fills this record must
     * keep them in step.
     */
    public int percent;
    public int remaining;
    public int correct;
    public int attempted;
    public String questionIds;
    public String allCategory = "";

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


    public final String getQuestionIds() {
        if (questionIds == null) {
            Intrinsics.throwUninitializedPropertyAccessException("questionIds");
        }
        return questionIds;
    }


    /**
     * Null throws before assignment, leaving the previous value; "<set-?>" is the parameter name
     * reported.
     */
    public final void setCategory1(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category1 = value;
    }

    public final void setCategory2(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category2 = value;
    }

    public final void setCategory3(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category3 = value;
    }

    public final void setCategory4(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category4 = value;
    }

    public final void setCategory5(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category5 = value;
    }

    public final void setCategory6(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.category6 = value;
    }

    /**
     * Unlike the category setters, this fills a field that starts null, so calling it is what
     * makes getTimeTaken stop throwing.
     */
    public final void setTimeTaken(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.timeTaken = value;
    }

    public final void setAllCategory(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.allCategory = value;
    }
}
