/*
 * Holds one answer's text and an int correct value; reading the text before it is set throws.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

public final class Answer {
    public String answer;
    public int correct;

    public final String getAnswer() {
        if (answer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("answer");
        }
        return answer;
    }
}
