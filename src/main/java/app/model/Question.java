package app.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * One question with its right answer and four wrong ones. Only explanation starts non-null.
 */
public final class Question {
    public int questionId;
    public int position;
    public int timesAsked;
    public int timesCorrect;
    public int score;
    public int weight;
    public int difficultyLevel;
    /**
     * The question text, answers and hint start null. Their getters throw rather than return null,
     * so set them before reading.
     */
    public String question;
    public String rightAnswer;
    public String wrongAnswer1;
    public String wrongAnswer2;
    public String wrongAnswer3;
    public String wrongAnswer4;
    public String hint;
    public String explanation = "";

    public final String getQuestion() {
        String str = this.question;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strQuestion");
            throw null;
        }
        return str;
    }


    /**
     * Reading through the getter before assignment throws, while the public field itself can still
     * be read as null.
     */
    public final String getRightAnswer() {
        String str = this.rightAnswer;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strRightAnswer");
            throw null;
        }
        return str;
    }


    public final String getWrongAnswer1() {
        String str = this.wrongAnswer1;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strWrongAnswer1");
            throw null;
        }
        return str;
    }


    public final String getWrongAnswer2() {
        String str = this.wrongAnswer2;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strWrongAnswer2");
            throw null;
        }
        return str;
    }


    public final String getWrongAnswer3() {
        String str = this.wrongAnswer3;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strWrongAnswer3");
            throw null;
        }
        return str;
    }


    public final String getWrongAnswer4() {
        String str = this.wrongAnswer4;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("strWrongAnswer4");
            throw null;
        }
        return str;
    }


    /**
     * Each setter throws on null, keeping an assigned value valid for the matching getter.
     */
    public final void setExplanation(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.explanation = value;
    }

    public final void setWrongAnswer1(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.wrongAnswer1 = value;
    }

    public final void setWrongAnswer2(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.wrongAnswer2 = value;
    }

    public final void setWrongAnswer3(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.wrongAnswer3 = value;
    }

    public final void setWrongAnswer4(String value) {
        if (value == null) {
            Intrinsics.checkNotNullParameter(value, "<set-?>");
            throw null;
        }
        this.wrongAnswer4 = value;
    }
}
