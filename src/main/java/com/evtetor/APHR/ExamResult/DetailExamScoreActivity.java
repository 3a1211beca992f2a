/*
 * Shows an exam's questions in a list with four tabs that filter it to all, correct, incorrect or
 * flagged questions. onResume and each tab method rebuild one shared static list from the screen
 * named by the comingFrom extra, filter that list in place, and give it to a new ExamScoreAdapter
 * on the ListView. onCreate wires the back button and the tabs through ButtonClickListener codes 0
 * to 4. Tapping a row reads the same static list by position, stores that question's id and the
 * source screen in AppPreferences, then opens ExamActivity. onResume must run before any tab
 * method, because it creates the list they clear.
 */
package com.evtetor.APHR.ExamResult;

import app.placeholder.ExamScoreAdapter;
import app.exam.db.AppPreferences;
import app.model.Question;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evtetor.APHR.ExamHistory.SubjectDateProgressActivity;
import com.evtetor.APHR.Practice.ExamActivity;
import com.goldeneggs.APHR.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class DetailExamScoreActivity extends Activity {
    /**
     * This is replaced by a new instance every time the list is rebuilt, and it always wraps the
     * current static scores list.
     */
    public ExamScoreAdapter adapter;
    /**
     * This list is shared through Companion so that row taps read exactly what the ListView shows.
     * It stays null until onResume first assigns it.
     */
    public static ArrayList<Question> scores;
    public AppPreferences pref;

    public static final DetailExamScoreActivity.Companion companion = new DetailExamScoreActivity.Companion();
    /**
     * Maps view ids to views, so each id is looked up with findViewById once. The map is created
     * on the first lookup.
     */
    public HashMap viewCache;

    /**
     * Returns the cached view for the id, or else finds it and caches it. A null result is stored
     * too, so a later call reads null from the map and looks the id up again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }


    /**
     * Gives static access to scores, so the anonymous row listener always reads the most recently
     * rebuilt list.
     */
    public static final class Companion {
        public final ArrayList<Question> getScores() {
            return DetailExamScoreActivity.scores;
        }

        public Companion() {
        }
    }

    /**
     * Puts the All tab on detail_tab with white text and greys the other three tabs. It then
     * reloads every question with no filter.
     */
    public final void showAll() {

        ((LinearLayout) this.findCachedView(R.id.linearAll)).setBackground(ContextCompat.getDrawable(this, R.drawable.detail_tab));

        ((LinearLayout) this.findCachedView(R.id.linearCorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearIncorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearFlagged)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((TextView)this.findCachedView(R.id.tvAll)).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((TextView)this.findCachedView(R.id.tvCorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvIncorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));

        ((TextView)this.findCachedView(R.id.tvFlagged)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));

        // Clearing before addAll stops repeated taps on a tab from duplicating entries. Each tab
        // refills the list from the source screen, not from the previous filtered result.
        scores.clear();
        ArrayList<Question> questions;

        // If the comingFrom extra is missing, equals throws a NullPointerException. A value that
        // matches neither branch leaves scores empty, and the list shows no rows.
        if (this.getIntent().getStringExtra("comingFrom").equals("ExamScore")) {
            questions = ExamScoreActivity.Companion.getArrDetailExamScore();
            scores.addAll(questions);
        } else if (this.getIntent().getStringExtra("comingFrom").equals("SubjectDateProgress")) {
            questions = SubjectDateProgressActivity.Companion.getExamScores();
            scores.addAll(questions);
        }


        // A fresh adapter is set each time, so the ListView redraws against the rebuilt list.
        this.adapter = new ExamScoreAdapter(this, scores);
        ListView listDetail = (ListView)this.findCachedView(R.id.listDetail);
        listDetail.setAdapter(this.adapter);
    }

    /**
     * Highlights the Correct tab and keeps only questions whose userAnswer is not 0.
     */
    public final void showCorrect() {


        ((LinearLayout) this.findCachedView(R.id.linearAll)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));
        ((LinearLayout) this.findCachedView(R.id.linearCorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.detail_tab));
        ((LinearLayout) this.findCachedView(R.id.linearIncorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));
        ((LinearLayout) this.findCachedView(R.id.linearFlagged)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));
        ((TextView)this.findCachedView(R.id.tvAll)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvCorrect)).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((TextView)this.findCachedView(R.id.tvIncorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvFlagged)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        // The list is reloaded in full first, so this filter starts from every question and not
        // from whatever tab was shown before.
        scores.clear();
        ArrayList<Question> questions;

        if (this.getIntent().getStringExtra("comingFrom").equals("ExamScore")) {
            questions = ExamScoreActivity.Companion.getArrDetailExamScore();
            scores.addAll(questions);
        } else if (this.getIntent().getStringExtra("comingFrom").equals("SubjectDateProgress")) {
            questions = SubjectDateProgressActivity.Companion.getExamScores();
            scores.addAll(questions);
        }

        // Filters in place. After a removal, i steps back so the following ++i revisits the same
        // index, which now holds the next item. For userAnswer values [0, 1, 0]: the first item is
        // removed at i=0, the second is kept at i=0, and the third is removed at i=1, leaving one
        // question.
        int i = 0;
        while (i < scores.size()) {
            Object item = scores.get(i);
            Question question = (Question) item;
            if (question.userAnswer == 0) {
                // This removes by object rather than by index, so ArrayList drops the first
                // element equal to this question.
                scores.remove(question);
                --i;
            }

            ++i;
        }

        // The adapter is rebuilt over the filtered list, so row positions match the indexes that
        // the row click listener later reads.
        this.adapter = new ExamScoreAdapter(this, scores);
        ListView listDetail = (ListView)this.findCachedView(R.id.listDetail);
        listDetail.setAdapter(this.adapter);
    }

    /**
     * Highlights the Incorrect tab and keeps only questions whose userAnswer is not 1.
     */
    public final void showIncorrect() {

        ((LinearLayout) this.findCachedView(R.id.linearAll)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearCorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearIncorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.detail_tab));

        ((LinearLayout) this.findCachedView(R.id.linearFlagged)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((TextView)this.findCachedView(R.id.tvAll)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvCorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvIncorrect)).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((TextView)this.findCachedView(R.id.tvFlagged)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));

        // The list is refilled from the source before filtering, the same as in the other tab
        // methods.
        scores.clear();
        ArrayList<Question> questions;

        if (this.getIntent().getStringExtra("comingFrom").equals("ExamScore")) {
            questions = ExamScoreActivity.Companion.getArrDetailExamScore();
            scores.addAll(questions);
        } else if (this.getIntent().getStringExtra("comingFrom").equals("SubjectDateProgress")) {
            questions = SubjectDateProgressActivity.Companion.getExamScores();
            scores.addAll(questions);
        }

        // This is the same in-place filter as in showCorrect, but here a question is dropped when
        // userAnswer equals 1, so every other value stays.
        int i = 0;
        while (i < scores.size()) {
            Object item = scores.get(i);
            Question question = (Question) item;
            if (question.userAnswer == 1) {
                scores.remove(question);
                --i;
            }

            ++i;
        }

        this.adapter = new ExamScoreAdapter(this, scores);
        ListView listDetail = (ListView) this.findCachedView(R.id.listDetail);
        listDetail.setAdapter(this.adapter);
    }

    /**
     * Highlights the Flagged tab and keeps only questions whose flag is not 0.
     */
    public final void showFlagged() {

        ((LinearLayout) this.findCachedView(R.id.linearAll)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearCorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearIncorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));

        ((LinearLayout) this.findCachedView(R.id.linearFlagged)).setBackground(ContextCompat.getDrawable(this, R.drawable.detail_tab));

        ((TextView)this.findCachedView(R.id.tvAll)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvCorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvIncorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));

        ((TextView)this.findCachedView(R.id.tvFlagged)).setTextColor(ContextCompat.getColor(this, android.R.color.white));

        // The list is refilled from the source before filtering, so flagged questions already
        // dropped by another tab come back.
        scores.clear();
        ArrayList<Question> questions;

        if (this.getIntent().getStringExtra("comingFrom").equals("ExamScore")) {
            questions = ExamScoreActivity.Companion.getArrDetailExamScore();
            scores.addAll(questions);
        } else if (this.getIntent().getStringExtra("comingFrom").equals("SubjectDateProgress")) {
            questions = SubjectDateProgressActivity.Companion.getExamScores();
            scores.addAll(questions);
        }

        int i = 0;
        while (i < scores.size()) {
            Object item = scores.get(i);
            Question question = (Question) item;
            // The filter checks flag instead of userAnswer. Only flag 0 removes a question, and
            // any other value keeps it.
            if (question.flag == 0) {
                scores.remove(question);
                --i;
            }

            ++i;
        }

        // This rebinds the ListView to the flagged subset. A later tap at position n opens the nth
        // flagged question.
        this.adapter = new ExamScoreAdapter(this, scores);
        ListView listDetail = (ListView) this.findCachedView(R.id.listDetail);
        listDetail.setAdapter(this.adapter);
    }

    /**
     * The anonymous row listener uses this to reach the preferences created in onCreate.
     */
    public final AppPreferences getPref() {
        return this.pref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findCachedView runs. Otherwise each lookup returns null,
        // and the cache stores those nulls.
        this.setContentView(R.layout.activity_detailexamscore);


        // Created once here and read later, on each row tap, through getPref.
        this.pref = new AppPreferences(this);

        ((ImageButton)this.findCachedView(R.id.imbtnBack)).setOnClickListener(new ButtonClickListener(0, this));
        ((LinearLayout)this.findCachedView(R.id.linearAll)).setOnClickListener(new ButtonClickListener(1, this));
        ((LinearLayout)this.findCachedView(R.id.linearCorrect)).setOnClickListener(new ButtonClickListener(2, this));
        ((LinearLayout)this.findCachedView(R.id.linearIncorrect)).setOnClickListener(new ButtonClickListener(3, this));
        ((LinearLayout)this.findCachedView(R.id.linearFlagged)).setOnClickListener(new ButtonClickListener(4, this));
        ((ListView)this.findCachedView(R.id.listDetail)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the static list, which is the same object the current
                // adapter wraps. A tap therefore resolves to the question shown in that row, even
                // after filtering.
                Object item = DetailExamScoreActivity.companion.getScores().get(position);
                Question question = (Question) item;
                // The question id and source screen are passed through AppPreferences rather than
                // intent extras before ExamActivity starts.
                DetailExamScoreActivity.this.getPref().setQuestionId(question.questionId);
                // Written just before startActivity, so the values in preferences always describe
                // the row most recently tapped.
                DetailExamScoreActivity.this.getPref().setSourceScreen("DetailExamScore");
                // The intent carries no extras, so only the preference values written above
                // identify the question.
                Intent intent = new Intent(DetailExamScoreActivity.this, ExamActivity.class);
                DetailExamScoreActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {

        super.onResume();

        TextView tvCategory = (TextView)this.findCachedView(R.id.tvCategory);
        // The Category extra is read again on every resume, so the header follows the intent this
        // activity was started with.
        tvCategory.setText(this.getIntent().getStringExtra("Category"));

        // A new list is assigned on each resume rather than the old one being cleared. This makes
        // sure scores is non-null before any tab method clears it.
        ArrayList<Question> freshScores = new ArrayList<>();
        scores = freshScores;


        ((LinearLayout) this.findCachedView(R.id.linearAll)).setBackground(ContextCompat.getDrawable(this, R.drawable.detail_tab));

        ((LinearLayout) this.findCachedView(R.id.linearCorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));
        ((LinearLayout) this.findCachedView(R.id.linearIncorrect)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));
        ((LinearLayout) this.findCachedView(R.id.linearFlagged)).setBackground(ContextCompat.getDrawable(this, R.drawable.grey_history_bg));
        ((TextView)this.findCachedView(R.id.tvAll)).setTextColor(ContextCompat.getColor(this, android.R.color.white));
        ((TextView)this.findCachedView(R.id.tvCorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvIncorrect)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));
        ((TextView)this.findCachedView(R.id.tvFlagged)).setTextColor(ContextCompat.getColor(this, R.color.appcolor));

        // Resume always resets to the All tab and the full list. Returning from ExamActivity
        // therefore shows every question, whichever tab was selected before.
        if (this.getIntent().getStringExtra("comingFrom").equals("ExamScore")) {
            ArrayList<Question> questions = ExamScoreActivity.Companion.getArrDetailExamScore();
            scores.addAll(questions);
        } else if (this.getIntent().getStringExtra("comingFrom").equals("SubjectDateProgress")) {
            scores.addAll(SubjectDateProgressActivity.Companion.getExamScores());
        }

        // This is the same rebuild as in showAll. The adapter and the static scores refer to one
        // list, which keeps tap positions in step with the rows shown.
        this.adapter = new ExamScoreAdapter(this, scores);
        ListView listDetail = (ListView)this.findCachedView(R.id.listDetail);
        listDetail.setAdapter(this.adapter);
    }
}
