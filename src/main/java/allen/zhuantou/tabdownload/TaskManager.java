/*
 * Keeps the app-wide download tasks, split into finished and unfinished lists, and links them to
 * the FileDownloader service. Both lists are loaded from TasksManagerDBController when the single
 * instance is created, then kept in step by addTask and deleteTask. Running BaseDownloadTask
 * objects are tracked by id for the item view holders. A screen calls onCreate to bind the service
 * and onDestroy to drop the listener and tracked tasks.
 */
package allen.zhuantou.tabdownload;

import allen.zhuantou.Constants;
import allen.zhuantou.tabdownload.fragment.DownLoadingFragment;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lanberio.third.download.bean.TaskBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TaskManager {
    /**
     * Fragment given to the last registered connection listener; held weakly so the manager does
     * not keep it alive.
     */
    public static WeakReference<DownLoadingFragment> reference;
    private FileDownloadConnectListener listener;
    private List<TaskBean> downLoadedTaskList = new ArrayList<>();
    private List<TaskBean> unDownloadTaskList = new ArrayList<>();
    /**
     * Running tasks keyed by BaseDownloadTask id, looked up by view holders and by deleteTask.
     */
    private SparseArray<BaseDownloadTask> taskSparseArray = new SparseArray<>();
    private TasksManagerDBController dbController;

    /**
     * Fills both lists from the database once, when getInstance is first called.
     */
    private TaskManager() {
        dbController = new TasksManagerDBController();
        getAllDownloadedTask();
        getAllUnDownloadTask();
    }

    public static TaskManager getInstance() {
        // The holder class is initialised on first access, so the instance is created lazily and
        // once, with JVM class initialisation guarding against concurrent creation.
        return HolderClass.INSTANCE;
    }

    //更新
    public boolean updateTaskStatus(String downUrl, int status) {
        return dbController.updateCourseState(downUrl, status);
    }
    //得到所有已下载的
    public List<TaskBean> getAllDownloadedTask() {
        // Refills the same list object rather than replacing it, so callers that kept the returned
        // list see the fresh contents.
        downLoadedTaskList.clear();
        downLoadedTaskList.addAll(dbController.getDownloadTask());
        return downLoadedTaskList;
    }
    //得到所有未下载的
    public List<TaskBean> getAllUnDownloadTask() {
        unDownloadTaskList.clear();
        unDownloadTaskList.addAll(dbController.getUnDownloadTask());
        return unDownloadTaskList;
    }
    //得到已下载的数量
    public int getDownLoadedCount() {
        // Counts the cached list: the last reload plus later addTask or deleteTask changes.
        return downLoadedTaskList.size();
    }


    //得到未下载的数量
    public int getUnDownLoadCount() {
        return unDownloadTaskList.size();
    }

    public TaskBean getDownLoadedTask(int postion){
        return downLoadedTaskList.get(postion);
    }

    public TaskBean getUnDownLoadTask(int postion){
        return unDownloadTaskList.get(postion);
    }

    public void addTaskForViewHolder(final BaseDownloadTask task) {
        taskSparseArray.put(task.getId(), task);
    }

    public void removeTaskForViewHolder(final int id) {
        taskSparseArray.remove(id);
    }

    public void setTaskViewHolder(final int id, TaskItemViewHolder holder) {
        BaseDownloadTask task = taskSparseArray.get(id);
        if (task != null) {
            task.setTag(holder);
        }
    }

    public BaseDownloadTask getTask(final int id){
        return taskSparseArray.get(id);
    }

    public void releaseTask() {
        taskSparseArray.clear();
    }

    private void registerServiceConnectionListener(final WeakReference<DownLoadingFragment> fragmentWeakReference) {
        reference=fragmentWeakReference;
        // Removes the previous listener so this manager keeps only one registered.
        if (listener != null) {
            FileDownloader.getImpl().removeServiceConnectListener(listener);
        }
        listener = new FileDownloadConnectListener() {
            @Override
            public void connected() {
                // The fragment may be gone by the time the service connects or disconnects; the
                // event is then ignored.
                if (fragmentWeakReference == null
                        || fragmentWeakReference.get() == null) {
                    return;
                }
                fragmentWeakReference.get().postNotifyDataChanged();
            }

            @Override
            public void disconnected() {
                if (fragmentWeakReference == null
                        || fragmentWeakReference.get() == null) {
                    return;
                }
                fragmentWeakReference.get().postNotifyDataChanged();
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(listener);
    }

    private void unregisterServiceConnectionListener() {
        FileDownloader.getImpl().removeServiceConnectListener(listener);
        listener = null;
    }

    public void onCreate(final WeakReference<DownLoadingFragment> fragmentWeakReference) {
        // Binding and listener registration happen only while the service is not connected; if it
        // already is, the listener and reference from an earlier call stay in place.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerServiceConnectionListener(fragmentWeakReference);
        }

    }

    public void onDestroy() {
        // Clears the tracked tasks, but the database-backed lists are kept.
        unregisterServiceConnectionListener();
        releaseTask();
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    private static final class HolderClass {
        private static final TaskManager INSTANCE = new TaskManager();
    }

    public TaskBean getDownLoadedBean(int position) {
        Log.i("lc","size:"+downLoadedTaskList.size());
        return downLoadedTaskList.get(position);
    }

    public TaskBean getTaskById(int id) {
        // Searches finished tasks first, then unfinished ones; returns null when the id is in
        // neither list.
        for (TaskBean bean : downLoadedTaskList) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        for (TaskBean bean : unDownloadTaskList) {
            if (bean.getId() == id) {
                return bean;
            }
        }
        return null;
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }

    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public TaskBean addTask(String roomId, String name) {
        // Builds the url from the room id and the save path from that url, e.g. room 42 gives
        // Constants.OFFLINE_URL followed by 42.zip.
        return addTask(getUrl(roomId), createPath(getUrl(roomId)), name);
    }

    public String getUrl(String roomId) {
        return Constants.OFFLINE_URL + roomId + ".zip";
    }

    public TaskBean addTask(String downloadUrl, String path, String name) {
        TaskBean bean = null;
        // Returns null without touching the database if the url, path or name is empty.
        if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
            // The id depends only on url and path, so adding the same room twice returns the
            // existing bean instead of a new row.
            final int id = FileDownloadUtils.generateId(downloadUrl, path);
            bean = getTaskById(id);
            if (bean == null) {
                bean = dbController.addTask(downloadUrl, path, name);
                if (bean != null) {
                    // A new task always starts in the unfinished list; a null from the database
                    // leaves both lists unchanged.
                    unDownloadTaskList.add(bean);
                }
            }
        }

        return bean;
    }

    public boolean deleteTask(TaskBean bean) {
        boolean flag = false;
        if (bean == null) {
            flag = false;
        } else {
            try {
                // If the database delete returns false or throws, the lists are left as they were
                // and false is returned.
                if (dbController.deleteTask(bean.getUrl())) {
                    downLoadedTaskList.remove(bean);
                    unDownloadTaskList.remove(bean);
                    BaseDownloadTask task = taskSparseArray.get(bean.getId());
                    // 已完成的任务可能没有对应的下载任务
                    if (task != null) {
                        task.pause();
                    }
                    taskSparseArray.remove(bean.getId());
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                flag = false;
            }
        }

        return flag;
    }

    public String createPath(String url) {
        // An empty url gives a null path, which addTask then rejects.
        return TextUtils.isEmpty(url) ? null : FileDownloadUtils.getDefaultSaveFilePath(url);
    }
}
