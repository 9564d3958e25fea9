/*
 * Lists live periods in PeriodRowAdapter's shared rows. The info line shows the teacher's name,
 * and a tap on the row passes the period to the listener set through setOnLiveListener.
 */
package allen.zhuantou.lessonplaysum;

import allen.zhuantou.lessondetail.model.Period;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Live periods: a tap on the row asks for the play address, "评论" opens the period's comments.
 */
public class PeriodLiveAdapter extends PeriodRowAdapter {
    /**
     * Starts null, so setOnLiveListener must be called before any row is tapped.
     */
    private OnLiveClickListener mOnLiveClickListener;

    public PeriodLiveAdapter(Context context, List<Period> periodList) {
        super(context, periodList);
    }

    @Override
    protected void bindPeriod(MyViewHolder holder, final Period period) {
        holder.info.setText(period.getTeacher_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the period captured for this bind, so a recycled row reports the period it
                // shows now.
                mOnLiveClickListener.onClick(period);
            }
        });
    }

    public void setOnLiveListener(OnLiveClickListener onLiveClickListener) {
        mOnLiveClickListener = onLiveClickListener;
    }

    public interface OnLiveClickListener {
        void onClick(Period period);
    }
}
