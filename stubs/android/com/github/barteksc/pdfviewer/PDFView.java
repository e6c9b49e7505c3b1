// Stand-in for android-pdf-viewer's PDFView: no renderer on the JVM, so it opens the document and shows its name and page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PDFView extends RelativeLayout {

    private final TextView page;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(final File file) {
        return new Configurator(file.getName()) {
            @Override
            InputStream open() throws IOException {
                return new FileInputStream(file);
            }
        };
    }

    public Configurator fromAsset(final String name) {
        return new Configurator(name) {
            @Override
            InputStream open() throws IOException {
                return getContext().getAssets().open(name);
            }
        };
    }

    public abstract class Configurator {

        private final String name;
        private int defaultPage;

        Configurator(String name) {
            this.name = name;
        }

        abstract InputStream open() throws IOException;

        /** Zero-based. */
        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Swiping turns pages in a renderer; the stand-in shows one page. */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        /** A document that can't be opened throws IllegalStateException. */
        public void load() {
            try {
                // Only checks that the stream opens, on the calling thread; the library loads in
                // the background and passes failures to an error listener instead of throwing.
                open().close();
            } catch (IOException e) {
                throw new IllegalStateException("cannot open " + name, e);
            }
            page.setText(name + "\n第 " + (defaultPage + 1) + " 页");
        }
    }
}
