/*
 * Sends a click to one of five actions on a DetailExamScoreActivity, chosen by the integer fixed
 * at construction. Code 0 goes back, and codes 1 to 4 switch to the all, correct, incorrect and
 * flagged views.
 */
package com.evtetor.APHR.ExamResult;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
    public final int which;
    public final Object target;


    @Override
    public final void onClick(View it) {
        // The target is cast on every click, so it must be a DetailExamScoreActivity. Any code
        // outside 0 to 4 reaches the default, where throwing null raises a NullPointerException.
        switch (this.which) {
            case 0:
                ((DetailExamScoreActivity)this.target).onBackPressed();
                break;
            case 1:
                ((DetailExamScoreActivity)this.target).showAll();
                break;
            case 2:
                ((DetailExamScoreActivity)this.target).showCorrect();
                break;
            case 3:
                ((DetailExamScoreActivity)this.target).showIncorrect();
                break;
            case 4:
                ((DetailExamScoreActivity)this.target).showFlagged();
                break;
            default:
                throw null;
        }

    }

    public ButtonClickListener(int which, Object target) {
        this.which = which;
        this.target = target;
    }
}
