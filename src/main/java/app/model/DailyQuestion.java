package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class DailyQuestion {
    public int id;
    public String text;
    public String questionDate;
    public int sequence;

    /**
     * Throws instead of returning null when questionDate was never set.
     */
    public final String getQuestionDate() {
        String str = this.questionDate;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("strQueDate");
        throw null;
    }
}
