package com.zalvino.student.db;

import android.content.Context;

import com.zalvino.student.greendao.DaoMaster;
import com.zalvino.student.greendao.DaoSession;

/**
 * Opens the greenDAO database of the exercise temp tables (questions, answer records, record
 * groups) once per process and hands out its session.
 */
public class DaoManager {

    private static final String DB_NAME = "student_exercise.db";

    private static DaoManager instance;

    private final DaoSession daoSession;

    /**
     * Only the first call opens the database; the application context is kept, not the caller.
     */
    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context.getApplicationContext());
        }
        return instance;
    }

    private DaoManager(Context context) {
        // The tables only hold the exercise in progress, so an upgrade may drop them.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
