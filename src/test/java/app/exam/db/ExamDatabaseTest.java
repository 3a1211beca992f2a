/*
 * Drives ExamDatabase directly against the prepared exam.db, calling it as the exam, history,
 * dashboard and question-of-the-day screens do. Practice rows are read back with raw SQL through
 * the static ExamDatabase.database to check columns the public methods do not return. Every test
 * expects the untouched state described on the class, so each relies on starting from a freshly
 * built database and not on what an earlier test wrote. AppPreferences holds the show-answer mode
 * that recordAnswer consults, so tests set it before recording answers.
 */
package app.exam.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.DailyQuestion;
import app.model.Question;
import app.model.QuizResult;
import app.model.ScoreRecord;

import com.evtetor.APHR.utility_database.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * ExamDatabase over the exam.db that MyApplication builds from res/raw/aphr_hrci (24 questions,
 * four in each of the categories 1 to 6, none attempted), called the way the screens call it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseTest {
    private ExamDatabase db;
    private AppPreferences prefs;

    @Before
    public void setUp() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The cursor test swaps the static ExamDatabase.database and then sees db's queries on the
        // new connection, so db and the raw-SQL helpers below work on the same connection.
        db = MyApplication.Companion.getDatabase();
        prefs = new AppPreferences(ctx);
    }

    /** Job 19: build exam resets, exam picks and answers, submit, then the past-exam and dashboard reads. */
    @Test
    public void examRoundTripThroughTheDatabase() {
        // BuildExamFragment's last Next, then ExamActivity's pick of 3 questions from categories 1 and 2
        db.clearSelectedAnswers();
        db.hideAllQuestions();
        db.resetUserAnswers();
        prefs.setShowAnswer("AtEnd");
        ArrayList<Question> list = db.loadRandomQuestions(3, "1,2");
        assertEquals(3, list.size());
        Question a = list.get(0), b = list.get(1);
        // Both picks are unattempted, so each call returns 1. The third argument is the answer's
        // result (1 right, 0 wrong), and it ends up in User_Answer.
        assertEquals(1, db.recordAnswer(a.questionId, "Right one", 1, list));
        assertEquals(1, db.recordAnswer(b.questionId, "Wrong one", 0, list));
        // harmless mistake: an id with no Practice row changes nothing and counts nothing
        assertEquals(0, db.recordAnswer(999, "Nothing", 1, list));
        // Only the two real answers set Attempted, so the unknown id added no row.
        assertEquals(2, num("Select COUNT(*) From Practice Where Attempted = 1"));

        // submit as ExamActivity builds the report: all questions of category 1 or 2
        QuizResult r = new QuizResult();
        r.date = "Jan 05, 2025 10:00:00 AM";
        r.timeTaken = "00:42";
        // Entries are joined with '^'. Each entry is the id, 'A', the 1/0 result, '@' and the pick
        // text, which loadQuestionsByIds later splits back into questions.
        r.allCategory = a.questionId + "A1@Right one^" + b.questionId + "A0@Wrong one";
        r.total = 2;
        r.correct = 1;
        db.saveExam(r);

        ArrayList<QuizResult> past = db.loadExamRecords();
        assertEquals(1, past.size());
        // percent is worked out on read: 1 correct of total 2 gives 50.
        assertEquals(50, past.get(0).percent);
        assertEquals("00:42", past.get(0).timeTaken);
        ArrayList<QuizResult> byDate = db.loadExamByDate(past.get(0).date);
        ArrayList<Question> shown = db.loadQuestionsByIds(byDate.get(0).questionIds);
        assertEquals(2, shown.size());
        // loadQuestionsByIds keeps entry order, so the second question is b, with its pick and the
        // 0 parsed from "A0".
        assertEquals("Wrong one", shown.get(1).selectedAnswer);
        assertEquals(0, shown.get(1).userAnswer);

        QuizResult dash = db.loadAttemptSummaries().get(0);
        assertEquals(2, dash.attempted);
        assertEquals(1, dash.correct);
        // remaining counts unattempted questions over the whole bank: 24 minus the 2 attempted
        // gives 22, whatever categories were picked.
        assertEquals(22, dash.remaining);
    }

    @Test
    public void recordAnswerAttemptRulesAndReturnValue() {
        ArrayList<Question> list = new ArrayList<>();
        list.add(question(5));
        list.add(question(1));

        // at the end: every answer replaces; the return tells a first-ever attempt
        prefs.setShowAnswer("AtEnd");
        // recordAnswer also writes the result into the list entry with the same questionId (index
        // 1 here). Other entries, such as id 5 still at the -1 marker, are left alone.
        assertEquals(1, db.recordAnswer(1, "Offer letter", 0, list));
        // Columns are pick, User_Answer, Attempted, AttemptedAns. AttemptedAns is 0 because the
        // only attempt so far was wrong.
        assertRow(1, "Offer letter", 0, 1, 0);
        assertEquals(0, list.get(1).userAnswer);
        assertEquals(-1, list.get(0).userAnswer);
        // Question 1 is already attempted, so the return is 0, even though this right answer
        // replaces the pick and raises AttemptedAns to 1.
        assertEquals(0, db.recordAnswer(1, "Job description", 1, list));
        assertRow(1, "Job description", 1, 1, 1);
        assertEquals(1, list.get(1).userAnswer);
        // a later wrong answer never takes AttemptedAns back to 0
        assertEquals(0, db.recordAnswer(1, "Pay slip", 0, list));
        assertRow(1, "Pay slip", 0, 1, 1);

        // as you go: the first answer of a round counts, later ones are appended with '#'
        prefs.setShowAnswer("AsGo");
        // In this mode User_Answer keeps the first pick's result, while later picks only extend
        // Selected_Answer, as the row after three answers shows.
        assertEquals(1, db.recordAnswer(2, "To record daily sales", 0, list));
        assertRow(2, "To record daily sales", 0, 1, 0);
        assertEquals(0, db.recordAnswer(2, "It's a rule book", 1, list));
        assertEquals(0, db.recordAnswer(2, "To list supplier prices", 1, list));
        assertRow(2, "To record daily sales#It's a rule book#To list supplier prices", 0, 1, 0);

        // a new round (cleared answers) counts again although Attempted is already 1
        db.clearSelectedAnswers();
        // Clearing empties Selected_Answer, which starts a new round: the return is 1 again and
        // this right answer raises AttemptedAns.
        assertEquals(1, db.recordAnswer(2, "To tell staff about company policies and rules", 1, list));
        assertRow(2, "To tell staff about company policies and rules", 1, 1, 1);
        db.clearSelectedAnswers();
        // AttemptedAns stays 1 after the wrong answer, the same rule as in the end mode.
        assertEquals(1, db.recordAnswer(2, "To record daily sales", 0, list));
        assertRow(2, "To record daily sales", 0, 1, 1);
    }

    @Test
    public void answersPicksAndLookupsCloseTheirCursors() {
        List<Cursor> cursors = new ArrayList<>();
        // The shared connection is closed and reopened on the same file with a cursor factory that
        // records every cursor it creates. Because ExamDatabase.database is static, db's methods
        // then run on the replacement.
        String path = ExamDatabase.database.getPath();
        ExamDatabase.database.close();
        ExamDatabase.database = SQLiteDatabase.openDatabase(path, (d, driver, table, query) -> {
            Cursor c = new SQLiteCursor(driver, table, query);
            cursors.add(c);
            return c;
        }, SQLiteDatabase.OPEN_READWRITE);
        prefs.setShowAnswer("AtEnd");
        assertEquals(1, db.recordAnswer(1, "Offer letter", 0, new ArrayList<>()));
        prefs.setShowAnswer("AsGo");
        assertEquals(1, db.recordAnswer(2, "To record daily sales", 0, new ArrayList<>()));
        assertEquals("Offer letter", db.getSelectedAnswer(1));
        // no question in the categories: all three picks come back empty
        assertEquals(0, db.loadRandomQuestions(5, "99").size());
        // Six is every cursor these four calls open, including the three picks. A query that is
        // added, dropped or left open changes the count or fails the loop below.
        assertEquals(6, cursors.size());
        for (Cursor c : cursors) {
            assertTrue(c.isClosed());
        }
    }

    @Test
    public void randomPicksUnattemptedThenWrongThenFillAndFlagged() {
        // categories 1 and 2 are ids 1 to 8: 1-3 right, 4-5 wrong, 6-8 not attempted
        for (int id = 1; id <= 3; id++) db.updateAttempt(1, 1, id);
        // updateAttempt takes Attempted, AttemptedAns, then the question id, so ids 4 and 5 are
        // attempted but wrong.
        db.updateAttempt(1, 0, 4);
        db.updateAttempt(1, 0, 5);

        ArrayList<Question> five = db.loadRandomQuestions(5, "1,2");
        assertEquals(5, five.size());
        // Unattempted questions take the first places: ids 6 to 8 lead, and the other two come
        // from attempted ones without repeating an id.
        assertEquals(set(6, 7, 8), ids(five.subList(0, 3)));
        assertEquals(5, ids(five).size());
        assertEquals(0, five.get(0).attempted);
        // A limit of 2 is filled by unattempted questions alone, so attempted ones are never
        // reached.
        assertEquals(2, db.loadRandomQuestions(2, "1,2").size());
        assertTrue(set(6, 7, 8).containsAll(ids(db.loadRandomQuestions(2, "1,2"))));
        // a limit above the category size gives every question once
        assertEquals(set(1, 2, 3, 4, 5, 6, 7, 8), ids(db.loadRandomQuestions(20, "1,2")));
        // Category 3 alone limits every pick to categoryId 3, even when the limit is more than its
        // four questions.
        for (Question q : db.loadRandomQuestions(10, "3")) assertEquals(3, q.categoryId);

        // with nothing left unattempted, the wrong ones come first
        for (int id = 6; id <= 8; id++) db.updateAttempt(1, 1, id);
        ArrayList<Question> wrong = db.loadRandomQuestions(2, "1,2");
        assertEquals(set(4, 5), ids(wrong));
        // Picks carry their attempt columns: a wrong one shows Attempted 1 and AttemptedAns 0.
        assertEquals(1, wrong.get(0).attempted);
        assertEquals(0, wrong.get(0).attemptedAns);
        ArrayList<Question> four = db.loadRandomQuestions(4, "1,2");
        // The two wrong questions cannot fill a limit of 4, so two right ones follow them, again
        // without repeats.
        assertEquals(set(4, 5), ids(four.subList(0, 2)));
        assertEquals(4, ids(four).size());

        // flagged: only Flag_History 1 in the chosen categories, cut to the limit
        db.updateFlag(1, 1);
        db.updateFlag(1, 9);
        db.updateFlag(1, 5);
        // updateFlag takes the flag value first. Clearing id 5 again leaves ids 1 and 9 flagged,
        // and only id 9 lies in category 3.
        db.updateFlag(0, 5);
        assertEquals(set(1), ids(db.loadFlaggedQuestions(10, "1,2")));
        assertEquals(set(1, 9), ids(db.loadFlaggedQuestions(10, "1,2,3")));
        assertEquals(1, db.loadFlaggedQuestions(1, "1,2,3").size());
        assertEquals(1, db.loadFlaggedQuestions(10, "1,2").get(0).flag);
        // countFlaggedInCategories has no limit and counts both flagged questions.
        assertEquals(2, db.countFlaggedInCategories("1,2,3"));
    }

    @Test
    public void saveExamWithQuoteThenLoadsByDateCategoryAndRecords() {
        QuizResult a = exam("Jan 05, 2025 10:00:00 AM", "01:05", 3, 2);
        // The texts carry apostrophes, so the stored strings must come back exactly through SQL.
        a.category1 = "1A1@Job description^2A0@It's fine";
        a.category2 = "5A1@Don't";
        // allCategory is the category strings joined with '^', and loadExamByDate returns it as
        // questionIds.
        a.allCategory = a.category1 + "^" + a.category2;
        a.category1Correct = 1;
        a.category2Correct = 1;
        db.saveExam(a);
        QuizResult b = exam("Jan 06, 2025 09:30:00 AM", "00:10", 1, 0);
        b.category3 = "9A0@x";
        b.allCategory = b.category3;
        db.saveExam(b);

        ArrayList<QuizResult> all = db.loadExamRecords();
        assertEquals(2, all.size());
        assertEquals(3, all.get(0).total);
        assertEquals(2, all.get(0).correct);
        // percent is correct times 100 over total, truncated: 2 of 3 gives 66 and 0 of 1 gives 0.
        // The list keeps save order.
        assertEquals(66, all.get(0).percent);
        assertEquals(0, all.get(1).percent);

        ArrayList<QuizResult> byDate = db.loadExamByDate("Jan 05, 2025 10:00:00 AM");
        assertEquals(1, byDate.size());
        assertEquals("1A1@Job description^2A0@It's fine^5A1@Don't", byDate.get(0).questionIds);
        assertEquals(3, byDate.get(0).total);
        assertEquals(66, byDate.get(0).percent);
        assertEquals("01:05", byDate.get(0).timeTaken);
        ArrayList<Question> qs = db.loadQuestionsByIds(byDate.get(0).questionIds);
        assertEquals(3, qs.size());
        assertEquals("It's fine", qs.get(1).selectedAnswer);
        // Id 5 comes back with category 2, so each question is read from Practice by its id, while
        // the pick text comes from the entry.
        assertEquals(2, qs.get(2).categoryId);
        // A date with no saved exam gives an empty list.
        assertEquals(0, db.loadExamByDate("Jan 07, 2025 09:30:00 AM").size());

        // per category: exams with nothing in that category are left out
        ArrayList<QuizResult> cat1 = db.loadExamByCategory("Category1", "Cat1CorrAns");
        assertEquals(1, cat1.size());
        // A category's total is the number of entries in its string, two here, and percent uses
        // the matching CorrAns column: 1 of 2 is 50, and category 2's 1 of 1 is 100.
        assertEquals(2, cat1.get(0).total);
        assertEquals(50, cat1.get(0).percent);
        assertEquals(100, db.loadExamByCategory("Category2", "Cat2CorrAns").get(0).percent);
        ArrayList<QuizResult> cat3 = db.loadExamByCategory("Category3", "Cat3CorrAns");
        assertEquals(1, cat3.size());
        assertEquals("Jan 06, 2025 09:30:00 AM", cat3.get(0).date);
        assertEquals(0, db.loadExamByCategory("Category6", "Cat6CorrAns").size());
    }

    @Test
    public void qotdInsertAndReads() {
        // With no answer stored, the latest-date read gives an empty string and the count is 0.
        assertEquals("", db.getLatestQueDate());
        assertEquals(0, db.countQuestions());
        // insertQuestion takes the question id, the answer date, the chosen text, the correct flag
        // and the four shown options joined with '#'. It also marks in preferences that today's
        // question is answered.
        db.insertQuestion(3, "May 31, 2024", "It's up to date", 0, "Pay slip#It's up to date#A#B");
        assertEquals(1, prefs.sharedPreferences.getInt("qotdAnsweredToday", 0));
        db.insertQuestion(7, "June 01, 2024", "Right", 1, "W#X#Y#Z");
        assertEquals(1, db.questionExists(3));
        assertEquals(0, db.questionExists(4));
        assertEquals(2, db.countQuestions());
        // the latest answer, as QOTDActivity's streak reads it, is the newer day
        assertEquals("June 01, 2024", db.getLatestQueDate());

        // loadJoinedAttempts pairs each stored answer with its Practice question text, here in
        // insertion order.
        ArrayList<DailyQuestion> joined = db.loadJoinedAttempts();
        assertEquals(2, joined.size());
        assertEquals(3, joined.get(0).id);
        assertEquals("May 31, 2024", joined.get(0).questionDate);
        assertEquals(0, joined.get(0).correct);
        assertEquals(1, joined.get(1).correct);
        assertEquals("Why should HR keep personnel records accurate and up to date?", joined.get(0).text);

        // the review reads the stored answer and option order back
        Question review = db.loadPracticeWithAnswers(3).get(0);
        // wrongAnswer1 to 4 hold the '#'-separated options in stored order, so the second and
        // fourth options come back as wrongAnswer2 and wrongAnswer4.
        assertEquals("It's up to date", review.selectedAnswer);
        assertEquals("It's up to date", review.wrongAnswer2);
        assertEquals("B", review.wrongAnswer4);
    }

    @Test
    public void countsAndSummaries() {
        assertEquals(24, db.countPractice());
        QuizResult fresh = db.loadAttemptSummaries().get(0);
        assertEquals(0, fresh.attempted);
        assertEquals(24, fresh.remaining);
        assertEquals(0, fresh.percent);

        db.updateAttempt(1, 1, 1);
        db.updateAttempt(1, 1, 2);
        db.updateAttempt(1, 0, 5);
        QuizResult s = db.loadAttemptSummaries().get(0);
        assertEquals(3, s.attempted);
        assertEquals(2, s.correct);
        assertEquals(21, s.remaining);
        // The dashboard percent divides correct by all 24 questions, not by the attempted ones: 2
        // times 100 over 24 is 8 after truncation.
        assertEquals(8, s.percent);

        // One ScoreRecord per category, in categoryId order. Ids 1 and 2 fall in category 1 and id
        // 5 in category 2.
        ArrayList<ScoreRecord> cats = db.loadCategoryStats();
        assertEquals(6, cats.size());
        ScoreRecord c1 = cats.get(0), c2 = cats.get(1);
        assertEquals(1, c1.categoryId);
        assertEquals("HR Operations", c1.name);
        assertEquals(2, c1.correct);
        assertEquals(2, c1.attempted);
        assertEquals(2, c1.remaining);
        // Here percent is over attempted questions only: 2 of 2 is 100, category 2's 0 of 1 is 0,
        // and category 3, with nothing attempted, reads 0.
        assertEquals(100, c1.percent);
        assertEquals(0, c2.correct);
        assertEquals(1, c2.attempted);
        assertEquals(3, c2.remaining);
        assertEquals(0, c2.percent);
        assertEquals(0, cats.get(2).percent);
    }

    @Test
    public void updatesAndResets() {
        // updateOptions writes the edited question's four wrongAnswer fields back to its row.
        Question q = db.loadPracticeQuestions(1).get(0);
        q.wrongAnswer1 = "Exit survey";
        q.wrongAnswer4 = "Job description";
        db.updateOptions(q);
        Question back = db.loadPracticeQuestions(1).get(0);
        assertEquals("Exit survey", back.wrongAnswer1);
        assertEquals("Job description", back.wrongAnswer4);
        // Only the question passed through updateOptions reads as visible; question 2 still shows
        // 0.
        assertEquals(1, back.visible);
        assertEquals(0, db.loadPracticeQuestions(2).get(0).visible);

        db.updateFlag(1, 1);
        assertEquals(1, db.loadPracticeQuestions(1).get(0).flag);
        db.updateFlag(0, 1);
        assertEquals(0, db.loadPracticeQuestions(1).get(0).flag);

        prefs.setShowAnswer("AtEnd");
        db.recordAnswer(1, "Job description", 1, new ArrayList<Question>());
        db.recordAnswer(2, "Offer letter", 0, new ArrayList<Question>());
        // updateAttempt(0, 0, 2) clears only the attempt columns and leaves the recorded pick and
        // User_Answer.
        db.updateAttempt(0, 0, 2);
        assertRow(2, "Offer letter", 0, 0, 0);

        db.resetUserAnswers();
        db.clearSelectedAnswers();
        db.hideAllQuestions();
        // After the three resets every row has User_Answer 2, no pick and Visible 0.
        assertEquals(24, num("Select COUNT(*) From Practice Where User_Answer = 2 AND Selected_Answer = '' AND Visible = 0"));
        // the attempt columns stay for the next picks
        assertRow(1, "", 2, 1, 1);
    }

    /**
     * Compares the four columns as one list, so a failure shows them side by side. Ints are boxed
     * to Integer on both sides, so equals matches. The id must exist, because the result of
     * moveToFirst is not checked.
     */
    private void assertRow(int id, String selected, int userAnswer, int attempted, int attemptedAns) {
        Cursor c = ExamDatabase.database.rawQuery(
                "Select Selected_Answer, User_Answer, Attempted, AttemptedAns From Practice Where Que_id = ?",
                new String[]{String.valueOf(id)});
        c.moveToFirst();
        assertEquals(Arrays.asList(selected, userAnswer, attempted, attemptedAns),
                Arrays.<Object>asList(c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3)));
        c.close();
    }

    /**
     * Returns the first column of the first row, so it suits single COUNT queries.
     */
    private static int num(String sql) {
        Cursor c = ExamDatabase.database.rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * The -1 userAnswer is a marker that shows which list entries recordAnswer has touched.
     */
    private static Question question(int id) {
        Question q = new Question();
        q.questionId = id;
        q.userAnswer = -1;
        return q;
    }

    private static QuizResult exam(String date, String time, int total, int correct) {
        QuizResult r = new QuizResult();
        r.date = date;
        r.timeTaken = time;
        r.total = total;
        r.correct = correct;
        return r;
    }

    /**
     * Ids go into a set, so checks ignore the random order of the picks.
     */
    private static Set<Integer> ids(List<Question> list) {
        Set<Integer> s = new HashSet<>();
        for (Question q : list) s.add(q.questionId);
        return s;
    }

    private static Set<Integer> set(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
