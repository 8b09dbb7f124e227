// Small stand-in for SlimAdapter, written from the app's callers: a RecyclerView.Adapter with one
// view type per registered data class; each row inflates its layout and the injector fills it.
package net.idik.lib.slimadapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import net.idik.lib.slimadapter.viewinjector.DefaultViewInjector;
import net.idik.lib.slimadapter.viewinjector.IViewInjector;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Picks a row's view type as the index of the first registration whose data class matches the
 * item, else the first untyped (lambda) registration, else it throws; that index then selects both
 * the layout inflated and the injector that fills the row. updateData keeps its own copy of the
 * list and either refreshes everything or, with diff on, matches items by equals while treating
 * every matched pair's contents as equal, so a matched item whose fields changed is not rebound.
 */
public class SlimAdapter extends RecyclerView.Adapter<SlimAdapter.SlimViewHolder> {
    private final List<Registration> registrations = new ArrayList<>();
    private List<?> data = Collections.emptyList();
    private boolean diffEnabled;

    public SlimAdapter() {
    }

    public static SlimAdapter create() {
        return new SlimAdapter();
    }

    /**
     * The data class is read from the injector's own onInject(T, ..) method where the class has
     * one (anonymous classes). Lambdas carry no type at run time: their registration takes the
     * items that no typed registration takes, in registration order.
     */
    public <T> SlimAdapter register(int layoutRes, SlimInjector<T> injector) {
        Class<?> type = null;
        for (Method method : injector.getClass().getDeclaredMethods())
            if (method.getName().equals("onInject") && !method.isBridge() && method.getParameterTypes().length == 2)
                type = method.getParameterTypes()[0];
        registrations.add(new Registration(layoutRes, type == Object.class ? null : type, injector));
        return this;
    }

    public SlimAdapter enableDiff() {
        diffEnabled = true;
        return this;
    }

    public SlimAdapter attachTo(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
        return this;
    }

    public SlimAdapter updateData(List<?> newData) {
        final List<?> oldData = data;
        data = newData == null ? Collections.emptyList() : new ArrayList<>(newData);
        if (!diffEnabled) {
            notifyDataSetChanged();
            return this;
        }
        final List<?> current = data;
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldData.size();
            }

            @Override
            public int getNewListSize() {
                return current.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                Object old = oldData.get(oldPosition);
                return old == null ? current.get(newPosition) == null : old.equals(current.get(newPosition));
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                return true;
            }
        }).dispatchUpdatesTo(this);
        return this;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = data.get(position);
        int untyped = -1;
        for (int i = 0; i < registrations.size(); i++) {
            Class<?> type = registrations.get(i).type;
            if (type != null && type.isInstance(item)) return i;
            if (type == null && untyped < 0) untyped = i;
        }
        if (untyped < 0)
            throw new IllegalStateException("No layout registered for " + (item == null ? null : item.getClass()));
        return untyped;
    }

    @Override
    public SlimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SlimViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(registrations.get(viewType).layoutRes, parent, false));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(SlimViewHolder holder, int position) {
        registrations.get(holder.getItemViewType()).injector.onInject(data.get(position), (IViewInjector) holder.injector);
    }

    public static class SlimViewHolder extends RecyclerView.ViewHolder {
        final DefaultViewInjector injector;

        SlimViewHolder(android.view.View itemView) {
            super(itemView);
            injector = new DefaultViewInjector(itemView);
        }
    }

    private static final class Registration {
        final int layoutRes;
        final Class<?> type;
        @SuppressWarnings("rawtypes")
        final SlimInjector injector;

        Registration(int layoutRes, Class<?> type, SlimInjector<?> injector) {
            this.layoutRes = layoutRes;
            this.type = type;
            this.injector = injector;
        }
    }
}
