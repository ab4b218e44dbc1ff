// Stand-in for AndroidPicker (com.github.gzuliyujiang), which no registry serves: a dialog of
// android.widget.NumberPicker wheels; only the members the app calls.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.view.View;
import com.github.gzuliyujiang.dialog.ModalDialog;
import com.github.gzuliyujiang.wheelpicker.contract.OnLinkagePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.LinkageWheelLayout;

public class LinkagePicker extends ModalDialog {

    private final LinkageWheelLayout wheelLayout;
    private OnLinkagePickedListener onLinkagePickedListener;

    public LinkagePicker(Activity activity) {
        super(activity);
        wheelLayout = new LinkageWheelLayout(activity);
    }

    @Override
    protected View createBodyView() {
        return wheelLayout;
    }

    @Override
    protected void onOk() {
        if (onLinkagePickedListener != null) {
            onLinkagePickedListener.onLinkagePicked(wheelLayout.getFirstItem(), wheelLayout.getSecondItem(), wheelLayout.getThirdItem());
        }
    }

    public final LinkageWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public void setOnLinkagePickedListener(OnLinkagePickedListener onLinkagePickedListener) {
        this.onLinkagePickedListener = onLinkagePickedListener;
    }
}
