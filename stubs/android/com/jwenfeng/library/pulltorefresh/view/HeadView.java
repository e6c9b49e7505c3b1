package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

/**
 * Stand-in for the pull-to-refresh library's HeadView (not served by any Maven registry): the
 * row shown above the content while it is pulled down and while it refreshes.
 */
public interface HeadView {

    /** A pull has started. */
    void begin();

    /** The content is pulled by progress pixels; all is the distance that triggers a refresh. */
    void progress(float progress, float all);

    /** The pull was let go at progress of all pixels and the row goes away. */
    void finishing(float progress, float all);

    /** The refresh runs. */
    void loading();

    /** Back to rest. */
    void normal();

    View getView();
}
