// Small stand-in for the SteppersView library, written from the app's callers: a vertical stepper.
// Each visible step shows its number, label and sub-label; the current step also shows its
// adapter Fragment, added through the given FragmentManager. Earlier steps can be tapped to go back.
// Labels and the Fragment are refreshed on the next frame, after the caller has updated its state.
package com.github.kubatatami;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class SteppersView extends LinearLayout {

    public interface OnStepChangedListener {
        void onStepChanged(int step);
    }

    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    // Fixed, so the FragmentManager finds the container again when it restores the step Fragment.
    // Far above the ids View.generateViewId() hands out, and outside the resource id range.
    private static final int CONTAINER_ID = 0x00fffff0;
    private static final String FRAGMENT_TAG = "SteppersView.step";

    private final List<OnStepChangedListener> stepChangedListeners = new ArrayList<>();
    private final List<OnStepClickListener> stepClickListeners = new ArrayList<>();
    private final List<Boolean> hidden = new ArrayList<>();
    private final FrameLayout container;
    private final int accentColor;
    private FragmentManager fragmentManager;
    private StepperAdapter adapter;
    private int currentStep;
    private int shownStep = -1;
    private boolean renderPending;
    private final Runnable render = () -> render(true);

    public SteppersView(Context context) {
        this(context, null);
    }

    public SteppersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(CONTAINER_ID);
        TypedValue value = new TypedValue();
        accentColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
                ? value.data : 0xff2196f3;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setAdapter(StepperAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        hidden.clear();
        for (int i = 0; i < adapter.getStepCount(); i++) {
            hidden.add(false);
            addView(createRow(i));
        }
        currentStep = 0;
        shownStep = -1;
        // The container is placed at once (a restored step Fragment needs it); labels and the Fragment come later.
        render(false);
        requestRender();
    }

    public void addOnStepChangedListener(OnStepChangedListener listener) {
        stepChangedListeners.add(listener);
    }

    public void addOnStepClickListener(OnStepClickListener listener) {
        stepClickListeners.add(listener);
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getStepCount() {
        return adapter == null ? 0 : adapter.getStepCount();
    }

    public void setStep(int step) {
        if (step == currentStep) return;
        currentStep = step;
        for (OnStepChangedListener listener : new ArrayList<>(stepChangedListeners))
            listener.onStepChanged(step);
        requestRender();
    }

    public void showStep(int step) {
        hidden.set(step, false);
        requestRender();
    }

    public void hideStep(int step) {
        hidden.set(step, true);
        requestRender();
    }

    /** Moves to the next visible step; which one is decided after the caller's current work. */
    public void nextStep() {
        post(() -> {
            for (int step = currentStep + 1; step < getStepCount(); step++) {
                if (!hidden.get(step)) {
                    setStep(step);
                    return;
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        requestRender();
    }

    private void requestRender() {
        if (renderPending || adapter == null) return;
        renderPending = true;
        post(render);
    }

    private View createRow(final int step) {
        Context context = getContext();
        int dp = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(16 * dp, 12 * dp, 16 * dp, 12 * dp);
        header.setOnClickListener(v -> {
            if (step >= currentStep) return;
            for (OnStepClickListener listener : new ArrayList<>(stepClickListeners)) listener.onStepClick(step);
            setStep(step);
        });
        TextView number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        number.setTextColor(Color.WHITE);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        number.setBackground(circle);
        header.addView(number, new LayoutParams(24 * dp, 24 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(12 * dp, 0, 0, 0);
        TextView label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView subLabel = new TextView(context);
        subLabel.setEllipsize(TextUtils.TruncateAt.END);
        subLabel.setSingleLine();
        texts.addView(label);
        texts.addView(subLabel);
        header.addView(texts);
        row.addView(header);
        return row;
    }

    /** Brings every row up to date; shows the current step's Fragment when the step changed. */
    private void render(boolean withFragment) {
        renderPending = false;
        int number = 0;
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            row.setVisibility(hidden.get(i) ? GONE : VISIBLE);
            if (!hidden.get(i)) number++;
            ViewGroup header = (ViewGroup) row.getChildAt(0);
            TextView numberView = (TextView) header.getChildAt(0);
            ViewGroup texts = (ViewGroup) header.getChildAt(1);
            TextView label = (TextView) texts.getChildAt(0);
            TextView subLabel = (TextView) texts.getChildAt(1);
            numberView.setText(String.valueOf(number));
            ((GradientDrawable) numberView.getBackground()).setColor(i <= currentStep ? accentColor : Color.GRAY);
            label.setTypeface(i == currentStep ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (withFragment) { // setAdapter's own pass reads no labels: the caller's state is not set yet
                label.setText(adapter.getLabel(i));
                String sub = adapter.getSubLabel(i);
                subLabel.setText(sub);
                subLabel.setVisibility(TextUtils.isEmpty(sub) ? GONE : VISIBLE);
            }
            // The current row takes the free height, and shrinks to it when its content is taller.
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    i == currentStep ? 1 : 0));
        }
        if (currentStep == shownStep || currentStep >= getChildCount()) return;
        if (container.getParent() != null) ((ViewGroup) container.getParent()).removeView(container);
        int indent = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        params.leftMargin = indent;
        ((ViewGroup) getChildAt(currentStep)).addView(container, params);
        if (!withFragment || fragmentManager == null || fragmentManager.isDestroyed()) return;
        shownStep = currentStep;
        Fragment old = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (old != null) transaction.remove(old);
        transaction.add(CONTAINER_ID, adapter.getFragment(currentStep), FRAGMENT_TAG).commitNowAllowingStateLoss();
    }
}
