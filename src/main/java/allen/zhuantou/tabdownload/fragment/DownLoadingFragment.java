/*
 * Lists download tasks from TaskManager in one RecyclerView, pending tasks first and downloaded
 * tasks after them. Every row holder gets the fragment's FileDownloadListener. The listener
 * updates only the holder tagged on a task and still bound to its id. When a download completes,
 * the listener unpacks it on the downloader's thread and moves the row into the downloaded
 * section.
 */
package allen.zhuantou.tabdownload.fragment;

import allen.zhuantou.R;
import allen.zhuantou.tabdownload.TaskItemViewHolder;
import allen.zhuantou.tabdownload.TaskManager;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanberio.third.download.bean.TaskBean;
import com.lanberio.util.LanbeRioClient;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载: the courses still downloading (with progress, pause and resume), then the downloaded ones,
 * which play offline. A finished package is unpacked under LanbeRioClient.savePath + roomId.
 */
public class DownLoadingFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private TaskAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText("下载");
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new TaskAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The manager gets a WeakReference, so holding it does not keep the fragment alive after
        // it is gone.
        TaskManager.getInstance().onCreate(new WeakReference<>(this));
        return view;
    }

    // tasks added elsewhere (a replay row) show when the tab comes back
    @Override
    public void onResume() {
        super.onResume();
        postNotifyDataChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postNotifyDataChanged();
        }
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().onDestroy();
        super.onDestroy();
    }

    /**
     * Posts to the UI thread so that callers on other threads can request a refresh; nothing
     * happens when the fragment is detached and has no activity.
     */
    public void postNotifyDataChanged() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private TaskItemViewHolder holderOf(BaseDownloadTask task) {
        TaskItemViewHolder holder = (TaskItemViewHolder) task.getTag();
        // A recycled holder may still be the tag of an older task while bound to another id; such
        // a stale match returns null and the update is dropped.
        return holder != null && holder.getId() == task.getId() ? holder : null;
    }

    private FileDownloadListener mListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TaskItemViewHolder holder = holderOf(task);
            if (holder != null) {
                // Pending is shown as downloading, so the button already offers pause before any
                // bytes arrive.
                holder.updateDownloading(FileDownloadStatus.pending, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TaskItemViewHolder holder = holderOf(task);
            if (holder != null) {
                holder.updateDownloading(FileDownloadStatus.progress, soFarBytes, totalBytes);
            }
        }

        // on FileDownloader's thread, before completed; a package that does not unpack is an error
        @Override
        protected void blockComplete(BaseDownloadTask task) throws Throwable {
            // A url ending "/abc.zip" unpacks into LanbeRioClient.savePath + "abc"; an exception
            // thrown here reaches FileDownloader in place of the completed callback.
            unpack(new File(task.getPath()), new File(LanbeRioClient.savePath + TaskItemViewHolder.getRoomId(task.getUrl())));
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            TaskManager manager = TaskManager.getInstance();
            // Marks the row completed by url, drops the task from the manager and reloads both
            // lists before notifying, so the row moves from the pending section to the downloaded
            // section.
            manager.updateTaskStatus(task.getUrl(), FileDownloadStatus.completed);
            manager.removeTaskForViewHolder(task.getId());
            manager.getAllDownloadedTask();
            manager.getAllUnDownloadTask();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            TaskItemViewHolder holder = holderOf(task);
            if (holder != null) {
                holder.updateNotDownloaded(FileDownloadStatus.paused, soFarBytes, totalBytes);
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            TaskItemViewHolder holder = holderOf(task);
            if (holder != null) {
                // error passes no byte counts, so the row takes them from the task's large-file
                // counters.
                holder.updateNotDownloaded(FileDownloadStatus.error, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    /**
     * Writes each entry under dir at its entry path, overwriting files that exist. Directory
     * entries are created; for file entries the parent folders are made first, because a zip need
     * not list its directories. The ZipFile is closed in finally.
     */
    private static void unpack(File zipFile, File dir) throws IOException {
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                InputStream in = zip.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the entry, which ends the loop; each pass copies
                // up to 8192 bytes.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            }
        } finally {
            zip.close();
        }
    }

    private class TaskAdapter extends RecyclerView.Adapter<TaskItemViewHolder> {
        @Override
        public TaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskItemViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_task, parent, false), mListener);
        }

        @Override
        public void onBindViewHolder(TaskItemViewHolder holder, int position) {
            final TaskManager manager = TaskManager.getInstance();
            final TaskBean bean;
            // Pending tasks take the first positions: with 3 pending and 2 downloaded, position 4
            // maps to downloaded index 4 - 3 = 1.
            if (position < manager.getUnDownLoadCount()) {
                bean = manager.getUnDownLoadTask(position);
                holder.bindPending(bean);
            } else {
                bean = manager.getDownLoadedTask(position - manager.getUnDownLoadCount());
                holder.bindDownloaded(bean);
            }
            holder.mBtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FileDownloader clears its data for the id and path only after the manager
                    // reports the task deleted, and the list is then redrawn.
                    if (manager.deleteTask(bean)) {
                        FileDownloader.getImpl().clear(bean.getId(), bean.getPath());
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count is the pending and downloaded counts added together, matching the
            // split used in onBindViewHolder.
            return TaskManager.getInstance().getUnDownLoadCount() + TaskManager.getInstance().getDownLoadedCount();
        }
    }
}
