package allen.zhuantou.lessonplaysum;

import allen.zhuantou.lessondetail.adapter.CommentAdapter;
import allen.zhuantou.lessonplaysum.model.Comment;

import android.content.Context;

import java.util.List;

/**
 * The comments of one period, in the same rows as the lesson's comments.
 */
public class PeriodCommentAdapter extends CommentAdapter {
    public PeriodCommentAdapter(List<Comment> commentList, Context context) {
        super(context, commentList);
    }
}
