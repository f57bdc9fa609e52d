package com.app.ktk;

import org.greenrobot.eventbus.EventBus;

import app.ktk.database.ExamDatabase;
import app.util.AppUtils;

import com.app.ktk.bean.UserInfoDefault;

/**
 * Robolectric starts this class instead of GarmetroApplication (it looks for "Test" + the manifest's
 * Application class in the same package). All tests share one JVM and one sandbox class loader,
 * so the process-wide state the app keeps in static fields would otherwise carry over from the
 * previous test (the cached SharedPreferences of the previous test's data folder, the
 * ExamDatabase pointing at its databases, the permission dialog shown there, screens still registered on the EventBus). Each start
 * begins as a fresh process would, then runs the app's own onCreate.
 */
public class TestGarmetroApplication extends GarmetroApplication {

    @Override
    public void onCreate() {
        // Static state from the previous test is cleared before the app's own setup reads it.
        AppUtils.setPreferences(null);
        AppUtils.setPermissionDialog(null);
        UserInfoDefault.mUserInfo = null;
        ExamDatabase old = ExamDatabase.instance;
        // The previous databases are closed while they are still reachable. Once the instance is
        // nulled, nothing refers to them.
        if (old != null) {
            if (old.userDb != null && old.userDb.isOpen()) {
                old.userDb.close();
            }
            for (net.sqlcipher.database.SQLiteDatabase db : old.questionDbs.values()) {
                if (db.isOpen()) {
                    db.close();
                }
            }
        }
        ExamDatabase.instance = null;
        // The static maps are cleared too. Otherwise they would keep the previous test's codes and
        // database paths.
        ExamDatabase.categoryCodes.clear();
        ExamDatabase.questionDbPaths.clear();
        try {
            // EventBus has no public reset. Nulling its static default makes getDefault() build a
            // new bus, so screens registered earlier get no more events.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be reached the start fails loudly, rather than running on a
            // shared bus.
            throw new IllegalStateException(e);
        }
        // Runs last, so the app's own setup sees the cleared state.
        super.onCreate();
    }
}
