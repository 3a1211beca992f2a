package app.model;

import f.g.b.d_2;

public final class Answer {
    public String answer;
    public int position;

    /**
     * Throws instead of returning null when answer was never set.
     */
    public final String getAnswer() {
        String str = this.answer;
        if (str != null) {
            return str;
        }
        d_2.b("strAnswer");
        throw null;
    }
}
