/*
 * Stores download tasks in one SQLite table whose id comes from FileDownloader for the url and
 * path. addTask inserts rows with INVALID_STATUS, and updateCourseState and deleteTask find rows
 * by url. The two list queries split the table on the completed status. The database opens
 * writable when the object is built, through AppContext.context.
 */
package allen.zhuantou.tabdownload;

import allen.zhuantou.DBYPlayer.AppContext;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanberio.third.download.bean.TaskBean;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The download tasks in SQLite (one row a task, keyed by its FileDownloader id); a task whose
 * status is completed is downloaded, any other is still to download.
 */
public class TasksManagerDBController {
    private static final String TABLE = "tasks";
    private final SQLiteDatabase db;

    public TasksManagerDBController() {
        // getWritableDatabase creates the tasks table through DBHelper.onCreate the first time the
        // database file is opened.
        db = new DBHelper(AppContext.context).getWritableDatabase();
    }

    public boolean updateCourseState(String url, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Matches rows by url, not id; returns true if at least one row changed.
        return db.update(TABLE, values, "url = ?", new String[]{url}) > 0;
    }

    public List<TaskBean> getDownloadTask() {
        return query("status = ?");
    }

    public List<TaskBean> getUnDownloadTask() {
        return query("status <> ?");
    }

    private List<TaskBean> query(String where) {
        List<TaskBean> list = new ArrayList<>();
        // Both where clauses have one placeholder, which is always filled with the completed
        // status. Ordering by rowid lists tasks in the order they were inserted.
        Cursor c = db.query(TABLE, null, where, new String[]{String.valueOf(FileDownloadStatus.completed)}, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                list.add(new TaskBean(c.getInt(c.getColumnIndex("id")), c.getString(c.getColumnIndex("url")),
                        c.getString(c.getColumnIndex("path")), c.getString(c.getColumnIndex("name")),
                        c.getInt(c.getColumnIndex("status"))));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public TaskBean addTask(String url, String path, String name) {
        // generateId gives the same id FileDownloader uses for this url and path, so database rows
        // and downloader tasks share ids.
        int id = FileDownloadUtils.generateId(url, path);
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("url", url);
        values.put("path", path);
        values.put("name", name);
        values.put("status", FileDownloadStatus.INVALID_STATUS);
        // Adding the same url and path twice collides on the primary key; insert then returns -1
        // and the method returns null.
        return db.insert(TABLE, null, values) == -1 ? null
                : new TaskBean(id, url, path, name, FileDownloadStatus.INVALID_STATUS);
    }

    public boolean deleteTask(String url) {
        return db.delete(TABLE, "url = ?", new String[]{url}) > 0;
    }

    private static class DBHelper extends SQLiteOpenHelper {
        DBHelper(Context context) {
            // Schema version 1; onUpgrade is empty, so only the table created by onCreate ever
            // exists.
            super(context, "download_tasks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, path TEXT, name TEXT, status INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
