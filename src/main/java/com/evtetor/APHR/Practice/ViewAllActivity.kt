/*
 * Lists exam questions in three sections, each started by a placeholder Question holding only a
 * heading string: answered questions, the current one, and those still to go. The questions come
 * from ExamActivity.questionList, and the current one is the id passed as currqueid. When the last
 * screen saved in AppPreferences is ExamActivity, a timer resumes from the saved seconds. Tapping
 * a row, the back button and the back key all store a question id and the elapsed seconds, mark
 * the last screen as ViewAll when it was ExamActivity, cancel the timer and finish.
 */
package com.evtetor.APHR.Practice

import com.goldeneggs.APHR.R.id as ViewIds
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.exam.build.ViewAllAdapter
import app.exam.db.AppPreferences
import app.model.Question
import com.goldeneggs.APHR.R
import java.util.Timer
import java.util.TimerTask

class ViewAllActivity : Activity() {

    lateinit var questionList: ArrayList<Question>
    lateinit var timer: Timer
    lateinit var viewAllList: ArrayList<Question>
    lateinit var pref: AppPreferences
    /**
     * This is the id of the question shown under the current heading, and it is the id stored when
     * leaving by back.
     */
    var currentQueId: Int = 0
    /**
     * These are the seconds the timer shows. They are read from preferences when the timer is
     * shown and written back on every exit.
     */
    var elapsedSeconds: Int = 0

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        setContentView(R.layout.activity_viewall)

        findViewById<ImageButton>(ViewIds.imbtn_back).setOnClickListener {
            saveProgressAndExit()
        }

        initialize()

    }

    fun initialize() {

        timer = Timer()
        pref = AppPreferences(this)

        if (pref.getLastScreen() == "ExamActivity") {
            findViewById<RelativeLayout>(ViewIds.relTimer).visibility = View.VISIBLE
            // Until the first tick this shows the raw saved seconds, such as 90, rather than
            // 01:30.
            findViewById<TextView>(ViewIds.tvTimer).text = pref.getTimerValue().toString()
            elapsedSeconds = pref.getTimerValue()
            startTimer()
        } else findViewById<RelativeLayout>(ViewIds.relTimer).visibility = View.GONE


        currentQueId = intent.getIntExtra("currqueid", 0)
        viewAllList = arrayListOf()
        questionList = arrayListOf()
        // This is a new list holding the same Question objects, so removing from it leaves
        // ExamActivity.questionList unchanged.
        questionList.addAll(ExamActivity.questionList)

        val history = Question()
        history.question = getString(R.string.history)
        viewAllList.add(history)

        // The index steps back after a removal so the next item is not skipped.
        var x = 0
        while (x < questionList.size) {
            val que = questionList[x]

            // Questions with a non-empty selectedAnswer, other than the current one, go under the
            // history heading.
            if (que.selectedAnswer != "" && currentQueId != que.questionId) {

                viewAllList.add(que)
                questionList.remove(que)
                x--
            }
            x++
        }

        val current = Question()
        current.question = getString(R.string.current)
        viewAllList.add(current)

        // Every question whose id matches currentQueId moves under the current heading, duplicates
        // included; if none match, that section is empty.
        var y = 0
        while (y < questionList.size) {
            val que = questionList[y]

            if (currentQueId == que.questionId) {

                viewAllList.add(que)
                questionList.remove(que)
                y--
            }
            y++
        }


        val togo = Question()
        togo.question = getString(R.string.togo)
        viewAllList.add(togo)

        // What is left, neither answered nor current, keeps its original order under the to-go
        // heading.
        for (x in 0 until questionList.size) {
            val que = questionList[x]

            viewAllList.add(que)
        }

        findViewById<ListView>(ViewIds.listViewAll).adapter = ViewAllAdapter(this, viewAllList)


        // With more than six rows, the list moves to the row just before the current heading,
        // which is the last answered question or the history heading.
        if (viewAllList.size > 6) {
            findViewById<ListView>(ViewIds.listViewAll).setSelection(
                viewAllList.indexOf(
                    current
                ) - 1
            )
        }

        findViewById<ListView>(ViewIds.listViewAll).onItemClickListener =
            object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The tapped row's id becomes the stored current question in place of
                    // currentQueId.
                    val que = parent?.getItemAtPosition(position) as Question
                    pref.setCurrentQuestionId(que.questionId)
                    if (pref.getLastScreen() == "ExamActivity") {
                        pref.setLastScreen("ViewAll")
                    }
                    // Save timer elapsed seconds
                    pref.setTimerValue(elapsedSeconds)
                    // Cancelling stops further ticks, so the count saved above is final.
                    timer.cancel()

                    finish()
                }
            }

    }

    fun saveProgressAndExit() {
        // Leaving by back keeps the question that was current on entry.
        pref.setCurrentQuestionId(currentQueId)
        if (pref.getLastScreen() == "ExamActivity") {
            pref.setLastScreen("ViewAll")
        }
        pref.setTimerValue(elapsedSeconds)
        timer.cancel()
        finish()
    }

    fun startTimer() {
        // The timer made in initialize is cancelled before it is replaced.
        timer.cancel()
        timer = Timer()
        // With zero delay the first tick runs at once, so a saved 90 becomes 91 and shows 01:31
        // almost immediately.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // Ticks arrive on the Timer's own thread; posting them to the UI thread keeps the
                // counter and the TextView on one thread.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        elapsedSeconds++
                        updateTimerText() // Update the TextView with the timer data
                    }
                })
            }
        }, 0, 1000) // Update the timer every second (1000 milliseconds)
    }

    fun updateTimerText() {
        // For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 01:02:05; 125
        // seconds gives 02:05 with no hours part.
        val seconds = elapsedSeconds % 60
        val minutes = (elapsedSeconds / 60) % 60
        val hours = elapsedSeconds / 3600

        if (hours == 0) {
            val timerFormat = "%02d:%02d" // Format for MM:SS
            findViewById<TextView>(ViewIds.tvTimer).text =
                String.format(timerFormat, minutes, seconds)
        } else {
            val timerFormat = "%02d:%02d:%02d" // Format for HH:MM:SS
            findViewById<TextView>(ViewIds.tvTimer).text =
                String.format(timerFormat, hours, minutes, seconds)
        }
    }

    // In cases where the user presses the hardware back, ensure progress is saved:
    override fun onBackPressed() {
        // The superclass call only asks for the activity to finish, so the save below still runs.
        super.onBackPressed()
        // Save progress and exit (behaves like Back button)
        saveProgressAndExit()
    }

    // A screen destroyed other than through the exits (rotation, the system ending it) stops its
    // timer too.
    override fun onDestroy() {
        super.onDestroy()
        // Cancelling a Timer that is already cancelled has no effect, so repeating it after an
        // exit does nothing more.
        timer.cancel()
    }
}
