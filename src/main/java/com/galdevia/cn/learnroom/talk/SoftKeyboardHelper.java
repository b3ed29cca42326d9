package com.galdevia.cn.learnroom.talk;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

/**
 * Watches the layout of a root view and reports when the soft keyboard opens or closes. The
 * keyboard counts as open while the visible window frame is more than a quarter of the root
 * view's height shorter than it.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightPx);

        void onSoftKeyboardClosed();
    }

    private View mRootView;
    private boolean isSoftKeyboardOpened;
    private ArrayList<SoftKeyboardStateListener> mListeners;

    public SoftKeyboardHelper(View rootView) {
        mRootView = rootView;
        isSoftKeyboardOpened = false;
        mListeners = new ArrayList<>();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Fires only on a change of state, so repeated layouts with the keyboard open report once.
     */
    @Override
    public void onGlobalLayout() {
        int rootHeight = mRootView.getRootView().getHeight();
        if (rootHeight <= 0) {
            return;
        }
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int heightDiff = rootHeight - visible.height();

        if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4) {
            isSoftKeyboardOpened = true;
            for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff <= rootHeight / 4) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }
}
