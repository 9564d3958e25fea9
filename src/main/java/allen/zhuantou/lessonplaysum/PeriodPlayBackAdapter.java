/*
 * Lists replay periods in PeriodRowAdapter's shared rows. The info line shows replays used against
 * the limit. A tap on the row passes the period to the listener set through
 * setOnOnlineClickListenter. The download button adds the period's offline package task to
 * TaskManager and shows a short toast.
 */
package allen.zhuantou.lessonplaysum;

import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.tabdownload.TaskManager;
import allen.zhuantou.tabdownload.ToastUtils;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Replay periods with their replay count: a tap on the row asks for the play address, "评论"
 * opens the period's comments, "下载" adds its offline package to the downloads.
 */
public class PeriodPlayBackAdapter extends PeriodRowAdapter {
    /**
     * Starts null; the listener must be set before a row is tapped.
     */
    private OnLinePlayClickListener mOnLinePlayClickListener;

    public PeriodPlayBackAdapter(Context context, List<Period> periodList) {
        super(context, periodList);
    }

    @Override
    protected void bindPeriod(MyViewHolder holder, final Period period) {
        // Example: replay times 2 and limit 5 give "回放 2/5".
        holder.info.setText("回放 " + period.getReplayTimes() + "/" + period.getReplayLimits());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnLinePlayClickListener.onClick(period);
            }
        });
        // Shown on every bind, since this list is the one that offers downloads.
        holder.download.setVisibility(View.VISIBLE);
        holder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is keyed by the period's live id and labelled with the period name.
                TaskManager.getInstance().addTask(period.getPeriod_liveid(), period.getPeriod_name());
                ToastUtils.showShortToast(mContext, "已加入下载");
            }
        });
    }

    public void setOnOnlineClickListenter(OnLinePlayClickListener onLinePlayClickListener) {
        mOnLinePlayClickListener = onLinePlayClickListener;
    }

    public interface OnLinePlayClickListener {
        void onClick(Period period);
    }
}
