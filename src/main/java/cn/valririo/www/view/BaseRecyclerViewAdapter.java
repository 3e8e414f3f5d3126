package cn.valririo.www.view;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * A list adapter over a data list: subclasses make and fill the rows; a tap on a row tells the
 * item click listener its position, unless the subclass sets the row's own click listener. With
 * the footer shown, a last row tells the loading state, and reaching it asks the load-more
 * listener for the next page.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected List<T> mDataList;
    protected RecyclerView mRecyclerView;
    protected OnItemClickListener mOnItemClickListener;
    protected OnItemLongClickListener mOnItemLongClickListener;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;
    private static final int STATE_IDLE = 0, STATE_LOADING = 1, STATE_END = 2, STATE_FAIL = 3;
    private int footerType;
    private boolean showFooter;
    private int loadState = STATE_IDLE;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public BaseRecyclerViewAdapter(List<T> dataList, RecyclerView recyclerView) {
        mDataList = dataList;
        mRecyclerView = recyclerView;
    }

    public abstract int getViewType(int position);

    public abstract RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType);

    public abstract void bindHolder(RecyclerView.ViewHolder holder, int position);

    /** Shows another data list. */
    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** A row's subclass tells this listener of a long press on it. */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /** The footer's look (1: one line of text). */
    public void setFooterType(int footerType) {
        this.footerType = footerType;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        notifyDataSetChanged();
    }

    public boolean isShowFooter() {
        return showFooter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void loadMoreStart() {
        setLoadState(STATE_LOADING);
    }

    /** A page came; the next one is asked for when the footer shows again. */
    public void loadMoreSuccess() {
        setLoadState(STATE_IDLE);
    }

    /** The last page came. */
    public void loadMoreEnd() {
        setLoadState(STATE_END);
    }

    /** The page failed; a tap on the footer asks again. */
    public void loadMoreFail() {
        setLoadState(STATE_FAIL);
    }

    private void setLoadState(int state) {
        loadState = state;
        if (showFooter) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private boolean isFooter(int position) {
        return showFooter && position == getItemCount() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : getViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setPadding(0, 24, 0, 24);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isFooter(position)) {
            bindFooter((TextView) holder.itemView);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        bindHolder(holder, position);
    }

    private void bindFooter(TextView footer) {
        footer.setText(loadState == STATE_END ? R.string.list_no_more
                : loadState == STATE_FAIL ? R.string.fail_loaded : R.string.loading);
        footer.setOnClickListener(loadState == STATE_FAIL ? v -> requestMore() : null);
        // The first page is the screen's own request; the footer asks for the pages after it.
        if (loadState == STATE_IDLE && mDataList != null && !mDataList.isEmpty()) {
            footer.post(this::requestMore);
        }
    }

    private void requestMore() {
        if (onLoadMoreListener != null && loadState != STATE_LOADING && loadState != STATE_END) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        int count = mDataList == null ? 0 : mDataList.size();
        return showFooter ? count + 1 : count;
    }
}
