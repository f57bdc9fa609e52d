/*
 * Each test takes the Robolectric application and the ExamDatabase singleton; restart reruns
 * onCreate to stand in for a new launch and fetches the singleton again. The version markers live
 * in preferences and read -1 when absent. The tests cover the bundled queries, the key-value
 * store, an upgrade that repairs damaged data, and a failed copy that is retried on the next
 * start.
 */
package app.ktk.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.app.ktk.GarmetroApplication;
import com.app.ktk.bean.AppKv;
import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.exam.bean.ExamRuleBean;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.AppUtils;

/**
 * The install/upgrade step GarmetroApplication.onCreate runs (ExamDatabase.initDatabases with the
 * DB_VERSION / LAST_VERSION_CODE markers) and the queries the jobs rest on, on the bundled data.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamDatabaseTest {

    private GarmetroApplication app;
    private ExamDatabase db;

    @Before
    public void setUp() {
        app = (GarmetroApplication) RuntimeEnvironment.getApplication();
        // The application's onCreate has already installed the databases here, as the marker check
        // at the start of the upgrade test relies on.
        db = ExamDatabase.getInstance();
    }

    private int marker(String key) {
        // The -1 default tells a missing marker apart from version 0.
        return AppUtils.getIntPreference(app, key, -1);
    }

    /** The next start of the app, as a new process: statics reset, onCreate run again. */
    private void restart() {
        app.onCreate();
        // Fetched again so the test works on whatever instance the rerun onCreate left.
        db = ExamDatabase.getInstance();
    }

    private void installedVersion(int version) {
        // Both markers set below the current version make the next onCreate treat the install as
        // outdated.
        AppUtils.putInt(app, "DB_VERSION", version);
        AppUtils.putInt(app, "LAST_VERSION_CODE", version);
    }

    private int count(Cursor c) {
        try {
            // A count(*) query gives one row, whose column 0 holds the number; the cursor is
            // closed even when the read fails.
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            c.close();
        }
    }

    @Test
    public void installedDataAnswersTheQueries() {
        List<ExamSubject> subjects = db.getExamSubjects("101");
        int[] ids = new int[subjects.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = subjects.get(i).SubjectID;
        assertArrayEquals("basic subjects first", new int[]{1, 4, 5}, ids);
        assertFalse(db.getExamSubjects("201").isEmpty());

        List<DBAppExamSort> chapters = db.getExamSorts("101", "1");
        assertEquals(3, chapters.size());
        assertEquals(1001, chapters.get(0).getSortID());
        // getExpand is 1 for a chapter with child sorts and 0 for one without.
        assertEquals("1001 has children", 1, chapters.get(0).getExpand());
        assertEquals(1002, chapters.get(1).getSortID());
        assertEquals(0, chapters.get(1).getExpand());
        assertEquals(1003, chapters.get(2).getSortID());
        assertEquals(5, db.getExamSort("101", "1011").getTotalCount());

        assertEquals("1,4", db.findExamRule("101", "1").getSubjectId());
        // Subject 5 is missing from the "1,4" list, so the lookup falls back to the rule that
        // lists no subjects.
        ExamRuleBean fallback = db.findExamRule("101", "5");
        assertEquals("the rule without a subject list", 30, fallback.getRule().getTime());
        assertNull(db.findExamRule("", "1"));

        ExamCode code = new ExamCode();
        code.code = "101";
        ExamSubject subject = subjects.get(0);
        ExamRuleBean rule = db.findExamRule("101", String.valueOf(subject.SubjectID));
        // A generated paper holds exactly as many questions as its rule's total.
        assertEquals(rule.getRule().getTotal(), db.getExamData(code, subject, rule.getSql()).size());
    }

    @Test
    public void keyValuesRoundTripUpdateInPlaceAndExpire() {
        db.putString("current_user_base_code", "101");
        // The Date is the time expiry is checked against; passing null skips the check, as the
        // expired read below shows.
        assertEquals("101", db.getAppValue("current_user_base_code", new Date()));
        db.putString("current_user_base_code", "201");
        assertEquals("201", db.getAppValue("current_user_base_code", null));
        // A count of 1 proves the second put updated the row rather than adding one.
        assertEquals(1, count(db.queryUser("select count(*) from app_kv where app_key = ?", new String[]{"current_user_base_code"})));

        AppKv expired = new AppKv();
        expired.setAppKey("sms_wait");
        expired.setAppVal("60");
        // Expired one second ago, so a read at the current time gets null.
        expired.setAppExp(new Date(System.currentTimeMillis() - 1000));
        db.saveKv(expired);
        assertNull(db.getAppValue("sms_wait", new Date()));
        assertEquals("60", db.getAppValue("sms_wait", null));
    }

    @Test
    public void upgradeRunsUpdateScriptsRecopiesQuestionsAndKeepsUserData() {
        assertEquals(1, marker("DB_VERSION"));
        db.putString("kept", "yes");
        // Damage to the user database and to a question database, to see what the upgrade repairs
        // and what it keeps.
        db.getUserDb().execSQL("DROP INDEX idx_app_kv_key");
        db.openQuestionDb("101").execSQL("DELETE FROM app_exam_base WHERE SortID = 1011");
        installedVersion(0);

        restart();

        assertEquals(1, marker("DB_VERSION"));
        assertEquals(1, marker("LAST_VERSION_CODE"));
        assertEquals("user_update script ran", 1,
                count(db.queryUser("select count(*) from sqlite_master where name = 'idx_app_kv_key'", null)));
        assertEquals("yes", db.getAppValue("kept", null));
        assertEquals("bundled questions copied again", 5, db.getExamSort("101", "1011").getTotalCount());
    }

    @Test
    public void failedCopyLeavesVersionMarkersUnmovedAndNextStartRetries() throws Exception {
        // The databases folder is the parent of the user database file.
        File dir = new File(ExamDatabase.userDbPath).getParentFile();
        // Every handle is closed before the files are deleted.
        db.getUserDb().close();
        for (net.sqlcipher.database.SQLiteDatabase q : db.questionDbs.values()) q.close();
        db.questionDbs.clear();
        for (File f : dir.listFiles()) assertTrue(f.delete());
        assertTrue(dir.delete());
        // A plain file in place of the folder makes the copy fail on the next start.
        assertTrue("a file where the databases folder should be", dir.createNewFile());
        installedVersion(0);

        restart();
        // The markers stay at 0, so the next start tries the install again.
        assertEquals(0, marker("DB_VERSION"));
        assertEquals(0, marker("LAST_VERSION_CODE"));

        // With the file gone, the retry can create the folder and copy the data.
        assertTrue(dir.delete());
        restart();
        assertEquals(1, marker("DB_VERSION"));
        assertEquals(1, marker("LAST_VERSION_CODE"));
        assertEquals(3, db.getExamSubjects("101").size());
    }
}
