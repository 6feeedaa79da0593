package kr.co.zalsario.wire.ui.fre.pages;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import org.chromium.base.ThreadUtils;

import unnamed.FreContract;

public abstract class FrePage extends Fragment {

    /**
     * Subclasses override this to do work before the runnable is posted.
     */
    public void postToUiThread(Runnable runnable) {
        ThreadUtils.postOnUiThread(runnable);
    }

    public abstract boolean isContinueEnabled();

    public abstract boolean canSkip();

    /**
     * Null when detached or when the host activity does not implement FreContract.FreView. Callers
     * must check the result.
     */
    @Nullable
    protected final FreContract.FrePresenter getFlowDelegate() {
        if(getActivity() == null || !(getActivity() instanceof FreContract.FreView)) return null;

        return ((FreContract.FreView) getActivity()).getPresenter();
    }

}
