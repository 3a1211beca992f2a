/*
 * Holds a daily question's id, text, date string and correct value; getQuestionDate throws if the
 * date was never assigned.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class DailyQuestion {
    public int id;
    public String text;
    public String questionDate;
    public int correct;

    public final String getQuestionDate() {
        if (questionDate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("questionDate");
        }
        return questionDate;
    }
}
