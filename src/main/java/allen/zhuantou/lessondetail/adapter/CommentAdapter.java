/*
 * Shows one item_comment row per Comment in the list passed to the constructor. Each row shows the
 * user's name, the creation time and the text. The adapter keeps a reference to the caller's list
 * rather than a copy. Changes the caller makes to that list appear after a notify call.
 */
package allen.zhuantou.lessondetail.adapter;

import allen.zhuantou.R;
import allen.zhuantou.lessonplaysum.model.Comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The lesson's comments: user, time and text, in rows of one height.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * The caller's list itself; getItemCount and onBindViewHolder read it directly.
     */
    private List<Comment> mCommentList;

    public CommentAdapter(Context context, List<Comment> commentList) {
        mContext = context;
        mCommentList = commentList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the row's layout parameters,
        // and the RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Comment comment = mCommentList.get(position);
        holder.name.setText(comment.getUserName());
        holder.time.setText(comment.getCreateTime());
        holder.content.setText(comment.getContent());
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    /**
     * Holds the three TextViews found once per inflated row, so binding a recycled row does not
     * search the views again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView time;
        TextView content;

        MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
