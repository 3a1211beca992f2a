/*
 * Stores and reads an exam-practice question bank, user progress and exam results in one SQLite
 * database. It is created on first open from SQL statements in a raw resource. Every method works
 * through the static database field, which the constructor opens, so at least one instance must be
 * built before any query runs. Practice holds the questions with per-question progress
 * (Selected_Answer, User_Answer, Attempted, AttemptedAns, Flag_History, Visible), and Treatment
 * names the categories. QuestionTBL holds dated question entries, and Exam holds finished exams
 * with '^'-separated question strings and correct counts per category. Read methods copy cursor
 * rows into model objects and work out percentages with integer division. Write methods build SQL
 * text or ContentValues updates, and most failures are logged or swallowed rather than thrown.
 */
package app.exam.db;

import app.model.Answer;
import app.model.DailyQuestion;
import app.model.QuizResult;
import app.model.Question;
import app.model.ScoreRecord;
import app.model.Setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.goldeneggs.APHR.R;

import kotlin.text.StringsKt;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Every instance shares the static database and prefs, so a new instance reuses an already open
 * connection but replaces prefs with one built from its own context.
 */
public final class ExamDatabase {
    /**
     * recordAnswer reads the answer mode from it and insertQuestion writes the status flag to it,
     * so whichever instance was constructed last decides which preferences those calls use.
     */
    public static AppPreferences prefs;
    /**
     * ExamOpenHelper's constructor takes the file name and schema version through this object.
     */
    public static final Companion companion = new Companion();
    private static final String DATABASE_NAME = "exam.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Each instance has its own helper, but the helper is only asked for a connection when the
     * shared one is missing or closed.
     */
    public final ExamOpenHelper helper;
    /**
     * Null until the first constructor call, so any method called before that either hits its own
     * null check or throws and falls into its catch block.
     */
    public static SQLiteDatabase database;

    /**
     * Opens the shared connection lazily. The first call with no database file makes
     * getWritableDatabase run ExamOpenHelper.onCreate, which fills the tables before any query can
     * run.
     */
    public  ExamDatabase(Context context) {
        prefs = new AppPreferences(context);
        helper = new ExamOpenHelper(context);
        // An existing open connection is kept as is, so repeated construction does not reopen the
        // file or run onCreate again.
        if (database != null) {
            if (database.isOpen()) {
                return;
            }
        }
        // Also reached when a previous connection was closed, which reconnects the static field
        // for all instances.
        database = helper.getWritableDatabase();
    }

    public static final String getDatabaseName() {
        return DATABASE_NAME;
    }

    public static final int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    /**
     * Saves answer as the Practice row's selected text and userAnswer as its result code. It
     * updates the matching Question in questions and returns 1 or 0. In "AsGo" mode the first
     * answer (empty Selected_Answer) returns 1 after a successful update, and later answers are
     * appended and return 0. In other modes each answer overwrites the text, and the call returns
     * 1 only when the row was not yet attempted. For example, an unattempted row answered with
     * userAnswer 1 gets Attempted 1 and AttemptedAns 1 and returns 1. A second answer then returns
     * 0. No row, or any failure, also gives 0.
     */
    public int recordAnswer(int questionId, String answer, int userAnswer, ArrayList<Question> questions) {
        String sql;
        // Only read inside the branch that found a row, where it is overwritten from the cursor
        // before use.
        String existingAnswer = "";

        try {
            // The id is placed straight into the SQL text, so only rows whose Que_id equals it are
            // read.
            sql = "Select Selected_Answer,Attempted,AttemptedAns From Practice Where Que_id = " + questionId;
            Cursor cursor = database.rawQuery(sql, null);

            // Each single quote is doubled so the text can sit inside the quoted SQL literal of
            // the update statements. For example, it's becomes it''s.
            String escapedAnswer = StringsKt.replace(answer, "'", "''", true);
            // With no matching row none of the branches run, and the method falls through to close
            // the cursor and return 0.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int attempted = 0;
                int attemptedAns = 0;
                // If several rows share the id, the loop keeps the values of the last one.
                do {
                    existingAnswer = cursor.getString(cursor.getColumnIndex("Selected_Answer"));
                    // The stored text is escaped again because it is pasted back into the literal
                    // of the append update.
                    existingAnswer = StringsKt.replace(existingAnswer, "'", "''", false);
                    attempted = cursor.getInt(cursor.getColumnIndex("Attempted"));
                    attemptedAns = cursor.getInt(cursor.getColumnIndex("AttemptedAns"));
                } while (cursor.moveToNext());
                // Closed here, since the branches below return before the close at the end.
                cursor.close();
                String attemptValue = prefs.getAnswerMode();
                // In "AsGo" mode the first answer sets the result, later answers are only appended with '#'
                if (StringsKt.equals(attemptValue, "AsGo", false)) {
                    // An empty Selected_Answer marks the first answer in this mode, including rows
                    // emptied by clearSelectedAnswers.
                    if (existingAnswer.length() == 0) {
                        // A first attempt sets Attempted to 1 and copies userAnswer into
                        // AttemptedAns, so AttemptedAns records whether the first try scored 1.
                        if (attempted == 0) {
                            sql = "Update Practice SET Selected_Answer = '" + escapedAnswer + "', User_Answer = " + userAnswer + ", Attempted = 1, AttemptedAns = " + userAnswer + " where Que_id = " + questionId;
                        } else if (attempted != 1 || attemptedAns != 0 || userAnswer != 1) {
                            sql = "Update Practice SET Selected_Answer = '" + escapedAnswer + "', User_Answer = " + userAnswer + " Where Que_id = " + questionId;
                        } else {
                            sql = "Update Practice SET Selected_Answer = '" + escapedAnswer + "', User_Answer = " + userAnswer + ", AttemptedAns = " + userAnswer + " where Que_id = " + questionId;
                        }

                        try {
                            database.execSQL(sql);
                            Log.e("insert", "Inserted Successfully");
                            // Stops at the first Question with the same id, so a list holding
                            // duplicates only has its first copy changed.
                            int size = questions.size();
                            int index = 0;
                            while (true) {
                                if (index >= size) {
                                    break;
                                }
                                Question question = questions.get(index);
                                if (questionId == question.questionId) {
                                    question.userAnswer = userAnswer;
                                    break;
                                }
                                ++index;
                            }
                            // In this mode the first answer returns 1 whatever the attempt state
                            // was.
                            return 1;
                        } catch (Exception e) {
                            // A failed update is only logged. Control then leaves the branch and
                            // the method returns 0.
                            Log.e("error", "error occur while inserting");
                        }
                    } else {
                        // Later answers are joined with '#', so with stored B and new C the column
                        // becomes B#C. User_Answer, the attempt columns and the in-memory list
                        // stay unchanged, and the method returns 0.
                        String selectedAns = existingAnswer + "#" + escapedAnswer;
                        sql = "Update Practice SET Selected_Answer = '" + selectedAns + "' where Que_id = " + questionId;

                        try {
                            database.execSQL(sql);
                            Log.e("Update", "Update Successfully");
                        } catch (Exception e) {
                            Log.e("error", "error occured while updating");
                        }
                    }

                } else {
                    // Outside "AsGo" mode each answer replaces Selected_Answer, and the attempt
                    // columns follow the same rules as the first-answer path above.
                    if (attempted == 0) {
                        sql = "Update Practice SET Selected_Answer = '" + escapedAnswer + "', User_Answer = " + userAnswer + ", Attempted = 1, AttemptedAns = " + userAnswer + " where Que_id = " + questionId;
                    } else if (attempted == 1 && attemptedAns == 0 && userAnswer == 1) {
                        sql = "Update Practice SET Selected_Answer = '" + escapedAnswer + "', User_Answer = " + userAnswer + ", AttemptedAns = " + userAnswer + " where Que_id = " + questionId;
                    } else {
                        sql = "Update Practice SET Selected_Answer = '" + escapedAnswer + "', User_Answer = " + userAnswer + " where Que_id = " + questionId;
                    }

                    try {
                        database.execSQL(sql);
                        Log.e("Insert", "Inserted selected Ans Successfully");

                        // Keeps the caller's list in step with the row just written, changing only
                        // the first Question with this id.
                        int size = questions.size();
                        int index = 0;

                        while (true) {
                            if (index >= size) {
                                break;
                            }

                            Question question = questions.get(index);

                            if (questionId == question.questionId) {
                                question.userAnswer = userAnswer;
                                break;
                            }

                            ++index;
                        }

                        // Only the call that made the first attempt reports 1. Later answers to
                        // the same question report 0 even when the update succeeded.
                        if (attempted == 0) {
                            return 1;
                        } else {
                            return 0;
                        }
                    } catch (Exception ex) {
                        Log.e("error", "error occured while insert");

                    }
                }

            }
            // Reached when no row matched or when an update in the branches above threw.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also returned after any exception, including a null database or a missing column.
        return 0;
    }
    /**
     * Returns an empty list, never null, when database is null, no row matches or the query fails.
     */
    public  ArrayList<Question> loadPracticeQuestions(int queid) {
        ArrayList<Question> queslist = new ArrayList<Question>();
        // Selects every column of the Practice rows with this id, so normally one Question comes
        // back.
        String strSelectpracticeQry = "Select * From " + "Practice" + " Where " + "Que_id" + " = " + queid;
        try {
            // A null database skips the query and leaves the list empty instead of throwing.
            if (database != null) {
                Cursor c = database.rawQuery(strSelectpracticeQry, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        Question questionrow = new Question();
                        questionrow.questionId = c.getInt(c.getColumnIndex("Que_id"));
                        String string = c.getString(c.getColumnIndex("Question"));
                        questionrow.question = string;
                        string = c.getString(c.getColumnIndex("Right_Answer"));
                        questionrow.rightAnswer = string;
                        string = c.getString(c.getColumnIndex("Wrong_Answer1"));
                        questionrow.wrongAnswer1 = string;
                        string = c.getString(c.getColumnIndex("Wrong_Answer2"));
                        questionrow.wrongAnswer2 = string;
                        string = c.getString(c.getColumnIndex("Wrong_Answer3"));
                        questionrow.wrongAnswer3 = string;
                        string = c.getString(c.getColumnIndex("Wrong_Answer4"));
                        questionrow.wrongAnswer4 = string;
                        string = c.getString(c.getColumnIndex("Explanation"));
                        questionrow.explanation = string;
                        int integer = c.getInt(c.getColumnIndex("Visible"));
                        // Visible is set to 1 by updateOptions and reset to 0 for all rows by
                        // hideAllQuestions.
                        questionrow.visible = integer;//visible
                        string = c.getString(c.getColumnIndex("Selected_Answer"));
                        // May hold several answers joined by '#' when recordAnswer ran in "AsGo"
                        // mode.
                        questionrow.selectedAnswer = string;//selected ans
                        // Flag_History goes into flag. updateFlag writes this column, and
                        // loadFlaggedQuestions selects rows where it equals 1.
                        int diflevel = c.getInt(c.getColumnIndex("Flag_History"));
                        questionrow.flag = diflevel;
                        queslist.add(questionrow);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {
        }
        return queslist;
    }

    /**
     * Category_id goes into categoryId. Returns an empty list for an empty table and null on failure.
     */
    public  ArrayList<Setting> loadTreatmentCategories() {
        ArrayList<Setting> catlist = new ArrayList<Setting>();
        try {
            // No ORDER BY is given, so rows come in the order SQLite returns them.
            String str = "Select * From " + "Treatment";
            // With no open connection this throws and the catch returns null, unlike the methods
            // that test database first.
            Cursor c = database.rawQuery(str, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Setting listvalues;
                    listvalues = new Setting();
                    int id = c.getInt(c.getColumnIndex("Category_id"));
                    listvalues.categoryId = id;
                    String string = c.getString(c.getColumnIndex("Category"));
                    listvalues.category = string;
                    catlist.add(listvalues);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            return null;
        }
        return catlist;
    }
    /**
     * CorrectAnswer goes into correct. Returns an empty list when database is null or the query
     * fails.
     */
    public  ArrayList<Answer> loadQuestionRecords(int questionId) {
        ArrayList<Answer> arrlist = new ArrayList<Answer>();
        // Reads the QuestionTBL entries for one question id. insertQuestion writes that table and
        // questionExists checks it.
        String strselect = "Select * From " + "QuestionTBL" + " Where " + "Que_id" + " = " + questionId;
        try {
            if (database != null) {
                // A query error is caught below and the list built so far is returned, which is
                // empty here.
                Cursor c = database.rawQuery(strselect, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        Answer listvalue = new Answer();
                        c.getInt(c.getColumnIndex("Que_id"));
                        c.getString(c.getColumnIndex("QueDate"));
                        String string = c.getString(c.getColumnIndex("Answer"));
                        // Answer goes into answer.
                        listvalue.answer = string;
                        int correctans = c.getInt(c.getColumnIndex("CorrectAnswer"));
                        listvalue.correct = correctans;
                        arrlist.add(listvalue);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {

        }
        return arrlist;
    }
    /**
     * total holds TotalAns and correct holds CorrectAns. percent is a truncated integer percent: 7
     * correct of 9 gives 77, and TotalAns 0 gives 0. Returns null on failure.
     */
    public  ArrayList<QuizResult> loadExamRecords() {
        ArrayList<QuizResult> arrlist = new ArrayList<QuizResult>();
        // Reads every Exam row in the order SQLite returns them. saveExam writes the TotalAns and
        // CorrectAns used here.
        String strselect = "Select " + "Date" + ", " + "TotalAns" + ", "+ "CorrectAns" + ", "+ "TimeTaken" + " From " + "Exam";
        try {
            Cursor c = database.rawQuery(strselect, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    QuizResult listvalues = new QuizResult();
                    String strdate = c.getString(c.getColumnIndex("Date"));
                    listvalues.date = strdate;
                    listvalues.total = c.getInt(c.getColumnIndex("TotalAns"));
                    listvalues.correct = c.getInt(c.getColumnIndex("CorrectAns"));
                    // The division happens only when TotalAns is not zero, so an exam saved with
                    // total 0 shows percent 0 instead of throwing.
                    listvalues.percent = c.getInt(c.getColumnIndex("TotalAns")) != 0 ? listvalues.correct * 100 / c.getInt(c.getColumnIndex("TotalAns")) : 0;
                    String timetaken = c.getString(c.getColumnIndex("TimeTaken"));
                    listvalues.timeTaken = timetaken;
                    arrlist.add(listvalues);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            return null;
        }
        return arrlist;
    }
    /**
     * Gives one Question per entry, in input order. For example, "12A1@B^15A0@C" gives question 12
     * with userAnswer 1 and selectedAnswer "B", then question 15 with userAnswer 0 and selectedAnswer
     * "C". Category_id goes into categoryId.
     */
    public  ArrayList<Question> loadQuestionsByIds(String questionIds) {
        // Each entry gives one query, so the list follows the order of the string, and a repeated
        // id appears twice.
        ArrayList arrpractice = new ArrayList();
        String selectquery, queryExam;
        // entries are separated by '^', each one is "<questionId>A<userAnswer>@<selectedAnswer>"
        List<String>  arrqueans = StringsKt.split(questionIds, new String[]{"^"}, false, 0);

        for (int index = 0, size = arrqueans.size(); index < size; index++) {
            // The split happens outside the try below. An entry with no '@', or no 'A' before it,
            // makes get(1) throw out of the method rather than skip the entry.
            List<String>  arrqueid = StringsKt.split(arrqueans.get(index), new String[]{"@"}, false, 0);
            // Only the part before '@' is split on 'A', so an 'A' inside the selected answer text
            // does not affect the id or result.
            List<String>  arruserans = StringsKt.split(arrqueid.get(0), new String[]{"A"}, false, 0);
            queryExam = "Select Question, Flag_History, Category_id From Practice Where Que_id = ";
            // The id text is appended to the SQL as it stands, so an entry whose id is not a
            // number makes the query fail. The catch then skips that entry and goes on to the next
            // one.
            selectquery = queryExam + arruserans.get(0);

            try {
                if (database != null) {
                    Cursor c = database.rawQuery(selectquery, null);

                    if (c.getCount() > 0) {
                        c.moveToFirst();

                        do {
                            Question practice1 = new Question();
                            // The id and userAnswer come from the input string, not from the row.
                            // The row only supplies Question, Flag_History and Category_id.
                            practice1.questionId = Integer.parseInt(arruserans.get(0));
                            String qn = c.getString(c.getColumnIndex("Question"));
                            practice1.question = qn;
                            // The text after '@' becomes selectedAnswer.
                            practice1.setSelectedAnswer(arrqueid.get(1));
                            practice1.userAnswer = Integer.parseInt(arruserans.get(1));
                            int  intvar = c.getInt(c.getColumnIndex("Flag_History"));
                            practice1.flag = intvar;
                            intvar = c.getInt(c.getColumnIndex("Category_id"));
                            practice1.categoryId = intvar;
                            arrpractice.add(practice1);
                        } while (c.moveToNext());
                    }
                    c.close();
                }
            } catch (Exception ex) {
            }
        }
        return arrpractice;
    }
    /**
     * Returns one summary row, or null when database is null or the query fails. Each SUM(x = 1)
     * counts the rows where the comparison holds, and count(Selected_Answer) counts the non-null
     * values. attempted is the attempted count, correct the correct count and remaining is Total minus
     * attempted. percent is correct as a percent of Total, not of attempted. For example, Total 40,
     * attempted 25 and correct 20 give remaining 15 and percent 50.
     */
    public  ArrayList<QuizResult> loadAttemptSummaries() {

        try {
            ArrayList arrquickcat = new ArrayList();
            // An aggregate with no GROUP BY returns a single row. Each comparison inside SUM gives
            // 1 or 0, so the SUMs count the rows where Attempted or AttemptedAns equals 1.
            String str = "Select SUM(" + "Attempted" + " = 1) As " + "Attempted" + ", SUM(" + "AttemptedAns" + " = 1) As " + "Correct" + ", count(" + "Selected_Answer" + ") As " + "Total" + " From " + "Practice";
            // When database is null the query is skipped and the method reaches the final return
            // null.
            if (database != null) {
                Cursor c = database.rawQuery(str, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        QuizResult listvalues = new QuizResult();
                        int index = c.getColumnIndex("Attempted");
                        listvalues.attempted = c.getInt(index);
                        index = c.getColumnIndex("Correct");
                        listvalues.correct = c.getInt(index);
                        index = c.getColumnIndex("Total");
                        int level = c.getInt(index);
                        // Total counts Practice rows with a non-null Selected_Answer, so rows
                        // emptied by clearSelectedAnswers still count in Total and in remaining.
                        listvalues.remaining = level - listvalues.attempted;
                        index = c.getColumnIndex("Total");
                        // When Total is 0, percent stays 0 and no division is done.
                        if (c.getInt(index) !=  0) {
                            index = listvalues.correct * 100;
                            int total = c.getInt(c.getColumnIndex("Total"));
                            listvalues.percent = index / total;
                        } else {
                            listvalues.percent = 0;
                        }
                        arrquickcat.add(listvalues);
                    } while (c.moveToNext());
                }
                c.close();
                return arrquickcat;
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * The WHERE clause tests QuestionTBL.Que_id, so a question with no QuestionTBL row gives an
     * empty list despite the LEFT JOIN. There is one Question per matching QuestionTBL row. Answer
     * goes into selectedAnswer.
     */
    public  ArrayList<Question> loadPracticeWithAnswers(int queid) {
        ArrayList<Question> arrpractice = new ArrayList<>();
        // Left-joins Practice to QuestionTBL on Que_id and keeps rows whose QuestionTBL.Que_id
        // equals queid. Answer and AnswerOrder come from QuestionTBL.
        String strselectQry = "SELECT Practice.Que_id,Practice.Question,Practice.Right_Answer,Practice.Wrong_Answer1,Practice.Wrong_Answer2,Practice.Wrong_Answer3,Practice.Wrong_Answer4,Practice.Explanation,QuestionTBL.Answer,QuestionTBL.AnswerOrder FROM Practice LEFT JOIN QuestionTBL ON Practice.Que_id = QuestionTBL.Que_id Where QuestionTBL.Que_id = " + queid;

        try {
            // A null database or a query error leaves the list empty.
            if (database != null) {
                Cursor c = database.rawQuery(strselectQry, null);

                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        String qn="";
                        Question practice = new Question();

                        // Only Practice.Que_id is in the select list, so this column name is
                        // unambiguous.
                        int id = c.getInt(c.getColumnIndex("Que_id"));
                        practice.questionId = id;

                        qn = c.getString(c.getColumnIndex("Question"));
                        practice.question = qn;

                        qn = c.getString(c.getColumnIndex("Right_Answer"));
                        practice.rightAnswer = qn;

                        qn = c.getString(c.getColumnIndex("Wrong_Answer1"));
                        practice.wrongAnswer1 = qn;

                        qn = c.getString(c.getColumnIndex("Wrong_Answer2"));
                        practice.wrongAnswer2 = qn;

                        qn = c.getString(c.getColumnIndex("Wrong_Answer3"));
                        practice.wrongAnswer3 = qn;

                        qn = c.getString(c.getColumnIndex("Wrong_Answer4"));
                        practice.wrongAnswer4 = qn;

                        qn = c.getString(c.getColumnIndex("Explanation"));
                        practice.explanation = qn;

                        qn = c.getString(c.getColumnIndex("Answer"));
                        practice.selectedAnswer = qn;

                        // AnswerOrder holds the option order saved with the entry, as four texts
                        // joined by '#'.
                        qn = c.getString(c.getColumnIndex("AnswerOrder"));

                        // With a stored order the four wrong-answer fields are overwritten by its
                        // parts in sequence. For example, x#y#z#w gives wrongAnswer1 x through
                        // wrongAnswer4 w, while rightAnswer keeps the column value. Fewer than
                        // four parts make get throw, and the catch returns the rows collected
                        // before this one.
                        if (qn != null) {
                            List<String>  arrAns = StringsKt.split(qn, new String[]{"#"}, false, 0);
                            practice.setWrongAnswer1(arrAns.get(0));
                            practice.setWrongAnswer2(arrAns.get(1));
                            practice.setWrongAnswer3(arrAns.get(2));
                            practice.setWrongAnswer4(arrAns.get(3));
                        }
                        arrpractice.add(practice);
                    } while (c.moveToNext());
                }

                c.close();
            }
        } catch (Exception ex) {

        }
        return arrpractice;
    }

    /**
     * One ScoreRecord per category that has Practice rows, because of the inner join. categoryId
     * holds the category id, correct the correct count, attempted the attempted count and
     * remaining the count not attempted. percent is correct as a percent of attempted, truncated. For
     * example, 8 correct of 10 attempted with 30 in total gives remaining 20 and percent 80. Returns
     * null on failure.
     */
    public  ArrayList<ScoreRecord> loadCategoryStats() {
        try {
            ArrayList arrcat = new ArrayList();
            // Groups Practice by Category_id after an inner join to Treatment. Per category it
            // returns the id, name, the count with AttemptedAns 1, the count with Attempted 1 and
            // the row count.
            String str = "Select " + "Treatment" + '.' + "Category_id" + " As catId, " + "Treatment" + '.' + "Category" + " As Cat, SUM(" + "Practice" + '.' + "AttemptedAns" + "=1) As " + "CorrectAns" + ", SUM(" + "Practice" + '.' + "Attempted" + " = 1) As " + "Attempted" + ", COUNT(" + "Practice" + '.' + "Category_id" + ") As " + "Total" + " From " + "Practice" + " INNER JOIN " + "Treatment" + " ON " + "Practice" + '.' + "Category_id" + " = " + "Treatment" + '.' + "Category_id" + " GROUP BY " + "Practice" + '.' + "Category_id";
            // With no open connection the exception is caught below, and the method prints it and
            // returns null.
            Cursor c = database.rawQuery(str, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    ScoreRecord listvalues = new ScoreRecord();
                    int order = c.getInt(c.getColumnIndex("catId"));
                    listvalues.categoryId = order;
                    String string = c.getString(c.getColumnIndex("Cat"));
                    listvalues.name = string;
                    listvalues.correct = c.getInt(c.getColumnIndex("CorrectAns"));
                    listvalues.attempted = c.getInt(c.getColumnIndex("Attempted"));
                    order = c.getInt(c.getColumnIndex("Total"));
                    // remaining is all rows in the category minus the attempted ones.
                    listvalues.remaining = order - listvalues.attempted;
                    // When nothing in the category is attempted, percent is 0 and no division is
                    // done.
                    listvalues.percent = listvalues.attempted != 0 ? listvalues.correct * 100 / listvalues.attempted : 0;
                    arrcat.add(listvalues);
                } while (c.moveToNext());
            }
            c.close();
            return arrcat;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only questions present in both tables appear. CorrectAnswer goes into correct.
     */
    public  ArrayList<DailyQuestion> loadJoinedAttempts() {
        ArrayList<DailyQuestion> arrlist = new ArrayList<DailyQuestion>();
        // Inner join, so a Practice question with no QuestionTBL entry gives no row, and a
        // question with several entries gives one row per entry.
        String strselect = "Select * From " + "QuestionTBL" + " JOIN " + "Practice" + " ON " + "QuestionTBL" + '.' + "Que_id" + " = " + "Practice" + '.' + "Que_id";
        try {
            if (database != null) {
                Cursor c = database.rawQuery(strselect, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        DailyQuestion listvalue = new DailyQuestion();
                        // Both tables have a Que_id column, and the join makes them equal, so
                        // whichever one the cursor resolves gives the same id.
                        listvalue.id = c.getInt(c.getColumnIndex("Que_id"));
                        String string = c.getString(c.getColumnIndex("QueDate"));
                        listvalue.questionDate = string;
                        c.getString(c.getColumnIndex("Answer"));
                        listvalue.correct = c.getInt(c.getColumnIndex("CorrectAnswer"));
                        string = c.getString(c.getColumnIndex("Question"));
                        // Question from Practice goes into text and QueDate into questionDate.
                        listvalue.text = string;
                        c.getString(c.getColumnIndex("Right_Answer"));
                        c.getString(c.getColumnIndex("Wrong_Answer1"));
                        c.getString(c.getColumnIndex("Wrong_Answer2"));
                        c.getString(c.getColumnIndex("Wrong_Answer3"));
                        c.getString(c.getColumnIndex("Wrong_Answer4"));
                        c.getString(c.getColumnIndex("Explanation"));
                        c.getInt(c.getColumnIndex("Visible"));
                        c.getString(c.getColumnIndex("Selected_Answer"));
                        c.getInt(c.getColumnIndex("Flag_History"));

                        arrlist.add(listvalue);
                    } while (c.moveToNext());
                }
                c.close();
            }
        } catch (Exception ex) {

        }
        return arrlist;
    }

    /**
     * The date is a bound argument, so it is matched as a value. total is the number of
     * '^'-separated entries in AllCategory, and percent is CorrectAns times 100 divided by that,
     * truncated. Returns null on failure.
     */
    public  ArrayList<QuizResult> loadExamByDate(String date) {
        ArrayList arrpractice1 = new ArrayList();
        // The ? placeholder is filled from the selection argument below, so the date is compared
        // as a value and not pasted into the SQL.
        String strselecpracticeQry = "Select Date, AllCategory, CorrectAns, TimeTaken From Exam Where Date = ?";

        try {
            // With no open connection this throws and the method returns null.
            Cursor c = database.rawQuery(strselecpracticeQry, new String[]{date});
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    QuizResult listvalues = new QuizResult();
                    String string = c.getString(c.getColumnIndex("Date"));
                    listvalues.date = string;
                    string = c.getString(c.getColumnIndex("AllCategory"));
                    listvalues.questionIds = string;
                    // Counts '^'-separated entries in the format read by loadQuestionsByIds. For
                    // example, 3A1@B^7A0@C splits into 2, and CorrectAns 1 then gives percent 50.
                    // An empty AllCategory still splits into one empty entry, so total is 1.
                    List arrTotalans = StringsKt.split(listvalues.getQuestionIds(), new String[]{"^"}, false, 0);
                    listvalues.total = arrTotalans.size();
                    listvalues.correct = c.getInt(c.getColumnIndex("CorrectAns"));
                    if (listvalues.total != 0) {
                        listvalues.percent = listvalues.correct * 100 / listvalues.total;
                    } else {
                        listvalues.percent = 0;
                    }

                    String timetaken = c.getString(c.getColumnIndex("TimeTaken"));
                    listvalues.timeTaken = timetaken;
                    arrpractice1.add(listvalues);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception ex) {
            return null;
        }
        return arrpractice1;
    }

    /**
     * selectedCatId is placed inside IN (...) as given, so it must be a comma-separated id list
     * such as 1,3. The result sums Flag_History over Practice rows in those categories, which
     * counts flagged rows while flags are 0 or 1. A null database or a query error gives 0.
     */
    public  int countFlaggedInCategories(String selectedCatId) {
        try {
            String str = "Select SUM(" + "Flag_History" + ") As " + "Cnt" + " From " + "Practice" + " Where " + "Category_id" + " IN (" + selectedCatId + ')';
            int totalflg = 0;
            if (database != null) {

                Cursor c = database.rawQuery(str, null);
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    // An aggregate without GROUP BY returns one row even when no category matches,
                    // so this branch runs whenever the query succeeds.
                    totalflg = c.getInt(c.getColumnIndex("Cnt"));
                }
                c.close();
            }
            return totalflg;
        } catch (Exception ex) {
            int totalflg = 0;
            return totalflg;
        }
    }

    /**
     * Builds a test of up to `limit` questions from the categories in catId, a comma-separated id
     * list placed inside IN (...). Unattempted questions come first. If there are none, questions
     * answered wrongly are used. Any shortfall is then filled from all questions. User_Answer goes
     * into userAnswer, Category_id into categoryId, Attempted into attempted and AttemptedAns into
     * attemptedAns. On an exception the questions collected so far are returned.
     */
    public  ArrayList<Question> loadRandomQuestions(int limit, String catId) {
        ArrayList<Question> arrTest = new ArrayList<>();
        // First pass: up to limit random unattempted questions from the listed categories.
        String query = "Select Que_id,Question,Flag_History,User_Answer,Category_id,Attempted,AttemptedAns From Practice Where Attempted = 0 AND Category_id IN ("
                + catId + ") ORDER BY RANDOM() LIMIT " + limit;

        try {
            Cursor c = database.rawQuery(query, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Question listValues = new Question();
                    listValues.questionId = c.getInt(c.getColumnIndex("Que_id"));
                    listValues.question = c.getString(c.getColumnIndex("Question"));
                    listValues.flag = c.getInt(c.getColumnIndex("Flag_History"));
                    listValues.userAnswer = c.getInt(c.getColumnIndex("User_Answer"));
                    listValues.categoryId = c.getInt(c.getColumnIndex("Category_id"));
                    listValues.attempted = c.getInt(c.getColumnIndex("Attempted"));
                    listValues.attemptedAns = c.getInt(c.getColumnIndex("AttemptedAns"));
                    arrTest.add(listValues);
                } while (c.moveToNext());
                // Logs the count after the first pass.
                Log.e("Firstcnt", "" + arrTest.size());
            }
            c.close();
            // The second pass runs only when the first found nothing, so the LIMIT expression
            // below works out to limit minus 0, which is limit.
            if (arrTest.size() == 0) {
                // Second pass: questions attempted but first answered with AttemptedAns 0.
                query = "Select Que_id, Question, Flag_History, User_Answer, Category_id, Attempted, AttemptedAns From Practice Where Attempted = 1 AND AttemptedAns = 0 AND Category_id IN ("
                        + catId + ") ORDER BY RANDOM() LIMIT (" + limit + " - " + arrTest.size() + ")";
                Cursor c1 = database.rawQuery(query, null);
                if (c1.getCount() > 0) {
                    c1.moveToFirst();
                    do {
                        Question listValues = new Question();
                        listValues.questionId = c1.getInt(c1.getColumnIndex("Que_id"));
                        listValues.question = c1.getString(c1.getColumnIndex("Question"));
                        listValues.flag = c1.getInt(c1.getColumnIndex("Flag_History"));
                        listValues.userAnswer = c1.getInt(c1.getColumnIndex("User_Answer"));
                        listValues.categoryId = c1.getInt(c1.getColumnIndex("Category_id"));
                        // column positions are taken from the first cursor, both queries select the same columns
                        listValues.attempted = c1.getInt(c.getColumnIndex("Attempted"));
                        listValues.attemptedAns = c1.getInt(c.getColumnIndex("AttemptedAns"));
                        arrTest.add(listValues);
                    } while (c1.moveToNext());
                    Log.e("Secondcnt", "" + arrTest.size());
                }
                c1.close();
            }
            // The fill pass runs only when fewer than limit and fewer than 100 questions were
            // collected. It draws at most 100, so with limit 150 and 40 first-pass picks the
            // result tops out at 140.
            if (arrTest.size() < 100 && arrTest.size() < limit) {
                ArrayList<Question> arrAllQuestion = new ArrayList<>();
                // The pool takes any question in the listed categories, attempted or not, so it
                // may repeat picks until they are removed below.
                query = "Select Que_id, Question,Flag_History,User_Answer, Category_id, Attempted, AttemptedAns From Practice Where Category_id IN ("
                        + catId + ") ORDER BY RANDOM() LIMIT 100";
                Cursor c2 = database.rawQuery(query, null);
                if (c2.getCount() > 0) {
                    c2.moveToFirst();
                    do {
                        Question listValues = new Question();
                        listValues.questionId = c2.getInt(c2.getColumnIndex("Que_id"));
                        listValues.question = c2.getString(c2.getColumnIndex("Question"));
                        listValues.flag = c2.getInt(c2.getColumnIndex("Flag_History"));
                        listValues.userAnswer = c2.getInt(c2.getColumnIndex("User_Answer"));
                        listValues.categoryId = c2.getInt(c2.getColumnIndex("Category_id"));
                        listValues.attempted = c2.getInt(c2.getColumnIndex("Attempted"));
                        listValues.attemptedAns = c2.getInt(c2.getColumnIndex("AttemptedAns"));
                        arrAllQuestion.add(listValues);
                    } while (c2.moveToNext());
                }
                // An empty pool makes the get(0) below throw, and the catch then returns the
                // questions already picked.
                c2.close();
                // drop the questions that are already picked
                for (int index = 0, size = arrTest.size(); index < size; index++) {
                    Question result = arrTest.get(index);
                    int j = 0;
                    do {
                        Question candidate = arrAllQuestion.get(j);
                        if (candidate.questionId == result.questionId) {
                            arrAllQuestion.remove(candidate);
                            j--;
                        }
                        j++;
                    }
                    while (j < arrAllQuestion.size());
                }

                // Earlier picks stay first and pool questions follow, so trimming keeps the
                // earlier picks.
                arrTest.addAll(arrAllQuestion);
                // Drops elements from index limit until size equals limit. For example, limit 20
                // with 5 picks and 95 pool questions gives 100 elements, and the last 80 are
                // removed.
                if (arrTest.size() > limit) {
                    do {
                        arrTest.remove(limit);
                    }
                    while (limit < arrTest.size());
                }
                Log.e("Third cnt", "" + arrTest.size());
                return arrTest;
            }
            return arrTest;
        } catch (Exception ex) {
            Log.e("Exception", "Exception");
            // An exception at any pass returns whatever was collected before it.
            return arrTest;
        }
    }

    /**
     * categoryname and catcorrans are column names placed straight into the SQL, paired as
     * saveExam writes them, such as Category1 with Cat1CorrAns. Exams whose category column holds
     * '' are left out. total counts the '^'-separated entries. Returns null on failure.
     */
    public  ArrayList<QuizResult> loadExamByCategory(String categoryname, String catcorrans) {
        ArrayList arrpractice = new ArrayList();
        // categoryname and catcorrans become column expressions in the SQL, so they must be real
        // Exam column names.
        String selectQueryExam = "SELECT " + "Date" + "," + categoryname + " As " + "Cat" + "," + catcorrans + " As " + "CatCorrAns" + "," + "TimeTaken" + " From " + "Exam" + " where " + categoryname + " !=''";

        try {
            // With no open connection this throws and the method returns null.
            Cursor c = database.rawQuery(selectQueryExam, null);

            if (c.getCount() > 0) {
                c.moveToFirst();

                do {
                    QuizResult listvalues = new QuizResult();
                    String string = c.getString(c.getColumnIndex("Date"));
                    listvalues.date = string;
                    string = c.getString(c.getColumnIndex("Cat"));
                    listvalues.questionIds = string;
                    // Splits the per-category string the same way as loadExamByDate, so an empty
                    // string would count as 1. The != '' filter above leaves those rows out.
                    List arrTotalans = StringsKt.split(listvalues.getQuestionIds(), new String[]{"^"}, false, 0);
                    listvalues.total = arrTotalans.size();

                    listvalues.correct = c.getInt(c.getColumnIndex("CatCorrAns"));
                    if (listvalues.total != 0) {
                        listvalues.percent = listvalues.correct * 100 / listvalues.total;
                    } else {
                        listvalues.percent = 0;
                    }

                    String timetaken = c.getString(c.getColumnIndex("TimeTaken"));
                    listvalues.timeTaken = timetaken;
                    arrpractice.add(listvalues);
                } while (c.moveToNext());
            }

            c.close();
        } catch (Exception ex) {
            return null;
        }
        return arrpractice;
    }

    /**
     * Picks up to limit random questions with Flag_History 1 from the categories in catId, a
     * comma-separated list placed inside IN (...). No fill pass is made, so the result can be
     * shorter than limit. On an exception the list built so far is returned.
     */
    public  ArrayList<Question> loadFlaggedQuestions(int limit, String catId) {
        ArrayList arrTest = new ArrayList();
        String strselectRanwise = "Select " + "Que_id" + ", " + "Question" + ", " + "Flag_History" + ", " + "User_Answer" + ", " + "Category_id" + ", " + "Attempted" + ", " + "AttemptedAns" + " From " + "Practice" + " Where " + "Flag_History" + " = 1" + " AND " + "Category_id" + " IN (" + catId + ')' + " ORDER BY RANDOM()" + " LIMIT " + limit;

        try {
            Cursor c;

            c = database.rawQuery(strselectRanwise, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Question listValues = new Question();
                    listValues.questionId = c.getInt(c.getColumnIndex("Que_id"));
                    String string = c.getString(c.getColumnIndex("Question"));
                    listValues.question = string;
                    listValues.flag = c.getInt(c.getColumnIndex("Flag_History"));
                    listValues.userAnswer = c.getInt(c.getColumnIndex("User_Answer"));
                    listValues.categoryId = c.getInt(c.getColumnIndex("Category_id"));
                    listValues.attempted = c.getInt(c.getColumnIndex("Attempted"));
                    listValues.attemptedAns = c.getInt(c.getColumnIndex("AttemptedAns"));
                    arrTest.add(listValues);
                } while (c.moveToNext());
            }
            c.close();
            return arrTest;
        } catch (Exception ex) {
            return arrTest;
        }
    }

    /**
     * Adds one QuestionTBL entry for question qid. ansOrderori is stored as AnswerOrder, which
     * loadPracticeWithAnswers later splits on '#' into four options.
     */
    public  void insertQuestion(int qid, String queDate, String ansori, int correctanswer, String ansOrderori) {
        String ansOrder;
        String ans;
        // Quotes are doubled in the answer and order texts so they can sit inside the quoted SQL
        // literals. queDate goes into its literal as given.
        ans = StringsKt.replace(ansori, "'", "''", false);
        ansOrder = StringsKt.replace(ansOrderori, "'", "''", false);

        try {
            String strInsertQry = "Insert into " + "QuestionTBL" + " (" + "Que_id" + ", " + "QueDate" + ", " + "Answer" + ", " + "CorrectAnswer" + ", " + "AnswerOrder" + ") VALUES (" + qid + ", '" + queDate + "', '" + ans + "', " + correctanswer + ", '" + ansOrder + "')";
            database.execSQL(strInsertQry);
            // The preference status is set to 1 only after execSQL returns. A failed insert skips
            // it and is only logged.
            prefs.setQotdStatus(1);
        } catch (Exception ex) {
            Log.e("error", "error occured while inserting QOTD");
        }
    }

    /**
     * Changes the passed QuizResult: its seven text fields are replaced by their StringsKt.replace results
     * before the insert, and the caller sees the new values. category1 through allCategory go into
     * Category1 to Category6 and then AllCategory. total and correct go into TotalAns and
     * CorrectAns. category1Correct through category6Correct go into Cat1CorrAns to Cat6CorrAns. A failed
     * insert is logged and not rethrown.
     */
    public  void saveExam(QuizResult data) {
        Log.e("new nwew", data.category1);
        String ans;

        // Each category string has its single quotes doubled for the quoted literals of the
        // insert, and the result is written back into data.
        ans = StringsKt.replace(data.category1, "'", "''", false);
        data.category1 = ans;

        Log.e("data.strCat1Queid", data.category1);

        ans = StringsKt.replace(data.category2, "'", "''", false);
        data.category2 = ans;

        ans = StringsKt.replace(data.category3, "'", "''", false);
        data.category3 = ans;

        ans = StringsKt.replace(data.category4, "'", "''", false);
        data.category4 = ans;

        ans = StringsKt.replace(data.category5, "'", "''", false);
        data.category5 = ans;

        ans = StringsKt.replace(data.category6, "'", "''", false);
        data.category6 = ans;

        ans = StringsKt.replace(data.allCategory, "'", "''", false);
        data.allCategory = ans;

        // The seven category strings go in as quoted literals and the counts as bare numbers. Date
        // and TimeTaken come from the getters and are quoted but not escaped here.
        String strInsertQry = "Insert into " + "Exam" + " (" + "Date" + ", " + "Category1" + ", " + "Category2" + ", " + "Category3" + ", " + "Category4" + ", " + "Category5" + ", " + "Category6" + ", " + "AllCategory" + ", " + "TimeTaken" + ", "  + "TotalAns" + ", " + "CorrectAns" + ", " + "Cat1CorrAns" + ", " + "Cat2CorrAns" + ", " + "Cat3CorrAns" + ", " + "Cat4CorrAns" + ", " + "Cat5CorrAns" + ", " + "Cat6CorrAns" + ") VALUES ('" + data.getDate() + "', '" + data.category1 + "', '" + data.category2 + "', '" + data.category3 + "', '" + data.category4 + "', '" + data.category5 + "', '" + data.category6 + "', '" + data.allCategory + "', '" + data.getTimeTaken() + "', " + data.total + ", " + data.correct + ", " + data.category1Correct + ", " + data.category2Correct + ", " + data.category3Correct + ", " + data.category4Correct + ", " + data.category5Correct + ", " + data.category6Correct + ")";
        Log.e("insert exam", strInsertQry);

        try {
            database.execSQL(strInsertQry);
        } catch (Exception ex) {
            // Only the exception message is logged, so the caller gets no sign that the exam was
            // not stored.
            Log.e("error insert exam", ex.getMessage());
        }
    }

    /**
     * Writes the four wrong-answer fields of data into its Practice row and sets Visible to 1, the
     * value hideAllQuestions resets to 0 for every row. No matching row only logs "not update".
     */
    public  void updateOptions(Question data) {
        try {
            ContentValues contentValuesInsertRec = new ContentValues();
            contentValuesInsertRec.put("Wrong_Answer1", data.getWrongAnswer1());
            contentValuesInsertRec.put("Wrong_Answer2", data.getWrongAnswer2());
            contentValuesInsertRec.put("Wrong_Answer3", data.getWrongAnswer3());
            contentValuesInsertRec.put("Wrong_Answer4", data.getWrongAnswer4());
            contentValuesInsertRec.put("Visible", 1);
            // The row is chosen by data.questionId placed in the where clause, and update returns
            // the number of rows changed.
            long intUpdateRecord = database.update("Practice", contentValuesInsertRec, "Que_id = " + data.questionId, null);

            if (intUpdateRecord > 0L) {
                Log.e("update", "update data successfully");
            } else {
                Log.e("not update", "not update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets Flag_History to flg on the row with id qid. A value of 1 makes the row eligible for
     * loadFlaggedQuestions and adds to countFlaggedInCategories.
     */
    public  void updateFlag(int flg, int qid) {
        try {
            ContentValues contentValuesInsertRec = new ContentValues();
            contentValuesInsertRec.put("Flag_History", flg);
            long intUpdateRecord;

            intUpdateRecord = database.update("Practice", contentValuesInsertRec, "Que_id = " + qid, null);

            if (intUpdateRecord > 0L) {
                Log.e("update", "update flag successfully");
            } else {
                Log.e("not update", "not update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets Attempted and AttemptedAns to the given values as they are, without the first-attempt
     * rules of recordAnswer. The summary queries count a row only where these equal 1.
     */
    public  void updateAttempt(int attmpt, int correctans, int qid) {
        try {
            ContentValues contentValuesInsertRec = new ContentValues();
            contentValuesInsertRec.put("Attempted", attmpt);
            contentValuesInsertRec.put("AttemptedAns", correctans);
            long intUpdateRecord = database.update("Practice", contentValuesInsertRec, "Que_id = " + qid, null);

            if (intUpdateRecord > 0L) {
                Log.e("update", "update attempt successfully");
            } else {
                Log.e("not update", "not update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the Category of the first Treatment row with this id, or "" when none matches or the
     * query fails.
     */
    public  String  getCategoryName(int cateid) {
        String strselectQryExists = "Select Category from Treatment Where Category_id = " + cateid;
        try {
            String category;
            Cursor c = database.rawQuery(strselectQryExists, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                category = c.getString(c.getColumnIndex("Category"));
            } else {
                category = "";
            }
            c.close();
            return category;
        } catch (Exception ex) {
            return "";
        }
    }
    /**
     * Returns 1 if QuestionTBL has any entry for qid and 0 otherwise, including on a query error.
     */
    public  int questionExists(int qid) {
        try {
            String strselectQryExists = "Select " + "Que_id" + " From " + "QuestionTBL" + " Where " + "Que_id" + " = " + qid;
            int exists;
            Cursor c = database.rawQuery(strselectQryExists, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                exists = 1;
            } else {
                exists = 0;
            }
            c.close();
            return exists;
        } catch (Exception ex) {
            return 0;
        }
    }


    /**
     * The date of the last inserted row. QueDate is stored as "MMMM dd, yyyy", which does not sort
     * as text ("May 31" after "June 01"), so insertion order is used. Returns "" when the table is
     * empty.
     */
    public  String getLatestQueDate() {
        try {
            // rowid DESC puts the most recently inserted row first, and only that first row is
            // read.
            String strselectQryExists = "Select " + "QueDate" + " From " + "QuestionTBL" + " ORDER BY " + "rowid" + " DESC";

            String date;
            Cursor c = database.rawQuery(strselectQryExists, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                date = c.getString(c.getColumnIndex("QueDate"));
            } else {
                date = "";
            }
            c.close();
            return date;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Counts QuestionTBL entries with a non-null Que_id. Several entries for one question each
     * count, and a query error gives 0.
     */
    public  int countQuestions() {
        try {
            String strselectQrycnt = "Select " + "COUNT(Que_id)" + " As " + "Cnt" + " From " + "QuestionTBL";
            int count;
            Cursor c = database.rawQuery(strselectQrycnt, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                count = c.getInt(c.getColumnIndex("Cnt"));
            } else {
                count = 0;
            }
            c.close();
            return count;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns the stored text for the first matching Practice row, which may hold '#'-joined
     * answers. No row or a query error gives "".
     */
    public  String getSelectedAnswer(int qid) {
        try {
            String qry = "Select Selected_Answer From Practice Where Que_id = " + qid;
            Cursor c = database.rawQuery(qry, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                String selected = c.getString(c.getColumnIndex("Selected_Answer"));
                c.close();
                return selected;
            }
            c.close();
            return "";
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Returns the id of one random Practice row. LIMIT 1 means the loop runs at most once, and an
     * empty table or a query error gives 0.
     */
    public  int getRandomQuestionId() {
        try {
            String selectQuery = "SELECT " + "Que_id" + " From " + "Practice" + " Order By RANDOM() LIMIT 1";
            int tempid;
            Cursor c = database.rawQuery(selectQuery, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    tempid = c.getInt(c.getColumnIndex("Que_id"));
                } while (c.moveToNext());
            } else {
                tempid = 0;
            }
            c.close();
            return tempid;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Returns the number of Practice rows with a non-null Que_id, or 0 on a query error.
     */
    public  int countPractice() {
        try {
            String selectQuery = "SELECT COUNT(Que_id) As Cnt From " + "Practice";
            int count;
            Cursor c = database.rawQuery(selectQuery, null);
            if (c.getCount() > 0) {
                c.moveToFirst();
                do {
                    count = c.getInt(c.getColumnIndex("Cnt"));
                } while (c.moveToNext());
            } else {
                count = 0;
            }
            c.close();
            return count;
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Throws a NullPointerException if no instance has been constructed, since database is then
     * null.
     */
    public  boolean isDatabaseOpen() {
        return database.isOpen();
    }

    /**
     * Sets User_Answer to 2 on every Practice row, with no where clause. recordAnswer later writes
     * the new userAnswer per answered question.
     */
    public  void resetUserAnswers() {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("User_Answer", 2);
            long update = database.update("Practice", contentValues, null, null);

            if (update > 0L) {
                Log.e("update", "update Answer successfully");
            } else {
                Log.e("not update", "not update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties Selected_Answer on every row. In "AsGo" mode recordAnswer then treats the next
     * answer to each question as the first one.
     */
    public  void clearSelectedAnswers() {
        try {
            ContentValues contentValuesInsertRec = new ContentValues();
            contentValuesInsertRec.put("Selected_Answer", "");
            long update = database.update("Practice", contentValuesInsertRec, null, null);

            if (update > 0L) {
                Log.e("update", "update SelectedAnswer successfully");
            } else {
                Log.e("not update", "not update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets Visible to 0 on every row. updateOptions sets it back to 1 one question at a time.
     */
    public  void hideAllQuestions() {
        try {
            ContentValues contentValuesInsertRec = new ContentValues();
            contentValuesInsertRec.put("Visible", 0);
            long update = database.update("Practice", contentValuesInsertRec, null, null);

            if (update > 0L) {
                Log.e("update", "update visible successfully");
            } else {
                Log.e("not update", "not update");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * onCreate runs only when the database file does not exist yet. onUpgrade is empty, so raising
     * DATABASE_VERSION would change the stored version but leave the tables as they are.
     */
    public  static final class ExamOpenHelper extends SQLiteOpenHelper {
        /**
         * Kept so onCreate can open the raw resource, since onCreate only receives the database.
         */
        public  Context context;

        public  ExamOpenHelper(Context context) {
            super(context, ExamDatabase.companion.getDatabaseName(), null, ExamDatabase.companion.getDatabaseVersion());
            this.context = context;
        }

        @Override
        public  void onCreate(SQLiteDatabase db) {
            int rows = 0;
            try {
                // The statements run on the db passed in, not the static field, which is still
                // unset while the helper opens.
                InputStream inputStream = context.getResources().openRawResource(R.raw.aphr_hrci);
                BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
                int row = 0;

                // the raw resource holds one SQL statement per line
                while (br.ready()) {
                    db.execSQL(br.readLine());
                    ++row;
                }

                br.close();
                rows = row;
            } catch (Exception ex) {
                // The exception is caught here, so onCreate still returns normally. The helper
                // then finishes its transaction and records version 1, so statements already run
                // stay and onCreate is not retried on the next open.
                ex.printStackTrace();
            }
            // Logs the number of statements run, or 0 if loading failed.
            Log.e("row", String.valueOf(rows));
        }

        @Override
        public  void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
    /**
     * Gives the helper constructor the database file name and version through an instance, the
     * same values the static getters return.
     */
    public  static final class Companion {
        public  Companion() {
        }

        public  final String getDatabaseName() {
            return DATABASE_NAME;
        }

        public final  int getDatabaseVersion() {
            return DATABASE_VERSION;
        }
    }

}
