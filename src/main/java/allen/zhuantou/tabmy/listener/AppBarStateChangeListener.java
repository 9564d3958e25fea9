/*
 * Turns AppBarLayout scroll offsets into one of three states and reports each change to the
 * abstract onStateChanged, along with how far the bar has collapsed. An offset of zero counts as
 * EXPANDED, an offset that reaches the total scroll range counts as COLLAPSED, and anything in
 * between is IDLE.
 */
package allen.zhuantou.tabmy.listener;

import android.support.design.widget.AppBarLayout;

public abstract class AppBarStateChangeListener implements AppBarLayout.OnOffsetChangedListener {

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so the first offset of zero or of the full range always fires a callback.
     */
    private State mCurrentState = State.IDLE;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float abVerticalOffset = Math.abs(verticalOffset);
        float offsetRange = appBarLayout.getTotalScrollRange();
        // scale runs from 0 when expanded to 1 when collapsed; an offset of -150 with a range of
        // 300 gives 0.5. A range of 0 makes it NaN or infinite.
        float scale = abVerticalOffset / offsetRange;
        if (verticalOffset == 0) {
            if (mCurrentState != State.EXPANDED) {
                onStateChanged(appBarLayout, State.EXPANDED, scale);
            }
            mCurrentState = State.EXPANDED;
        } else if (abVerticalOffset >= offsetRange) {
            if (mCurrentState != State.COLLAPSED) {
                onStateChanged(appBarLayout, State.COLLAPSED, scale);
            }
            mCurrentState = State.COLLAPSED;
        } else {
            // Unlike the two end states, IDLE is reported on every offset change, not only when it
            // is first entered.
            onStateChanged(appBarLayout, State.IDLE, scale);
            mCurrentState = State.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, State state, float scale);

}
