package app.model;

import f.g.b.d_2;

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
        d_2.b("strQueDate");
        throw null;
    }
}
