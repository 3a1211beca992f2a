package com.evtetor.APHR.utility_database;

import app.exam.db.ExamDatabase;

/**
 * The application for every test (robolectric.properties). Robolectric gives each test a new
 * application, but ExamDatabase's static handle outlives it, still open on the earlier test's
 * exam.db: close it, so that the app then opens this test's database as at app start.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        if (ExamDatabase.database != null && ExamDatabase.database.isOpen()) {
            ExamDatabase.database.close();
        }
        super.onCreate();
    }
}
