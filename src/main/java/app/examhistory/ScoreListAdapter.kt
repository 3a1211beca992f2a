package app.examhistory

import android.app.Activity
import app.model.QuizResult

/**
 * The exam rows of ExamListAdapter under a header line, such as the category name.
 */
class ScoreListAdapter(activity: Activity, exams: ArrayList<QuizResult>, header: String) :
        ExamListAdapter(activity, exams, header)
