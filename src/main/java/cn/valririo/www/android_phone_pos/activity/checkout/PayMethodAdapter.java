package cn.valririo.www.android_phone_pos.activity.checkout;

import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkCustomerPayMethod;

/**
 * The checkout's pay method buttons. One method is chosen at a time, or two in multi-select
 * (combined pay), where a third choice replaces the earlier one. The online-pay listener hears when
 * the choice comes to hold an online method and when it no longer does.
 */
public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.Holder> {

    public interface SelectListener {
        /** The method at position was chosen. */
        boolean onSelect(int position);

        /** The method at position was tapped; false keeps the choice as it is. */
        boolean onItemClick(int position);
    }

    public interface OnlinePayListener {
        void onEnter();

        void onExit();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Button button;

        Holder(Button button) {
            super(button);
            this.button = button;
        }
    }

    private final List<SdkCustomerPayMethod> payMethods;
    private final SelectListener selectListener;
    private OnlinePayListener onlinePayListener;
    private final List<Integer> selectedIndexes = new ArrayList<>();
    private boolean multiSelect;
    private boolean selectable = true;
    private boolean online;

    public PayMethodAdapter(List<SdkCustomerPayMethod> payMethods, SelectListener selectListener) {
        this.payMethods = payMethods;
        this.selectListener = selectListener;
    }

    public void setOnlinePayListener(OnlinePayListener onlinePayListener) {
        this.onlinePayListener = onlinePayListener;
    }

    public List<Integer> getSelectedIndexes() {
        return selectedIndexes;
    }

    public boolean containsMethod(SdkCustomerPayMethod payMethod) {
        for (Integer index : selectedIndexes) {
            if (payMethods.get(index).getCode().equals(payMethod.getCode())) {
                return true;
            }
        }
        return false;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Leaving multi-select keeps only the first chosen method. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
        while (!multiSelect && selectedIndexes.size() > 1) {
            selectedIndexes.remove(selectedIndexes.size() - 1);
        }
        updateOnline();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new Button(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.button.setText(payMethods.get(position).getDisplayName());
        holder.button.setSelected(selectedIndexes.contains(position));
        holder.button.setOnClickListener(v -> choose(position));
    }

    @Override
    public int getItemCount() {
        return payMethods.size();
    }

    private void choose(int position) {
        if (!selectable || !selectListener.onItemClick(position) || selectedIndexes.contains(position)) {
            return;
        }
        if (!multiSelect) {
            selectedIndexes.clear();
        } else if (selectedIndexes.size() == 2) {
            selectedIndexes.remove(0);
        }
        selectedIndexes.add(position);
        selectListener.onSelect(position);
        updateOnline();
    }

    /** Tells the online-pay listener when the chosen methods start or stop holding an online one, then redraws. */
    private void updateOnline() {
        boolean nowOnline = false;
        for (Integer index : selectedIndexes) {
            nowOnline |= payMethods.get(index).isOnlinePay();
        }
        if (onlinePayListener != null && nowOnline != online) {
            if (nowOnline) {
                onlinePayListener.onEnter();
            } else {
                onlinePayListener.onExit();
            }
        }
        online = nowOnline;
        notifyDataSetChanged();
    }
}
