// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.contract.LinkageProvider;
import java.util.Collections;
import java.util.List;

/** Up to three wheels; changing one level reloads the levels after it from the provider. */
public class LinkageWheelLayout extends LinearLayout {

    private final NumberPicker firstWheel;
    private final NumberPicker secondWheel;
    private final NumberPicker thirdWheel;
    private LinkageProvider provider;
    private List<?> firstData = Collections.emptyList();
    private List<?> secondData = Collections.emptyList();
    private List<?> thirdData = Collections.emptyList();
    private boolean indicatorEnabled = true;
    private int indicatorSize = 1;

    public LinkageWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        firstWheel = addWheel(context);
        secondWheel = addWheel(context);
        thirdWheel = addWheel(context);
        firstWheel.setOnValueChangedListener((picker, oldValue, newValue) -> loadSecond(0));
        secondWheel.setOnValueChangedListener((picker, oldValue, newValue) -> loadThird(0));
    }

    private NumberPicker addWheel(Context context) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setData(LinkageProvider provider) {
        this.provider = provider;
        firstWheel.setVisibility(provider.firstLevelVisible() ? View.VISIBLE : View.GONE);
        thirdWheel.setVisibility(provider.thirdLevelVisible() ? View.VISIBLE : View.GONE);
        firstData = provider.provideFirstData();
        fill(firstWheel, firstData, provider.findFirstIndex(null));
        loadSecond(provider.findSecondIndex(firstWheel.getValue(), null));
    }

    private void loadSecond(int index) {
        secondData = provider.linkageSecondData(firstWheel.getValue());
        fill(secondWheel, secondData, index);
        loadThird(provider.findThirdIndex(firstWheel.getValue(), secondWheel.getValue(), null));
    }

    private void loadThird(int index) {
        thirdData = provider.thirdLevelVisible()
                ? provider.linkageThirdData(firstWheel.getValue(), secondWheel.getValue()) : Collections.emptyList();
        fill(thirdWheel, thirdData, index);
    }

    private static void fill(NumberPicker wheel, List<?> data, int index) {
        String[] labels = new String[Math.max(1, data.size())];
        for (int i = 0; i < labels.length; i++) labels[i] = i < data.size() ? String.valueOf(data.get(i)) : "";
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(index, labels.length - 1)));
    }

    private static Object picked(List<?> data, NumberPicker wheel) {
        return wheel.getVisibility() == View.VISIBLE && wheel.getValue() < data.size() ? data.get(wheel.getValue()) : null;
    }

    public Object getFirstItem() {
        return picked(firstData, firstWheel);
    }

    public Object getSecondItem() {
        return picked(secondData, secondWheel);
    }

    public Object getThirdItem() {
        return picked(thirdData, thirdWheel);
    }

    public void setCyclicEnabled(boolean enabled) {
        firstWheel.setWrapSelectorWheel(enabled);
        secondWheel.setWrapSelectorWheel(enabled);
        thirdWheel.setWrapSelectorWheel(enabled);
    }

    public void setIndicatorEnabled(boolean enabled) {
        indicatorEnabled = enabled;
        applyIndicator();
    }

    /** Thickness of the lines around the selected row, in px. */
    public void setIndicatorSize(int size) {
        indicatorSize = size;
        applyIndicator();
    }

    private void applyIndicator() {
        int height = indicatorEnabled ? indicatorSize : 0;
        firstWheel.setSelectionDividerHeight(height);
        secondWheel.setSelectionDividerHeight(height);
        thirdWheel.setSelectionDividerHeight(height);
    }

    /** NumberPicker draws every row in one colour, so the text colour and the selected colour set the same thing. */
    public void setTextColor(int color) {
        firstWheel.setTextColor(color);
        secondWheel.setTextColor(color);
        thirdWheel.setTextColor(color);
    }

    public void setSelectedTextColor(int color) {
        setTextColor(color);
    }

    // NumberPicker has a fixed three-row flat wheel and no colour for its divider: these looks of the
    // library's own wheel have nothing to apply to.
    public void setIndicatorColor(int color) {
    }

    public void setVisibleItemCount(int count) {
    }

    public void setAtmosphericEnabled(boolean enabled) {
    }

    public void setCurtainEnabled(boolean enabled) {
    }

    public void setCurvedEnabled(boolean enabled) {
    }
}
