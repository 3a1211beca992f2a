/*
 * Shows the score of one stored quiz result, taken from the static holder
 * SubjectProgressDetailActivity.ExamHolder, with header and date text from the launching intent, a
 * circular progress bar, a coloured percentage and a one-row list. Tapping the row loads that
 * result's questions into the static examScores list and opens DetailExamScoreActivity. The review
 * panel writes origin, time and date to AppPreferences, loads the first exam stored for that date,
 * puts its questions in examScores and opens ExamScoreActivity. examScores is filled through
 * Companion just before each startActivity call, and all view lookups go through findViewCached.
 */
package com.evtetor.APHR.ExamHistory;

import app.examhistory.ScoreListAdapter;
import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.model.Question;
import app.model.QuizResult;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.gilson.tlcpb.widget.TwoLevelCircularProgressBar;

import com.evtetor.APHR.ExamResult.DetailExamScoreActivity;
import com.evtetor.APHR.ExamResult.ExamScoreActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubjectDateProgressActivity extends Activity {
    private static final String KEY_CATEGORY_HEADER = "Category";
    private static final String KEY_COMING_FROM = "comingFrom";
    private static final String KEY_DATE = "Date";
    /**
     * Static, so it outlives this activity and is shared with the screens started from here; it
     * stays null until a click handler assigns it.
     */
    public static ArrayList<Question> examScores;
    public static final Companion Companion = new Companion();
    /**
     * Raw map from view id to View, created on the first findViewCached call.
     */
    public HashMap viewCache;
    /**
     * Holds only copiedExam, so the list shows exactly one row.
     */
    public ArrayList<QuizResult> categories;
    public QuizResult copiedExam;
    public ExamDatabase database;
    public AppPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subdateprogress);

        categories = new ArrayList<>();
        preferences = new AppPreferences(this);
        database = MyApplication.Companion.getDatabase();

        // Reads the exam handed over through a static holder rather than the intent; copiedExam is
        // dereferenced just below, so it must already be set when this activity starts.
        copiedExam = SubjectProgressDetailActivity.ExamHolder.getExamObj();

        categories.add(copiedExam);

        TextView tvHeader = (TextView) findViewCached(R.id.tvHeader);
        tvHeader.setText(getIntent().getStringExtra(KEY_CATEGORY_HEADER));

        TextView tvDate = (TextView) findViewCached(R.id.tvDate);
        tvDate.setText(getIntent().getStringExtra(KEY_DATE));

        TextView tvSubDateCorrect = (TextView) findViewCached(R.id.tvSubDateCorrect);
        tvSubDateCorrect.setText(String.valueOf(copiedExam.correct));

        TextView tvSubDateTotal = (TextView) findViewCached(R.id.tvSubDateTotal);
        tvSubDateTotal.setText(String.valueOf(copiedExam.total));

        TwoLevelCircularProgressBar twoLevelCircularProgressBar1 = (TwoLevelCircularProgressBar) findViewCached(R.id.SubDateExamProgress);
        twoLevelCircularProgressBar1.setProgressValue(copiedExam.percent);

        // With percent 80 this gives "80%" and "80%\nCorrect"; the span colours only the first 3
        // characters, the percentage.
        String percentageValue = copiedExam.percent + "%";
        String formattedStr = percentageValue+"\nCorrect";
        SpannableString spanString = new SpannableString(formattedStr);
        Resources mResources = getResources();
        int greencolor = mResources.getColor(R.color.appcolor);
        spanString.setSpan(new ForegroundColorSpan(greencolor), 0, percentageValue.length(),
                33); // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE

        TextView tvSubDateProgressValue = (TextView) findViewCached(R.id.tvSubDateProgressValue);
        tvSubDateProgressValue.setText(spanString);

        TextView tvSubjectScore = (TextView) findViewCached(R.id.tvSubjectScore);
        tvSubjectScore.setText(percentageValue);

        // Bands by percent: 50 or less is red, 51 to 75 orange, above 75 green; e.g. 75 is orange
        // and 76 green.
        if (copiedExam.percent <= 50) {
            ((TextView) findViewCached(R.id.tvSubjectScore)).setTextColor(ContextCompat.getColor(this, R.color.redcolor));
        } else if (copiedExam.percent > 50 && copiedExam.percent <= 75) {
            ((TextView) findViewCached(R.id.tvSubjectScore)).setTextColor(ContextCompat.getColor(this, R.color.orangecolor));
        } else {
            ((TextView) findViewCached(R.id.tvSubjectScore)).setTextColor(ContextCompat.getColor(this, R.color.greencolor));
        }


        ListView listSubdateProgress = (ListView) findViewCached(R.id.listSubdateProgress);


        // The adapter gets the header text read back from tvHeader, i.e. the Category extra set
        // above.
        listSubdateProgress.setAdapter(new ScoreListAdapter(this, categories, ((TextView) findViewCached(R.id.tvHeader)).getText().toString()));

        // Reacting to clicks in the list
        ((ListView) findViewCached(R.id.listSubdateProgress)).setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public final void onItemClick(AdapterView<?> adaptterView, View v, int pos,
                                          long id) {

                // The empty list is replaced at once by the next call, so only the loaded
                // questions remain in examScores.
                Companion.setExamScores(new ArrayList<Question>());
                // Questions always come from copiedExam whatever pos was tapped, which matches the
                // single-row list.
                Companion.setExamScores(getDatabase().loadQuestionsByIds(getCopiedExam().getQuestionIds()));

                Intent intent = new Intent(SubjectDateProgressActivity.this, DetailExamScoreActivity.class);
                TextView tvCategory = (TextView) findViewCached(R.id.tvHeader);
                intent.putExtra(KEY_CATEGORY_HEADER, tvCategory.getText().toString());
                // Tells the next screen which screen opened it, the same marker the review panel
                // stores in preferences.
                intent.putExtra(KEY_COMING_FROM, "SubjectDateProgress");

                startActivity(intent);
            }
        });

        ((RelativeLayout) findViewCached(R.id.relReviewFullExam)).setOnClickListener(new NavClickListener(0, this));
        ((ImageButton) findViewCached(R.id.imbtn_back)).setOnClickListener(new NavClickListener(1, this));
    }

    public final QuizResult getCopiedExam() {
        return this.copiedExam;
    }

    // Looks up a view by id once and caches it for later calls
    public View findViewCached(int id) {
        // Created lazily so no view is looked up before setContentView has run in onCreate.
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // The boxed int id is the key; if findViewById returns null, null is stored, the get
        // misses again, and the next call repeats the lookup.
        View view = (View)viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    public final ExamDatabase getDatabase() {
        return this.database;
    }

    public final AppPreferences getPrefStore() {
        return this.preferences;
    }

    // action 0 opens the full exam review, action 1 goes back
    private static final class NavClickListener implements View.OnClickListener {

        /**
         * owner is kept as Object and cast in onClick, so it must be a SubjectDateProgressActivity
         * or the click throws ClassCastException.
         */
        public NavClickListener(int action, Object owner) {
            this.action = action;
            this.owner = owner;
        }


        private final int action;
        private final Object owner;

        @Override
        public void onClick(View v) {
            SubjectDateProgressActivity activity = (SubjectDateProgressActivity) this.owner;

            // Any action other than 0 or 1 makes the click do nothing.
            switch(action) {
               case 0:
                   // Preferences are written before the database load, so origin, time and date
                   // are already stored even if that load fails.
                   activity.getPrefStore().setComingFrom("SubjectDateProgress");
                   activity.getPrefStore().setExamTime(activity.getCopiedExam().getTimeTaken());
                   activity.getPrefStore().setDate(activity.getCopiedExam().getDate());

                   // Looks up exams by copiedExam's date, so the reviewed exam is whichever result
                   // the database returns first for that date, not necessarily copiedExam.
                   ArrayList<QuizResult> arrCat = activity.getDatabase().loadExamByDate(activity.getCopiedExam().getDate());

                   // An empty result for the date throws IndexOutOfBoundsException here, before
                   // examScores is touched or any activity starts.
                   QuizResult examObj = arrCat.get(0);

                   Companion.setExamScores(new ArrayList<Question>());
                   // As in the row click, the empty list is overwritten immediately by the loaded
                   // questions.
                   Companion.setExamScores(activity.getDatabase().loadQuestionsByIds(examObj.getQuestionIds()));

                   Intent intent = new Intent(activity, ExamScoreActivity.class);
                   activity.startActivity(intent);

                   break;

               case 1:
                   // Leaves through the normal back handling, which by default finishes this
                   // activity.
                   activity.onBackPressed();
           }

        }
    }

    /**
     * Static accessors for examScores; the only instance is the Companion field, since the
     * constructor is private.
     */
    public static final class Companion {
        public final ArrayList<Question> getExamScores() {
            return examScores;
        }

        public final void setExamScores(ArrayList<Question> scores) {
            examScores = scores;
        }

        private Companion() {
        }
    }
}
