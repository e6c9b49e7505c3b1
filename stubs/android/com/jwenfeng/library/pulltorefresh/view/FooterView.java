package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

/**
 * Stand-in for the pull-to-refresh library's FooterView (not served by any Maven registry): the
 * row shown below the content while it is pulled up and while more is loaded.
 */
public interface FooterView {

    /** A pull has started. */
    void begin();

    /** The content is pulled by progress pixels; all is the distance that triggers loading more. */
    void progress(float progress, float all);

    /** The pull was let go at progress of all pixels and the row goes away. */
    void finishing(float progress, float all);

    /** Loading more runs. */
    void loading();

    /** Back to rest. */
    void normal();

    View getView();
}
