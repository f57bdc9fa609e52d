/*
 * Manages the app's local SQLite storage: one plain user database, plus one SQLCipher-encrypted
 * question database per exam category code listed in a bundled JSON resource. The shared singleton
 * first records the category codes and their database paths. initDatabases then copies the bundled
 * database files into place and runs versioned SQL updates over them. Both kinds of connection are
 * opened lazily and cached. Every query goes through queryUser or queryQuestion, which report
 * failures and return null. The public methods read and write key-value settings, exam categories,
 * subjects, rules, practice records and favourites on top of those two query paths.
 */
package app.ktk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.user.session.UserSession;
import app.util.AppUtils;

import com.app.ktk.R;
import com.app.ktk.GarmetroApplication;
import com.app.ktk.bean.AppKv;
import com.app.ktk.bean.DBAppExamSort;
import com.app.ktk.bean.DBSortExerciseInfo;
import com.app.ktk.bean.ExamCode;
import com.app.ktk.bean.ExamCodeBean;
import com.app.ktk.bean.ExamSubject;
import com.app.ktk.exam.bean.ExamData;
import com.app.ktk.exam.bean.ExamRuleBean;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabaseHook;

public class ExamDatabase {
    /**
     * Absolute path of user.sqlite in the app's database directory; set by the constructor and
     * read by initDatabases and getUserDb.
     */
    static public String userDbPath;
    /**
     * Parallel to categoryCodes: entry i is the file path for the question database of
     * categoryCodes entry i, so the two lists must always grow together.
     */
    static public List<String> questionDbPaths = new ArrayList<>();
    /**
     * Category codes in the order they appear in the bundled category JSON; each code names a
     * question_<code>.sqlite file and a question_<code> raw resource.
     */
    static public List<String> categoryCodes = new ArrayList<>();
    /**
     * Lazily created by getInstance; volatile so the double-checked locking there publishes a
     * fully built object to other threads.
     */
    public static volatile ExamDatabase instance;
    public SQLiteDatabase userDb;// user.sqlite
    /**
     * Open SQLCipher connections keyed by category code; filled by openQuestionDb and emptied per
     * code by initDatabases before it replaces that file.
     */
    public Map<String, net.sqlcipher.database.SQLiteDatabase> questionDbs = new HashMap<>();


    /**
     * Double-checked locking: the unsynchronized check avoids taking the lock once the instance
     * exists, and the second check inside the lock stops two threads that both saw null from each
     * building one.
     */
    public static ExamDatabase getInstance() {
        if (instance == null) {
            synchronized (ExamDatabase.class) {
                if (instance == null) {
                    instance = new ExamDatabase();
                }
            }
        }
        return instance;
    }

    public ExamDatabase() {
        userDbPath = GarmetroApplication.instance.getDatabasePath("user.sqlite").getAbsolutePath();
        // Reads the bundled category list; each entry holds a group of ExamCode items, and only
        // their code values are kept.
        List<ExamCodeBean> list = (List<ExamCodeBean>) AppUtils.parseJsonList(AppUtils.readRawResource(GarmetroApplication.instance, R.raw.ktk_category, "utf-8"), new TypeToken<ArrayList<ExamCodeBean>>() {});
        if (list != null && list.size() > 0) {
            for (ExamCodeBean ecb : list) {
                if (ecb != null) {
                    List<ExamCode> datas = ecb.data;
                    if (datas != null && datas.size() > 0) {
                        for (ExamCode d : datas) {
                            if (d != null) {
                                String code = d.code;
                                // Entries with a null code are skipped, so a code and its path are
                                // always added together and the two static lists keep the same
                                // length and order.
                                if (code != null) {
                                    categoryCodes.add(code);
                                    // For example, code 101 yields the path of question_101.sqlite
                                    // in the app database directory.
                                    questionDbPaths.add(GarmetroApplication.instance.getDatabasePath("question_" + d.code + ".sqlite").getAbsolutePath());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Overwrites the file at dbPath with the bytes of a raw resource. A file already there is
     * deleted first; otherwise missing parent directories are created. An empty path or a failed
     * file creation throws before any copying starts.
     */
    public final void copyRawResource(Context context, String dbPath, int rawId) throws Exception {
        if (TextUtils.isEmpty(dbPath)){
            throw  new Exception("copy file path is null!");
        }
        File f = new File(dbPath);
        if (f.exists()) {
            f.delete();
        } else {
            File filePath = f.getParentFile();
            if (filePath != null && !filePath.exists()) {
                filePath.mkdirs();
            }
        }
        try {
            f.createNewFile();
        } catch (IOException ex) {
            throw  new Exception("copy file "+ dbPath +" create failed!:"+ Log.getStackTraceString(ex));
        }
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getApplicationContext().getResources().openRawResource(rawId);
            fos = new FileOutputStream(dbPath);
            byte[] buffer = new byte[1024];
            int count = 0;
            // Copies in 1 KB chunks until read returns 0 or -1; each write passes count so a short
            // last chunk is written without stale buffer bytes.
            while ((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns true only when the user database exists and every question database that has a
     * bundled resource was copied. The user database is copied only when absent, so its stored
     * data survives restarts. Each question database with a resource is copied again on every
     * call, replacing the local file. Both copy paths then apply pending SQL updates.
     */
    public boolean initDatabases() {
        Context context = GarmetroApplication.instance;
        boolean user = false;
        File userDb = new File(userDbPath);
        if (!userDb.exists()) {
            try {
                copyRawResource(context, userDbPath, R.raw.user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Re-checked after the copy attempt, because a failed copy only prints its exception and
        // leaves no file.
        if (userDb.exists()) {
            applyDbUpdates(context, 1);
            user = true;
        }
        // false as soon as one bundled question database could not be copied
        boolean questions = true;
        int resourceQID = 0;
        for (int i = 0; i < questionDbPaths.size(); i++) {
            String questionDbPath = questionDbPaths.get(i);
            String categoryCode = categoryCodes.get(i);
            // A zero identifier means no raw resource exists for this category; that category is
            // then left alone and does not make the result false.
            resourceQID = context.getResources().getIdentifier("question_" + categoryCode, "raw", context.getPackageName());
            if (resourceQID != 0) {
                File questionDb = new File(questionDbPath);
                // A connection still open on the file being replaced would go on reading the old,
                // deleted copy, so it is closed and dropped from the cache first.
                net.sqlcipher.database.SQLiteDatabase openDb = questionDbs.remove(categoryCode);
                if (openDb != null && openDb.isOpen()) {
                    openDb.close();
                }
                try {
                    copyRawResource(context, questionDbPath, resourceQID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (questionDb.exists()) {
                    // Each call updates every category's database, not only the file just copied,
                    // because applyDbUpdates with type 0 loops over all category codes.
                    applyDbUpdates(context, 0);
                } else {
                    questions = false;
                }
            }
        }
        return user && questions;
    }

    /**
     * Stores a plain string under key with the default expiry chosen by saveKv.
     */
    public void putString(String key, String value) {
        AppKv appKv = new AppKv();
        appKv.setAppKey(key);
        appKv.setAppVal(value);

        saveKv(appKv);
    }


    /**
     * Returns the sort row together with its number of questions in app_exam_base, or null when no
     * row matches or the query fails. A sort with no questions has no row in the grouped subquery,
     * so the join drops it and null is returned.
     */
    public DBAppExamSort getExamSort(String categoryId, String sortID) {
        DBAppExamSort dbAppExamSort = null;
        String sql = "select s.SortID,s.title,s.ParentID,s.expand,s.CategoryID,m.totalCount from app_exam_sort s,(select SortID,count(1) totalCount from app_exam_base group by SortID) m where s.SortID = m.SortID and s.SortID = "
                + sortID;
        Cursor cursor = queryQuestion(categoryId, sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The SortID filter leaves at most one row in practice; if more came back,
                    // each would replace the previous object and the last would be returned.
                    do {
                        dbAppExamSort = new DBAppExamSort();
                        dbAppExamSort.setSortID(cursor.getInt(cursor.getColumnIndex("SortID")));
                        dbAppExamSort.setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
                        dbAppExamSort.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        dbAppExamSort.setExpand(cursor.getInt(cursor.getColumnIndex("expand")));
                        dbAppExamSort.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
                        dbAppExamSort.setTotalCount(cursor.getInt(cursor.getColumnIndex("totalCount")));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return dbAppExamSort;
    }

    /**
     * Returns the cached open connection for code, or opens and caches a new one. Returns null
     * without opening anything when the file does not exist, which queryQuestion and
     * applyDbUpdates must handle.
     */
    public final net.sqlcipher.database.SQLiteDatabase openQuestionDb(String code) {
        net.sqlcipher.database.SQLiteDatabase db = questionDbs.get(code);
        if (db != null && db.isOpen()) {
            return db;
        }
        String dbFilePath = GarmetroApplication.instance.getDatabasePath("question_" + code + ".sqlite").getAbsolutePath();
        File file = new File(dbFilePath);
        if (!file.exists()) {
            return null;
        }

        db = net.sqlcipher.database.SQLiteDatabase.openDatabase(dbFilePath, "YOUR_DATABASE_PASSWORD", null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE, new SQLiteDatabaseHook() {
            public void preKey(net.sqlcipher.database.SQLiteDatabase database) {
            }

            public void postKey(net.sqlcipher.database.SQLiteDatabase database) {
            }
        }, new net.sqlcipher.DatabaseErrorHandler() {
            @Override
            public void onCorruption(net.sqlcipher.database.SQLiteDatabase sqLiteDatabase) {
                // On corruption, initDatabases copies the bundled question databases over the
                // local files again and closes and removes their cached connections first.
                ExamDatabase.getInstance().initDatabases();
            }
        });
        // Write-ahead logging is turned off for question databases, while the user database in
        // getUserDb opens with it on.
        db.disableWriteAheadLogging();
        questionDbs.put(code, db);
        return db;

    }

    /**
     * Runs versioned SQL from a bundled JSON object whose keys are version numbers and whose
     * values hold semicolon-separated statements. Type 0 targets every question database, type 1
     * the user database, and any other value reads no file, so the parse finds nothing to run.
     * Only entries whose key is greater than the stored DB_VERSION preference are applied; for
     * example, with DB_VERSION 3 and keys 2, 4 and 5, keys 4 and 5 run. When the preference is
     * unset (-1), every entry is skipped.
     */
    public final void applyDbUpdates(Context context, int dbType) {
        String filecontent = "";
        if (dbType == 0) {
            filecontent = AppUtils.readRawResource(context,R.raw.question_update,"utf-8");
        } else if (dbType == 1) {
            filecontent = AppUtils.readRawResource(context,R.raw.user_update,"utf-8");
        }
        JsonObject updates = (JsonObject) AppUtils.parseJson(filecontent, JsonObject.class);
        if (updates != null) {
            for (Map.Entry<String, JsonElement> entry : updates.entrySet()) {
                // Read again for every entry, so the comparison uses whatever value the preference
                // holds at that moment.
                int version = AppUtils.getIntPreference(context, "DB_VERSION", -1);
                if (version == -1 || AppUtils.parseIntSafe(entry.getKey()) <= version) {
                    continue;
                }

                String sqlString = updates.get(entry.getKey()).getAsString();
                if (!AppUtils.isNullOrEmptyString(sqlString)) {
                    // Splitting on every semicolon means a semicolon inside a string literal would
                    // also split the statement.
                    String[] statements = sqlString.split(";");
                    for (String sql : statements) {
                        // Each statement has its own try, so one failing statement is logged and
                        // the rest of the update still runs.
                        try {
                            if (!AppUtils.isNullOrEmptyString(sql)) {
                                if (dbType == 0) {
                                    for (String dbName : categoryCodes) {
                                        net.sqlcipher.database.SQLiteDatabase db = openQuestionDb(dbName);
                                        // openQuestionDb returns null when the category file is
                                        // missing; that category is skipped, the others still
                                        // get the statement.
                                        if (db != null) {
                                            db.execSQL(sql);
                                        }
                                    }
                                } else if (dbType == 1) {
                                    getUserDb().execSQL(sql);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the stored string for key, or null when the key is absent, the record has expired at
     * now, or the read failed.
     */
    public String getAppValue(String key, Date now) {
        String appVal = null;
        AppKv appKv = getKv(key, now);
        if (appKv != null) {
            appVal = appKv.getAppVal();
        }
        return appVal;
    }


    /**
     * Finds the rule for a category code and subject from the bundled rule list. A rule whose
     * comma-separated subject list contains subjectId wins; otherwise the first rule for the code
     * with no subject list is used. For example, subject 2 matches a rule listing 1,2, and subject
     * 7 then falls back to the code's subject-less rule. Returns null when either argument is
     * empty or nothing matches.
     */
    public ExamRuleBean findExamRule(String code, String subjectId) {
        ExamRuleBean rule = null;
        if (!AppUtils.isNullOrEmptyString(code) && !AppUtils.isNullOrEmptyString(subjectId)) {
            List<ExamRuleBean> list = (List<ExamRuleBean>) AppUtils.parseJsonList(AppUtils.readRawResource(GarmetroApplication.instance,R.raw.exam_rule,"utf-8"),new TypeToken<ArrayList<ExamRuleBean>>(){});
            try {
                if (list != null && list.size() > 0) {
                    for (ExamRuleBean efcb : list) {
                        // A rule with no subject list matches no subject here; it can still be
                        // the fallback below.
                        List<String> subjectIds = new ArrayList<>(Arrays.asList(AppUtils.toStringOrEmpty(efcb.getSubjectId()).split(",")));
                        if (efcb.getCode().equals(code) && subjectIds.contains(subjectId)) {
                            rule = efcb;
                            break;
                        }
                    }
                }
                // If the parsed list is null, this loop throws, the catch logs it, and null is
                // returned.
                if(rule==null){
                    for (ExamRuleBean efcb : list) {
                        if (efcb.getCode().equals(code) && AppUtils.isNullOrEmptyString(efcb.getSubjectId())) {
                            rule = efcb;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rule;
    }
    /**
     * Opens user.sqlite on first use and keeps the connection for later calls. Returns null when
     * the file is missing; callers that use the result directly then throw, which queryUser and
     * execUserSql catch and report.
     */
    public final SQLiteDatabase getUserDb() {
        if (userDb != null && userDb.isOpen()) {
            return userDb;
        }
        File file = new File(userDbPath);
        if (!file.exists()) {
            return null;
        }
        userDb = SQLiteDatabase.openDatabase(userDbPath, null, SQLiteDatabase.ENABLE_WRITE_AHEAD_LOGGING, new android.database.DatabaseErrorHandler(){
            @Override
            public void onCorruption(SQLiteDatabase sqLiteDatabase) {
                ExamDatabase.getInstance().initDatabases();
            }
        });
        return userDb;
    }

    /**
     * Runs a query on the user database. Any failure, including a missing database, is sent to
     * reportSqlError and gives null, so every caller must check for null before using the cursor.
     */
    public final Cursor queryUser(String sql, String[] args) {
        Cursor cursor = null;
        try {
            cursor = getUserDb().rawQuery(sql, args);
        } catch (Exception e) {
            reportSqlError(sql, e);
        }

        return cursor;
    }

    /**
     * Same contract as queryUser for one category's question database. When openQuestionDb returns
     * null, the resulting NullPointerException is caught and reported like a SQL error and null is
     * returned.
     */
    public final Cursor queryQuestion(String code, String sql, String[] args) {
        net.sqlcipher.Cursor cursor = null;
        try {
            cursor = openQuestionDb(code).rawQuery(sql, args);
        } catch (Exception e) {
            reportSqlError(sql, e);
        }
        return cursor;
    }

    /**
     * Runs a write statement on the user database, binding args when given. Empty SQL is ignored,
     * and failures are reported, not thrown.
     */
    public void execUserSql(String sql, Object[] args) {
        if (AppUtils.isNullOrEmptyString(sql)) {
            return;
        }
        try {
            if (args != null) {
                getUserDb().execSQL(sql, args);
            } else {
                getUserDb().execSQL(sql);
            }
        } catch (Exception e) {
            reportSqlError(sql, e);
        }
    }

    /**
     * Deserializes the stored JSON value of key into classOfT with Gson; a missing, expired or
     * empty value gives null.
     */
    public Object getObject(String key, Date now, Class classOfT) {
        AppKv appKv = getInstance().getKv(key, now);
        if (appKv != null && !AppUtils.isNullOrEmptyString(appKv.getAppVal())) {
            return new Gson().fromJson(appKv.getAppVal(), classOfT);
        }
        return null;
    }

    /**
     * Reads one key-value record from app_kv. The timestamp columns hold epoch milliseconds as
     * text and become Date objects. With now given and an expiry earlier than now the record
     * counts as absent; for example, an expiry of 1000 ms is already past for any current date.
     * Passing null for now skips the expiry check.
     */
    public AppKv getKv(String key, Date now) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        AppKv appKv = null;
        Cursor cursor = queryUser("select * from app_kv where app_key = ?", new String[]{key});
        if (cursor != null) {
            try {
                // Returning here still runs the finally block, so the cursor is closed on this
                // path too.
                if (!cursor.moveToFirst()) {
                    return null;
                }
                long id = cursor.getLong(cursor.getColumnIndex("id"));
                String val = cursor.getString(cursor.getColumnIndex("app_val"));
                String expStr = cursor.getString(cursor.getColumnIndex("app_exp"));
                String cdtStr = cursor.getString(cursor.getColumnIndex("app_cdt"));
                String udtStr = cursor.getString(cursor.getColumnIndex("app_udt"));
                if (now != null && !TextUtils.isEmpty(expStr) && now.after(new Date(Long.parseLong(expStr)))) {
                    // 数据过期了
                    return null;
                }
                appKv = new AppKv();
                appKv.setId(id);
                appKv.setAppKey(key);
                appKv.setAppVal(val);
                if (!AppUtils.isNullOrEmptyString(cdtStr)) {
                    appKv.setAppCdt(new Date(Long.parseLong(cdtStr)));
                }
                if (!AppUtils.isNullOrEmptyString(udtStr)) {
                    appKv.setAppUdt(new Date(Long.parseLong(udtStr)));
                }
            } finally {
                cursor.close();
            }
        }
        return appKv;
    }

    /**
     * Serializes obj to JSON with Gson and stores it like a string value.
     */
    public void putObject(String key, Object obj) {
        String rawVal = new Gson().toJson(obj);
        AppKv appKv = new AppKv();
        appKv.setAppKey(key);
        appKv.setAppVal(rawVal);

        saveKv(appKv);
    }


    /**
     * Inserts the record or, when a row with the same key exists, updates its value, expiry and
     * update time while keeping its creation time. Without an expiry the record gets one 100 years
     * from now, and the record passed in is changed to carry it. An id of 0 after the lookup, also
     * the result when the lookup fails, means no row was found and leads to an insert.
     */
    public void saveKv(AppKv appKv) {
        int id = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("select id from app_kv ");
        sb.append(" where app_key=?");
        Cursor cursor = queryUser(sb.toString(), new String[]{appKv.getAppKey()});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        if (appKv.getAppExp() == null) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, 100);
            appKv.setAppExp(cal.getTime());
        }
        long now = new Date().getTime();
        if (id == 0) {
            StringBuilder sql = new StringBuilder();
            sql.append("insert into app_kv (app_key,app_val,app_exp,app_cdt,app_udt) values(?,?,");
            // The expiry and time values are numbers, appended straight into the SQL text; only
            // the key and value are bound as parameters.
            sql.append(appKv.getAppExp().getTime()).append(",").append(now).append(",").append(now);
            sql.append(")");
            execUserSql(sql.toString(), new Object[]{appKv.getAppKey(), appKv.getAppVal()});
        } else {
            StringBuilder sql = new StringBuilder();
            sql.append("update app_kv set app_val = ?,app_exp = ").append(appKv.getAppExp().getTime()).append(" ,app_udt = ").append(now).append(" where id = ?");
            execUserSql(sql.toString(), new Object[]{appKv.getAppVal(), id});
        }
    }

    /**
     * Sends the failing SQL and the exception message, prefixed with the device id, to the Bugly
     * crash report service as a caught exception, so the app keeps running.
     */
    public final void reportSqlError(String sql, Exception e) {
        String errMsg = AppUtils.getDeviceId(GarmetroApplication.instance) + "sql执行失败：sql:" + sql + "，原因：" + e.getMessage();
        if (!AppUtils.isNullOrEmptyString(errMsg)) {
            CrashReport.postCatchedException(new Exception(errMsg));
        }
    }

    /**
     * Returns the subjects of one category, those with the higher basic value first and then by
     * SubjectID. An empty list means no rows or a failed query.
     */
    public List<ExamSubject> getExamSubjects(String code) {
        List<ExamSubject> subjects = new ArrayList<>();
        Cursor cursor = queryQuestion(code, "select * from app_exam_subject order by basic desc,SubjectID asc", null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ExamSubject dbExamSubject = new ExamSubject();
                        dbExamSubject.SubjectID = cursor.getInt(cursor.getColumnIndex("SubjectID"));
                        dbExamSubject.title = cursor.getString(cursor.getColumnIndex("title"));
                        dbExamSubject.basic = cursor.getInt(cursor.getColumnIndex("basic"));
                        subjects.add(dbExamSubject);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return subjects;
    }

    /**
     * Returns the direct children of parentId within one category's sort tree, ordered by SortID;
     * an empty list means none or a failed query.
     */
    public List<DBAppExamSort> getExamSorts(String categoryId, String parentId) {
        List<DBAppExamSort> list = new ArrayList<>();

        String sql = "select * from app_exam_sort where ParentID = " + parentId + " order by SortID asc";
        Cursor cursor = queryQuestion(categoryId, sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        DBAppExamSort bean = new DBAppExamSort();
                        bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        bean.setSortID(cursor.getInt(cursor.getColumnIndex("SortID")));
                        bean.setParentID(cursor.getInt(cursor.getColumnIndex("ParentID")));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        bean.setExpand(cursor.getInt(cursor.getColumnIndex("expand")));
                        bean.setCategoryID(cursor.getInt(cursor.getColumnIndex("CategoryID")));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Counts the practice records for a sort, code and subject in the user database. Two scalar
     * subqueries give one row holding the total and the number whose stored answer equals the
     * user's answer. The wrong count is their difference; for example, 10 records with 7 matches
     * give 3 wrong. Returns null only when the query fails.
     */
    public DBSortExerciseInfo getSortExerciseInfo(String code, String subjectId, int sortId) {
        DBSortExerciseInfo exerciseInfo = null;
        String sql = "select (select count(*) from app_exam_lx where BaseDa = UserDa and SortID = " + sortId + " and Code = " + code + " and SubjectID = " + subjectId + ") RightCount,(select count(*) from app_exam_lx where SortID = " + sortId + " and Code = " + code + " and SubjectID = " + subjectId + ") AllCount";
        Cursor cursor = queryUser(sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        exerciseInfo = new DBSortExerciseInfo();
                        exerciseInfo.allCount = cursor.getInt(cursor.getColumnIndex("AllCount"));
                        exerciseInfo.rightCount = cursor.getInt(cursor.getColumnIndex("RightCount"));
                        exerciseInfo.wrongCount = exerciseInfo.allCount - exerciseInfo.rightCount;
                    } while (cursor.moveToNext());
                }

            } finally {
                cursor.close();
            }
        }
        return exerciseInfo;
    }

    /**
     * Runs caller-supplied SQL against the category's question database after putting the subject
     * id in place of every {subjectId} placeholder. For example, SubjectID = {subjectId} with
     * subject 3 becomes SubjectID = 3. The SQL must return the BaseID, SortID, da, tx and fen
     * columns.
     */
    public ArrayList<ExamData> getExamData(ExamCode code, ExamSubject subject, String sql) {
        ArrayList<ExamData> exams = new ArrayList<>();
        if (null == code || null == subject || null == sql) {
            return exams;
        }
        sql = sql.replace("{subjectId}", String.valueOf(subject.SubjectID));
        Cursor cursor = queryQuestion(code.code, sql, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        ExamData examData = new ExamData();
                        examData.baseId = cursor.getInt(cursor.getColumnIndex("BaseID"));
                        examData.sortId = cursor.getInt(cursor.getColumnIndex("SortID"));
                        examData.da = cursor.getString(cursor.getColumnIndex("da"));
                        examData.tx = cursor.getInt(cursor.getColumnIndex("tx"));
                        // fen is read as a double, so a stored 0.1 arrives as exactly 0.1.
                        examData.fen = BigDecimal.valueOf(cursor.getDouble(cursor.getColumnIndex("fen")));
                        exams.add(examData);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return exams;
    }

    /**
     * True when the default session's favourites table has a row for this code, subject and
     * question. A null argument or a base id of 0 returns false without querying, and a failed
     * query also gives false.
     */
    public boolean isCollected(ExamCode code, ExamSubject subject, int baseId) {
        boolean isCollected = false;
        if (null == code || null == subject || 0 == baseId) {
            return isCollected;
        }
        StringBuilder sql = new StringBuilder();
        sql.append("select id from app_exam_collect where SQH= ").append(UserSession.defaultSqh);
        sql.append(" and Code = ").append(code.code).append(" and SubjectID = ").append(subject.SubjectID);
        sql.append(" and BaseID = ").append(baseId);
        Cursor cursor = queryUser(sql.toString(), null);
        int id = 0;
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    id = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        if (id != 0) {
            isCollected = true;
        }
        return isCollected;
    }

    /**
     * Deletes the default session's practice records for the given questions of one code and
     * subject. The base ids are joined with commas and the trailing comma is removed; for example,
     * ids 5 and 9 become 5,9 inside the IN list.
     */
    public void deleteExamData(ExamCode code, ExamSubject subject, ArrayList<ExamData> data) {
        if (null == code || null == subject || null == data) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (ExamData examData : data) {
            builder.append(examData.baseId);
            builder.append(",");
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("delete from app_exam_lx where SQH = ").append(UserSession.defaultSqh).append(" and ").append("Code = ");
        sb.append(code.code).append(" and SubjectID = ").append(subject.SubjectID).append(" and BaseID in (");
        sb.append(builder.toString()).append(")");
        execUserSql(sb.toString(), null);
    }
}
