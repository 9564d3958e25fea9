/*
 * Provides the row layout shared by the live and replay period lists. onBindViewHolder fills the
 * name, the time line and the comment button. It then calls bindPeriod, where each subclass sets
 * the info line and the row's click. The comment button opens PeriodCommentActivity with the
 * period under the "data" extra. The period list is held by reference, not copied.
 */
package allen.zhuantou.lessonplaysum;

import allen.zhuantou.R;
import allen.zhuantou.lessondetail.model.Period;
import allen.zhuantou.lessonplaysum.activity.PeriodCommentActivity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The rows that live and replay periods share: name, time, a line of info, and "评论", which opens
 * the period's comments. Each list fills in the info and what a tap on the row does.
 */
abstract class PeriodRowAdapter extends RecyclerView.Adapter<PeriodRowAdapter.MyViewHolder> {
    /**
     * Protected so subclasses can use it, for example for toasts.
     */
    protected Context mContext;
    private List<Period> mPeriodList;

    PeriodRowAdapter(Context context, List<Period> periodList) {
        mContext = context;
        mPeriodList = periodList;
    }

    /**
     * Called at the end of every bind, after the shared fields are set.
     */
    protected abstract void bindPeriod(MyViewHolder holder, Period period);

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_period_play, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Final so the comment listener below captures this row's period.
        final Period period = mPeriodList.get(position);
        holder.name.setText(period.getPeriod_name());
        // Example: start time "19:00" and end time "20:30" give the start date, a space, then
        // "19:00-20:30".
        holder.time.setText(period.getPeriod_startdate() + " " + period.getPeriod_starttime() + "-" + period.getPeriod_endtime());
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PeriodCommentActivity.class);
                // The "data" key is the name under which the period reaches PeriodCommentActivity.
                intent.putExtra("data", period);
                mContext.startActivity(intent);
            }
        });
        // Runs last, so subclasses can override anything set above for the same holder.
        bindPeriod(holder, period);
    }

    @Override
    public int getItemCount() {
        return mPeriodList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView info;
        TextView comment;
        /**
         * Looked up for every row, though only the replay list sets it up.
         */
        TextView download;

        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            info = (TextView) itemView.findViewById(R.id.tv_info);
            comment = (TextView) itemView.findViewById(R.id.tv_comment);
            download = (TextView) itemView.findViewById(R.id.tv_download);
        }
    }
}
