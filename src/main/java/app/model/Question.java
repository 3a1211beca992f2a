/*
 * Mutable record for one quiz question. Int fields hold the id, category, and attempt and answer
 * state, all starting at zero, while string fields hold the text, answer choices and explanation.
 * Getters throw UninitializedPropertyAccessException naming the field when it is null, and setters
 * reject null through checkNotNullParameter.
 */
package app.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * One question with its right answer and four wrong ones. Only selectedAnswer starts non-null.
 */
public final class Question {
    public int questionId;
    public int attemptedAns;
    public int userAnswer;
    public int visible;
    public int categoryId;
    public int attempted;
    public int flag;
    /**
     * The question text, answers and explanation start null. Their getters throw rather than
     * return null, so set them before reading.
     */
    public String question;
    /**
     * question, rightAnswer and explanation have no setter here, so they are filled by assigning
     * the public fields, which no null check guards.
     */
    public String rightAnswer;
    public String wrongAnswer1;
    public String wrongAnswer2;
    public String wrongAnswer3;
    public String wrongAnswer4;
    public String explanation;
    public String selectedAnswer = "";

    /**
     * Reading a public field directly skips this check and may return null; the getter is the
     * checked path.
     */
    public final String getQuestion() {
        if (question == null) {
            Intrinsics.throwUninitializedPropertyAccessException("question");
        }
        return question;
    }


    public final String getRightAnswer() {
        if (rightAnswer == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rightAnswer");
        }
        return rightAnswer;
    }


    public final String getWrongAnswer1() {
        if (wrongAnswer1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wrongAnswer1");
        }
        return wrongAnswer1;
    }


    public final String getWrongAnswer2() {
        if (wrongAnswer2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wrongAnswer2");
        }
        return wrongAnswer2;
    }


    public final String getWrongAnswer3() {
        if (wrongAnswer3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wrongAnswer3");
        }
        return wrongAnswer3;
    }


    public final String getWrongAnswer4() {
        if (wrongAnswer4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("wrongAnswer4");
        }
        return wrongAnswer4;
    }


    /**
     * Passing null throws before the field changes, so selectedAnswer keeps its last value;
     * "<set-?>" is the parameter name the exception reports.
     */
    public final void setSelectedAnswer(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.selectedAnswer = value;
    }

    /**
     * The same null rule as setSelectedAnswer applies to each wrong-answer setter.
     */
    public final void setWrongAnswer1(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.wrongAnswer1 = value;
    }

    public final void setWrongAnswer2(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.wrongAnswer2 = value;
    }

    public final void setWrongAnswer3(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.wrongAnswer3 = value;
    }

    public final void setWrongAnswer4(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.wrongAnswer4 = value;
    }
}
