/*
 * Binds one download-tab row either to a downloaded TaskBean or to a pending one. Pending rows ask
 * TaskManager for the status, bytes so far and total bytes. The shared FileDownloadListener later
 * calls updateDownloading and updateNotDownloaded on the same holder. The two flags set during
 * binding and updating decide what a click on the action button does.
 */
package allen.zhuantou.tabdownload;

import allen.zhuantou.R;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanberio.third.download.bean.TaskBean;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

/**
 * A row of the downloads tab: the course's name, progress and state. Its button starts, pauses or
 * resumes the download of a pending course, and plays a downloaded one. A pending row is the tag
 * of its download task, through which the download's listener keeps it current.
 */
public class TaskItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView mTvName;
    public ProgressBar mPbTask;
    public TextView mTvStatus;
    public Button mBtAction;
    public Button mBtDelete;
    private TaskBean mBean;
    /**
     * Set by the bind methods; when true, a click plays the course instead of changing the
     * download.
     */
    private boolean mDownloaded;
    /**
     * Set by updateDownloading and cleared by updateNotDownloaded; it picks pause or start on
     * click.
     */
    private boolean mDownloading;
    /**
     * Every task this row starts gets this listener, which the owning fragment supplies.
     */
    private FileDownloadListener mListener;

    public TaskItemViewHolder(View itemView, FileDownloadListener listener) {
        super(itemView);
        mListener = listener;
        mTvName = (TextView) itemView.findViewById(R.id.tv_task_name);
        mPbTask = (ProgressBar) itemView.findViewById(R.id.pb_task);
        mTvStatus = (TextView) itemView.findViewById(R.id.tv_task_status);
        mBtAction = (Button) itemView.findViewById(R.id.bt_task_action);
        mBtDelete = (Button) itemView.findViewById(R.id.bt_task_delete);
        mBtAction.setOnClickListener(this);
    }

    // the room id of TaskManager.getUrl(roomId)
    public static String getRoomId(String url) {
        // Takes the text after the last '/' and drops the last four characters, so
        // ".../rooms/abc.zip" gives "abc". The url must end in ".zip" for the result to be the
        // room id.
        return url.substring(url.lastIndexOf('/') + 1, url.length() - ".zip".length());
    }

    public int getId() {
        return mBean.getId();
    }

    public void bindDownloaded(TaskBean bean) {
        mBean = bean;
        mDownloaded = true;
        mTvName.setText(bean.getName());
        mPbTask.setVisibility(View.GONE);
        mTvStatus.setText("已下载");
        mBtAction.setEnabled(true);
        mBtAction.setText("播放");
    }

    /**
     * Shows the task's state once FileDownloader's service is connected; a task never started
     * starts at once.
     */
    public void bindPending(TaskBean bean) {
        mBean = bean;
        mDownloaded = false;
        mTvName.setText(bean.getName());
        mPbTask.setVisibility(View.VISIBLE);
        TaskManager manager = TaskManager.getInstance();
        manager.setTaskViewHolder(bean.getId(), this);
        // The button stays disabled while the manager is not ready; the row then shows only a
        // loading state.
        mBtAction.setEnabled(manager.isReady());
        if (!manager.isReady()) {
            mTvStatus.setText("加载中");
            mBtAction.setText("下载");
            return;
        }
        int status = manager.getStatus(bean.getId(), bean.getPath());
        // INVALID_STATUS with no task known to the manager means the download never started, so
        // binding starts it straight away.
        if (status == FileDownloadStatus.INVALID_STATUS && manager.getTask(bean.getId()) == null) {
            start();
        } else if (FileDownloadStatus.isIng(status)) {
            // Pending and in-progress states both count as downloading, so the button offers 暂停.
            updateDownloading(status, manager.getSoFar(bean.getId()), manager.getTotal(bean.getId()));
        } else {
            updateNotDownloaded(status, manager.getSoFar(bean.getId()), manager.getTotal(bean.getId()));
        }
    }

    public void updateDownloading(int status, long soFar, long total) {
        mDownloading = true;
        setProgress(soFar, total);
        // Only the progress status shows a percentage; pending shows 等待下载.
        mTvStatus.setText(status == FileDownloadStatus.progress ? "下载中 " + mPbTask.getProgress() + "%" : "等待下载");
        mBtAction.setText("暂停");
    }

    public void updateNotDownloaded(int status, long soFar, long total) {
        mDownloading = false;
        setProgress(soFar, total);
        // error shows 下载失败; any other non-running state shows 已暂停 with the last percentage.
        mTvStatus.setText(status == FileDownloadStatus.error ? "下载失败" : "已暂停 " + mPbTask.getProgress() + "%");
        mBtAction.setText("继续");
    }

    private void setProgress(long soFar, long total) {
        // Multiplies before dividing in long arithmetic to keep precision and avoid int overflow:
        // 512 of 2048 bytes gives 51200 / 2048 = 25. A total of zero or below shows 0.
        mPbTask.setProgress(total > 0 ? (int) (soFar * 100 / total) : 0);
    }

    private void start() {
        BaseDownloadTask task = FileDownloader.getImpl().create(mBean.getUrl()).setPath(mBean.getPath())
                .setCallbackProgressTimes(100).setListener(mListener);
        TaskManager.getInstance().addTaskForViewHolder(task);
        TaskManager.getInstance().setTaskViewHolder(mBean.getId(), this);
        // The manager registers the task and this holder before start, so it already knows them
        // when the download begins.
        task.start();
    }

    @Override
    public void onClick(View v) {
        // Downloaded rows play, running rows pause and all other rows start or resume.
        if (mDownloaded) {
            Intent intent = new Intent(v.getContext(), Playback1vNActivity.class);
            intent.putExtra("roomId", getRoomId(mBean.getUrl()));
            v.getContext().startActivity(intent);
        } else if (mDownloading) {
            // Pausing does not change the row here; the listener's paused callback switches it to
            // 继续.
            FileDownloader.getImpl().pause(mBean.getId());
        } else {
            start();
        }
    }
}
