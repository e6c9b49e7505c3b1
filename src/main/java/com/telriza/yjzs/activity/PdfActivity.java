/*
 * Shows a PDF bundled in the app assets, opened at the first page with swiping enabled. The title
 * intent extra is used both as the header text and as the asset name: a title of 服务条款 loads
 * 服务条款.pdf.
 */
package com.telriza.yjzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.telriza.kit.tools.HYStatusBarUtil;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;

public class PdfActivity extends BaseActivity{

    private PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pdf);
        initView();
    }

    private void initView() {
        HYStatusBarUtil.setColor(this, ContextCompat.getColor(this,R.color.colorPrimary));
        Intent intent=getIntent();
        String title=intent.getStringExtra("title");
        initBackTitle(title);
        pdfView=(PDFView) findViewById(R.id.pdfview);
        pdfView.fromAsset(title+".pdf")
                .defaultPage(0)
                .enableSwipe(true)
                .load();
    }
}
