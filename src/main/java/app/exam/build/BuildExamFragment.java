/*
 * Runs a three-step exam builder: step 0 picks when answers are shown, step 1 toggles question
 * categories, and step 2 picks flagged or all questions and how many. The step field drives
 * updateStepView, which shows one panel and highlights one of three dots. Next, left and right
 * swipes on the page and on the category list, and onResume all change step and then call it. Each
 * choice is written to AppPreferences as it is made, and entering step 2 saves the category ids
 * and re-reads the flagged and total question counts from ExamDatabase. The last Next stores the
 * chosen count, resets answer and question state in the database and starts ExamActivity.
 */
package app.exam.build;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.exam.db.AppPreferences;
import app.exam.db.ExamDatabase;
import app.exam.db.ScrollGestureListener;
import app.model.Setting;

import com.evtetor.APHR.Practice.ExamActivity;
import com.evtetor.APHR.utility_database.MyApplication;
import com.goldeneggs.APHR.R;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;

public final class BuildExamFragment extends Fragment {

    private LinearLayout showAnswerLayout;
    private LinearLayout categoryLayout;
    private LinearLayout noOfQuestionLayout;

    private ImageView firstDot;
    private ImageView secondDot;
    private ImageView thirdDot;

    private ExamDatabase database;
    private AppPreferences prefs;

    private ArrayList<Setting> categories;
    private ArrayList<Integer> selectedCategoryIds;

    private CategoryAdapter categoryAdapter;
    private RelativeLayout flagQueLayout;
    private TextView flagQueText;
    private SeekBar progressSeekBar;
    private TextView noOfQueDesc;

    /**
     * Number of flagged questions in the selected categories, refreshed each time step 2 is shown;
     * 0 makes the flagged option unclickable.
     */
    private int flaggedCount;
    // 0: show-answer mode, 1: categories, 2: number of questions
    private int step;
    /**
     * Size of the list loadRandomQuestions returns for the selected categories with a limit
     * argument of 100, refreshed on entering step 2; it becomes the seek bar's maximum in
     * all-questions mode.
     */
    private int questionCount;

    /**
     * Id-to-view map filled lazily by findCachedView and emptied in onDestroyView, so views of a
     * destroyed layout are not handed out.
     */
    private HashMap viewCache;

    /**
     * Mirrors the seek bar into the question-count label, which the Next handler later parses; the
     * label, not the bar, holds the value that is used.
     */
    private static final class QuestionCountSeekListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView countText;

        QuestionCountSeekListener(TextView countText) {
            this.countText = countText;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // At least one question is always shown
            if (progress == 0) {
                TextView text = countText;
                text.setText("1");
                return;
            }
            // Example: with a maximum of 40, progress 25 shows "25" and progress 0 shows "1", so
            // this listener never writes "0" to the label.
            TextView text = countText;
            text.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Shared by both show-answer rows. The mode picks the stored preference value, and the layout
     * and text pairs are passed in swapped order, so the tapped row is always the selected one.
     */
    private static final class ShowAnswerListener implements View.OnClickListener {
        private final int mode;
        private final Object fragment;
        private final Object selectedLayout;
        private final Object otherLayout;
        private final Object selectedText;
        private final Object otherText;

        ShowAnswerListener(int mode, Object fragment, Object selectedLayout, Object otherLayout, Object selectedText, Object otherText) {
            this.mode = mode;
            this.fragment = fragment;
            this.selectedLayout = selectedLayout;
            this.otherLayout = otherLayout;
            this.selectedText = selectedText;
            this.otherText = otherText;
        }

        @Override
        public final void onClick(View v) {
            // Mode 0 is the at-end row: it stores "AtEnd", gives that row the at-end background
            // and white text, clears the other row's background and returns its text to the title
            // colour.
            if (mode == 0) {
                final BuildExamFragment fragmentPrimary = (BuildExamFragment) fragment;
                fragmentPrimary.getPrefs().setShowAnswer("AtEnd");
                final RelativeLayout relShowAnsAtEnd = (RelativeLayout) selectedLayout;
                FragmentActivity activity = fragmentPrimary.getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                relShowAnsAtEnd.setBackground(ContextCompat.getDrawable(activity, R.drawable.buildexamshowatend));
                final RelativeLayout relShowAnsAsGo = (RelativeLayout) otherLayout;
                relShowAnsAsGo.setBackground(null);
                ((TextView) selectedText).setTextColor(fragmentPrimary.getResources().getColor(android.R.color.white));
                ((TextView) otherText).setTextColor(fragmentPrimary.getResources().getColor(R.color.title_font));
                return;
            }
            // onCreateView only builds modes 0 and 1; any other value throws a
            // NullPointerException, which is what throwing null does.
            if (mode != 1) {
                throw null;
            }
            // Mode 1 is the as-you-go row, the mirror of mode 0 with the "AsGo" value and its own
            // drawable.
            final BuildExamFragment fragmentPrimary = (BuildExamFragment) fragment;
            fragmentPrimary.getPrefs().setShowAnswer("AsGo");
            final RelativeLayout relShowAnsAsGo = (RelativeLayout) selectedLayout;
            FragmentActivity activity = fragmentPrimary.getActivity();
            if (activity == null) {
                throw new NullPointerException();
            }
            relShowAnsAsGo.setBackground(ContextCompat.getDrawable(activity, R.drawable.buildexamshowans));
            final RelativeLayout relShowAnsAtEnd = (RelativeLayout) otherLayout;
            relShowAnsAtEnd.setBackground(null);
            ((TextView) selectedText).setTextColor(fragmentPrimary.getResources().getColor(android.R.color.white));
            ((TextView) otherText).setTextColor(fragmentPrimary.getResources().getColor(R.color.title_font));
        }
    }

    /**
     * Handles the flagged and all-questions rows. Unlike ShowAnswerListener, it reads the flagged
     * row and its text from the fragment's fields, so only the all-questions pair is passed in,
     * and both modes end by reconfiguring the seek bar.
     */
    private static final class FlagQueClickListener implements View.OnClickListener {
        private final int mode;
        private final Object fragment;
        private final Object allQueLayout;
        private final Object allQueText;

        FlagQueClickListener(int mode, Object fragment, Object allQueLayout, Object allQueText) {
            this.mode = mode;
            this.fragment = fragment;
            this.allQueLayout = allQueLayout;
            this.allQueText = allQueText;
        }

        @Override
        public final void onClick(View v) {
            // Mode 0 highlights the flagged row and dims the other; setupFlaggedQuestionsMode then
            // stores source 1 and caps the bar at the flagged count.
            if (mode == 0) {
                final BuildExamFragment fragmentPrimary = (BuildExamFragment) fragment;

                RelativeLayout flagQueLayout = fragmentPrimary.flagQueLayout;
                FragmentActivity activity = fragmentPrimary.getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                flagQueLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable.buildexamshowatend));
                RelativeLayout relAllQue = (RelativeLayout) allQueLayout;
                relAllQue.setBackground(null);

                TextView flagQueText = fragmentPrimary.flagQueText;
                FragmentActivity activity2 = fragmentPrimary.getActivity();
                if (activity2 == null) {
                    throw new NullPointerException();
                }
                flagQueText.setTextColor(ContextCompat.getColor(activity2, android.R.color.white));
                FragmentActivity activity3 = ((BuildExamFragment) fragment).getActivity();
                if (activity3 == null) {
                    throw new NullPointerException();
                }
                ((TextView) allQueText).setTextColor(ContextCompat.getColor(activity3, R.color.title_font));
                fragmentPrimary.setupFlaggedQuestionsMode();
                return;
            }
            if (mode != 1) {
                throw null;
            }
            // Mode 1 reverses the highlighting; setupAllQuestionsMode then stores source 0 and
            // caps the bar at questionCount.
            final BuildExamFragment fragmentPrimary = (BuildExamFragment) fragment;
            RelativeLayout relAllQue = (RelativeLayout) allQueLayout;
            FragmentActivity activity = fragmentPrimary.getActivity();
            if (activity == null) {
                throw new NullPointerException();
            }
            relAllQue.setBackground(ContextCompat.getDrawable(activity, R.drawable.buildexamshowans));
            RelativeLayout relFlagQue = fragmentPrimary.flagQueLayout;
            relFlagQue.setBackground(null);
            FragmentActivity activity2 = ((BuildExamFragment) fragment).getActivity();
            if (activity2 == null) {
                throw new NullPointerException();
            }
            ((TextView) allQueText).setTextColor(ContextCompat.getColor(activity2, android.R.color.white));
            TextView tvFlagQue = fragmentPrimary.flagQueText;
            FragmentActivity activity3 = fragmentPrimary.getActivity();
            if (activity3 == null) {
                throw new NullPointerException();
            }
            tvFlagQue.setTextColor(ContextCompat.getColor(activity3, R.color.title_font));
            fragmentPrimary.setupAllQuestionsMode();
        }
    }

    /**
     * Makes the UI match step. Values 0 and 1 select their panels, and any other value is treated
     * as step 2. Only the step-2 branch touches preferences and the database, so it runs again on
     * each entry to step 2 and picks up category changes made since the last visit.
     */
    public final void updateStepView() {
        if (step == 0) {
            showAnswerLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.GONE);
            noOfQuestionLayout.setVisibility(View.GONE);
            firstDot.setImageResource(R.drawable.selected_dot);
            secondDot.setImageResource(R.drawable.default_dot);
            thirdDot.setImageResource(R.drawable.default_dot);
            return;
        }

        if (step == 1) {
            showAnswerLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.VISIBLE);
            noOfQuestionLayout.setVisibility(View.GONE);
            firstDot.setImageResource(R.drawable.default_dot);
            secondDot.setImageResource(R.drawable.selected_dot);
            thirdDot.setImageResource(R.drawable.default_dot);
        } else {
            showAnswerLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            noOfQuestionLayout.setVisibility(View.VISIBLE);
            firstDot.setImageResource(R.drawable.default_dot);
            secondDot.setImageResource(R.drawable.default_dot);
            thirdDot.setImageResource(R.drawable.selected_dot);
            // Saved before the counts below, because both queries read the categories back from
            // prefs. Example: ids [3, 7, 9] join to "3,7,9". A limit of -1 means no truncation,
            // and an empty selection gives "".
            prefs.setSelectedCategories(CollectionsKt.joinToString(selectedCategoryIds, ",", "", "", -1, "...", null));
            this.flaggedCount = database.countFlaggedInCategories(prefs.getSelectedCategories());
            this.questionCount = database.loadRandomQuestions(100, prefs.getSelectedCategories()).size();
            if (flaggedCount == 0) {
                // No flagged questions: the flagged option cannot be chosen
                flagQueLayout.setClickable(false);
                flagQueLayout.setBackground(null);
                // findCachedView needs getView(), which is only non-null after onCreateView has
                // returned. The step-0 call at the end of onCreateView never reaches this line.
                TextView tvFlagQue = (TextView) findCachedView(R.id.tv_flagQue);
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    throw new NullPointerException();
                }
                tvFlagQue.setTextColor(ContextCompat.getColor(activity, android.R.color.darker_gray));
            } else {
                // Flagged questions: the flagged option can be chosen again
                flagQueLayout.setClickable(true);
                // Reads the stored question source directly. A value of 1 means the flagged option
                // was picked last, so it is applied again and the all-questions setup below is
                // skipped.
                if (prefs.preferences.getInt(prefs.questionSourceKey, 0) == 1) {
                    setupFlaggedQuestionsMode();
                    return;
                }
                // Not chosen: the option's usual colour, also after it was greyed out
                flagQueText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.title_font));
            }
            // Reached when there are no flagged questions or the stored source is not 1; it also
            // writes source 0 back to the preferences.
            setupAllQuestionsMode();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds every view that the listeners and updateStepView use to fields before anything
        // else runs, because those methods use the fields without null checks.
        View view = inflater.inflate(R.layout.fragment_buildexam, container, false);
        RelativeLayout relViewPage = view.findViewById(R.id.relviewpage);
        View findViewById = view.findViewById(R.id.linear_showans);
        this.showAnswerLayout = ((LinearLayout) findViewById);
        View findViewById2 = view.findViewById(R.id.linear_category);
        this.categoryLayout = ((LinearLayout) findViewById2);
        View findViewById3 = view.findViewById(R.id.linear_noofquestion);
        this.noOfQuestionLayout = ((LinearLayout) findViewById3);
        Button btnNext = (Button) view.findViewById(R.id.btnNext);
        View findViewById4 = view.findViewById(R.id.ivdot1);
        this.firstDot = ((ImageView) findViewById4);
        View findViewById5 = view.findViewById(R.id.ivdot2);
        this.secondDot = ((ImageView) findViewById5);
        View findViewById6 = view.findViewById(R.id.ivdot3);
        this.thirdDot = ((ImageView) findViewById6);
        RelativeLayout relShowAnsAtEnd = (RelativeLayout) view.findViewById(R.id.rel_showansatend);
        RelativeLayout relShowAnsAsGo = (RelativeLayout) view.findViewById(R.id.rel_showansasgo);
        TextView tvAnsAtEnd = (TextView) view.findViewById(R.id.tv_ansatend);
        TextView tvAnsAsGo = (TextView) view.findViewById(R.id.tv_ansasgo);
        ListView listCategory = (ListView) view.findViewById(R.id.list_category);
        View findViewById7 = view.findViewById(R.id.rel_flagQue);
        this.flagQueLayout = ((RelativeLayout) findViewById7);
        RelativeLayout relAllQue = (RelativeLayout) view.findViewById(R.id.rel_allQue);
        View findViewById8 = view.findViewById(R.id.tv_flagQue);
        this.flagQueText = ((TextView) findViewById8);
        TextView tvAllQue = (TextView) view.findViewById(R.id.tv_allQue);
        View findViewById9 = view.findViewById(R.id.seekbar_progressQue);
        this.progressSeekBar = ((SeekBar) findViewById9);
        TextView tvNoofQue = (TextView) view.findViewById(R.id.tv_noofQue);
        View findViewById10 = view.findViewById(R.id.tv_noofque_desc);
        this.noOfQueDesc = ((TextView) findViewById10);
        // The database comes from the application object; a null database fails here rather than
        // at the first query.
        ExamDatabase aPHRDatabase = MyApplication.Companion.getDatabase();
        if (aPHRDatabase == null) {
            throw new NullPointerException();
        }
        this.database = aPHRDatabase;

        FragmentActivity activity = getActivity();
        if (activity == null) {
            throw new NullPointerException();
        }
        this.prefs = new AppPreferences(activity);
        // Each new view resets these preferences to one question, the all-questions source and
        // answers shown as you go.
        prefs.setQuestionCount(1);
        prefs.setQuestionSource(0);
        prefs.setShowAnswer("AsGo");

        // Both rows get the same listener class with their layouts and texts in swapped order, so
        // each instance highlights its own row.
        relShowAnsAtEnd.setOnClickListener(new ShowAnswerListener(0, this, relShowAnsAtEnd, relShowAnsAsGo, tvAnsAtEnd, tvAnsAsGo));
        relShowAnsAsGo.setOnClickListener(new ShowAnswerListener(1, this, relShowAnsAsGo, relShowAnsAtEnd, tvAnsAsGo, tvAnsAtEnd));

        this.categories = new ArrayList<>();
        this.selectedCategoryIds = new ArrayList<>();

        // Category objects from the database. The adapter shares them, and the item click handler
        // below changes their version field in place.
        ArrayList<Setting> arrCat = database.loadTreatmentCategories();
        if (arrCat == null) {
            throw new NullPointerException();
        }
        categories = arrCat;

        // All categories start selected
        int categoriescount = categories.size();
        int i = 0;
        // Example: categories with ids 3, 7 and 9 leave selectedCategoryIds as [3, 7, 9].
        for (i = 0; i < categoriescount; i++) {
            Setting setting = categories.get(i);
            selectedCategoryIds.add(setting.categoryId);
        }

        FragmentActivity activity2 = getActivity();
        if (activity2 == null) {
            throw new NullPointerException();
        }
        this.categoryAdapter = new CategoryAdapter(activity2, categories);
        listCategory.setAdapter(categoryAdapter);

        FragmentActivity activity3 = getActivity();
        if (activity3 == null) {
            throw new NullPointerException();
        }
        // A right swipe goes back a step and a left swipe goes forward, clamped to 0..2.
        relViewPage.setOnTouchListener(new ScrollGestureListener(activity3) {
            @Override
            public void onSwipeRight() {
                if (step > 0) {
                    step--;
                    updateStepView();
                }
            }

            @Override
            public void onSwipeLeft() {
                if (step < 2) {
                    step++;
                    updateStepView();
                }
            }
        });

        FragmentActivity activity4 = getActivity();
        if (activity4 == null) {
            throw new NullPointerException();
        }
        // Same step navigation as the page listener, attached to the list itself so swipes that
        // start on the list also move between steps.
        listCategory.setOnTouchListener(new ScrollGestureListener(activity4) {
            @Override
            public void onSwipeRight() {
                if (step > 0) {
                    step--;
                    updateStepView();
                }
            }

            @Override
            public void onSwipeLeft() {
                if (step < 2) {
                    step++;
                    updateStepView();
                }
            }
        });

        // Toggles the selection of the tapped category
        listCategory.setOnItemClickListener((parent, itemView, position, id) -> {
            // The version field acts as the selected flag, with 1 meaning selected.
            // Integer.valueOf makes remove drop the id by value; remove(int) would drop the
            // element at that index instead.
            int categoryver = getCategories().get(position).version;
            if (categoryver == 1) {
                getCategories().get(position).version = 0;
                getSelectedCategoryIds().remove(Integer.valueOf(getCategories().get(position).categoryId));
            } else {
                getCategories().get(position).version = 1;
                getSelectedCategoryIds().add(Integer.valueOf(getCategories().get(position).categoryId));
            }
            // The adapter holds these same Setting objects, so redrawing is enough to show the new
            // version values.
            categoryAdapter.notifyDataSetChanged();
        });

        // Setting a listener makes the flagged row clickable; updateStepView turns that off later
        // when flaggedCount is 0.
        flagQueLayout.setOnClickListener(new FlagQueClickListener(0, this, relAllQue, tvAllQue));
        relAllQue.setOnClickListener(new FlagQueClickListener(1, this, relAllQue, tvAllQue));

        progressSeekBar.setOnSeekBarChangeListener(new QuestionCountSeekListener(tvNoofQue));
        // Next advances like a left swipe. On step 2 it builds the exam from the label text rather
        // than from the seek bar.
        btnNext.setOnClickListener(view1 -> {
            if (step < 2) {
                step++;
                updateStepView();
            } else if (step == 2) {
                // Only the empty branch of setupAllQuestionsMode writes "0", and the seek listener
                // writes at least "1", so this check catches a selection with no questions.
                if (tvNoofQue.getText().toString().equals("0")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.unablecreateexam);
                    builder.setMessage(R.string.unablecreateexamdesc);
                    builder.setPositiveButton(R.string.ok, OkDialogListener.instance);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    // Saves the same joined id string as updateStepView, then the count.
                    // Integer.parseInt works because the code only ever writes digits to this
                    // label.
                    getPrefs().setSelectedCategories(CollectionsKt.joinToString(getSelectedCategoryIds(), ",", "", "", -1, "...", null));
                    getPrefs().setQuestionCount(Integer.parseInt(tvNoofQue.getText().toString()));
                    getPrefs().setCurrentIndex(0);
                    // Clears per-exam state in the database so that the new exam starts at index 0
                    // without answers from an earlier run.
                    getDatabase().clearSelectedAnswers();
                    getDatabase().hideAllQuestions();
                    getDatabase().resetUserAnswers();
                    getPrefs().setComingFrom("BuildExam");

                    Intent intentExam = new Intent(getActivity(), ExamActivity.class);
                    // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP: if an ExamActivity is already in
                    // the task, the activities above it are finished rather than a second copy
                    // being stacked.
                    intentExam.setFlags(67108864);
                    intentExam.putExtra("comingFrom", "BuildExam");
                    startActivity(intentExam);
                }
            }
        });

        // Runs with step 0, so only the first panel and dot are set here, and that branch needs no
        // cached views.
        updateStepView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that findCachedView looks views up again in the next layout instead of
        // returning ones from this destroyed view.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment restarts the builder at the first step; the stored
        // preferences stay as they are.
        this.step = 0;
        this.updateStepView();
    }

    // Looks up views of the fragment's layout by id and caches them
    public View findCachedView(int resId) {
        View view;
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // On a miss, the view is looked up in getView() and stored even when findViewById returns
        // null, so a null entry is looked up again next time. With no view yet, null is returned
        // and nothing is cached.
        view = (View) viewCache.get(resId);
        if (view == null) {
            View layout = getView();
            if (layout != null) {
                view = layout.findViewById(resId);
                viewCache.put(resId, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    /**
     * Switches step 2 to flagged questions. Example: 37 flagged gives a maximum of 37 and a
     * description naming 37, while 250 flagged gives a maximum of 100 and the fixed noofquedesc
     * text. With 0 flagged, the maximum and description are left unchanged.
     */
    public final void setupFlaggedQuestionsMode() {
        prefs.setQuestionSource(1);
        progressSeekBar.setProgress(0);
        TextView tvNoofQue = (TextView) findCachedView(R.id.tv_noofQue);
        // setProgress(0) only notifies the seek listener when the progress actually changes, so
        // the label is set to "1" explicitly.
        tvNoofQue.setText("1");
        if (flaggedCount > 0) {
            // At most 100 questions can be picked
            if (flaggedCount < 100) {
                progressSeekBar.setMax(flaggedCount);
                StringBuilder noOfQueDesc = (new StringBuilder()).append("Based on your selections you can attempt a maximum of ");
                int flaggedCount1 = flaggedCount;
                this.noOfQueDesc.setText(noOfQueDesc.append(flaggedCount1).append(" questions for this test.").toString());
            } else {
                progressSeekBar.setMax(100);
                this.noOfQueDesc.setText(this.getResources().getString(R.string.noofquedesc));
            }
        }
    }

    /**
     * With at least one question, this enables Next and sets the range to questionCount. With
     * none, it shows "0", which the Next handler treats as "cannot build an exam".
     */
    public final void setupAllQuestionsMode() {
        prefs.setQuestionSource(0);
        progressSeekBar.setProgress(0);
        TextView tvNoofQue = (TextView) findCachedView(R.id.tv_noofQue);
        tvNoofQue.setText("1");

        // Example: a questionCount of 60 gives a seek range of 0..60 and a description naming 60;
        // progress 0 still reads as one question.
        if (questionCount > 0) {
            Button button = (Button) findCachedView(R.id.btnNext);
            button.setEnabled(true);
            progressSeekBar.setMax(questionCount);
            StringBuilder stringBuilder = (new StringBuilder()).append("Based on your selections you can attempt a maximum of ");
            int questionCount = this.questionCount;
            noOfQueDesc.setText(stringBuilder.append(questionCount).append(" questions for this test.").toString());
        } else {
            progressSeekBar.setProgress(0);
            TextView tvNoofQueEmpty = (TextView) findCachedView(R.id.tv_noofQue);
            // Overrides the "1" written above, so the Next handler shows the unable-to-create
            // dialog.
            tvNoofQueEmpty.setText("0");
        }
    }

    /**
     * Used by the Next handler; it stays null until onCreateView assigns it.
     */
    public final ExamDatabase getDatabase() {
        return this.database;
    }

    /**
     * Used by ShowAnswerListener and the Next handler; it returns null before onCreateView has
     * run.
     */
    public final AppPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * A single shared instance serves the OK button of the unable-to-create dialog; it holds no
     * state, so one object works for every dialog.
     */
    private static final class OkDialogListener implements DialogInterface.OnClickListener {
        static final OkDialogListener instance = new OkDialogListener();

        private OkDialogListener() {
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    /**
     * Returns the live list shared with the adapter; the item click handler changes its elements
     * through this getter.
     */
    public final ArrayList<Setting> getCategories() {
        return this.categories;
    }

    /**
     * Returns the live id list that is joined into the selected-categories preference, so any
     * toggles made through it appear in the next save.
     */
    public final ArrayList<Integer> getSelectedCategoryIds() {
        return this.selectedCategoryIds;
    }
}
