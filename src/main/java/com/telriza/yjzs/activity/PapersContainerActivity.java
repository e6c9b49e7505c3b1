/*
 * Hosts three PapersFragment lists in one container and switches between them with three tab
 * labels. currentType holds the selected index, and showFragment turns it into label colours,
 * hides the other two fragments, and adds or shows the chosen one. Each fragment is created lazily
 * with its own resourceId argument. The title-bar refresh button and the search box both act on
 * whichever fragment is currently visible, calling getData(true) or search after showing its
 * progress dialog.
 */
package com.telriza.yjzs.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.fragment.PapersFragment;

/**
 * 类的介绍: 知识学习列表
 */
public class PapersContainerActivity extends BaseActivity {
    private TextView lv_kpzs, lv_zcfg, lv_gfgc;
    private EditText et_search;

    private FragmentManager fragmentManager;
    /**
     * Cached fragment references. initView first looks them up by tag, so fragments the
     * FragmentManager recreated are reused instead of being added a second time.
     */
    private PapersFragment kpzsFragment, zcfgFragment, gfgcFragment;
    /**
     * Selected tab index. It is not saved, so a recreated activity starts on index 0 again.
     */
    private int currentType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_papers_container);
        init();
    }

    public void init() {
        initTitle();
        initView();
        showFragment(currentType);
    }

    public void initTitle() {
        new TitleBuilder(this).setTitleText("知识学习列表")
                .setLeftImage(R.mipmap.back_icon)
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setRightImage(R.mipmap.ic_refresh)
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refresh goes to the first of the three fragments that is visible. If
                        // none is visible, for example before any has been added, the click does
                        // nothing.
                        if (kpzsFragment != null && kpzsFragment.isVisible()) {
                            kpzsFragment.showProgressDialog();
                            kpzsFragment.getData(true);
                        } else if (zcfgFragment != null && zcfgFragment.isVisible()) {
                            zcfgFragment.showProgressDialog();
                            zcfgFragment.getData(true);
                        } else if (gfgcFragment != null && gfgcFragment.isVisible()) {
                            gfgcFragment.showProgressDialog();
                            gfgcFragment.getData(true);
                        }
                    }
                }).build();
    }

    private void initView() {
        lv_kpzs = (TextView) findViewById(R.id.lv_kpzs);
        lv_zcfg = (TextView) findViewById(R.id.lv_zcfg);
        lv_gfgc = (TextView) findViewById(R.id.lv_gfgc);
        et_search = (EditText) findViewById(R.id.et_search);

        fragmentManager = getSupportFragmentManager();
        kpzsFragment = (PapersFragment) fragmentManager.findFragmentByTag("kpzs");
        zcfgFragment = (PapersFragment) fragmentManager.findFragmentByTag("zcfg");
        gfgcFragment = (PapersFragment) fragmentManager.findFragmentByTag("gfgc");
        lv_kpzs.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           // Each label stores its index and redraws. Tapping the
                                           // current tab again just shows the same fragment once
                                           // more.
                                           currentType = 0;
                                           showFragment(currentType);
                                       }
                                   }
        );
        lv_zcfg.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           currentType = 1;
                                           showFragment(currentType);
                                       }
                                   }
        );
        lv_gfgc.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           currentType = 2;
                                           showFragment(currentType);
                                       }
                                   }
        );
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a search; other actions return false so
                // their default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = et_search.getText().toString().trim();
                    search(keywords);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Builds one transaction for the chosen fragment and commits it at the end, while each hide
     * runs in its own transaction through hideFragment. For example, index 1 colours 政策法规 red and
     * the other two labels grey, hides kpzs and gfgc, and adds zcfg under tag zcfg on first use or
     * shows it afterwards.
     */
    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Bundle bundle = new Bundle();
        //显示Fragment，隐藏其他Fragment
        if (index == 0) {//科普宣教
            lv_kpzs.setTextColor(Color.RED);
            lv_gfgc.setTextColor(Color.parseColor("#61666D"));
            lv_zcfg.setTextColor(Color.parseColor("#61666D"));
            hideFragment(zcfgFragment);
            hideFragment(gfgcFragment);
            // The bundle is attached only when the fragment is newly created; an existing or
            // restored fragment keeps the arguments it already has.
            bundle.putString("resourceId", "CH0000329");
            if (kpzsFragment == null) {
                kpzsFragment = new PapersFragment();
                kpzsFragment.setArguments(bundle);
            }
            // isAdded decides between add and show, so the fragment is attached to content_frame
            // once and later switches only unhide it.
            if (!kpzsFragment.isAdded()) {
                transaction.add(R.id.content_frame, kpzsFragment, "kpzs");
            } else {
                transaction.show(kpzsFragment);
            }
        }else if(index==1){//政策法规
            lv_kpzs.setTextColor(Color.parseColor("#61666D"));
            lv_gfgc.setTextColor(Color.parseColor("#61666D"));
            lv_zcfg.setTextColor(Color.RED);
            hideFragment(kpzsFragment);
            hideFragment(gfgcFragment);
            bundle.putString("resourceId", "CH0000327");
            if (zcfgFragment == null) {
            zcfgFragment = new PapersFragment();
                zcfgFragment.setArguments(bundle);
            }
            if (!zcfgFragment.isAdded()) {
                transaction.add(R.id.content_frame, zcfgFragment, "zcfg");
            } else {
                transaction.show(zcfgFragment);
            }
        }  else {
            // Every index other than 0 and 1 lands here and selects the gfgc list.
            lv_kpzs.setTextColor(Color.parseColor("#61666D"));
            lv_gfgc.setTextColor(Color.RED);
            lv_zcfg.setTextColor(Color.parseColor("#61666D"));
            hideFragment(zcfgFragment);
            hideFragment(kpzsFragment);
            bundle.putString("resourceId", "CH0000328");
            if (gfgcFragment == null) {
                gfgcFragment = new PapersFragment();
                gfgcFragment.setArguments(bundle);
            }
            if (!gfgcFragment.isAdded()) {
                transaction.add(R.id.content_frame, gfgcFragment, "gfgc");
            } else {
                transaction.show(gfgcFragment);
            }
        }
        transaction.commit();
    }

    private void hideFragment(Fragment f) {
        if (f != null) {
            // commitAllowingStateLoss lets a hide go through even after the activity state has
            // been saved, rather than throwing, though such a hide is not kept in that saved
            // state.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(f);
            transaction.commitAllowingStateLoss();
        }
    }

    public void search(String keywords) {
        // keywords arrives trimmed from the editor listener, so whitespace-only input counts as
        // empty and shows the prompt. Any other input is sent to the visible fragment, the same
        // way refresh is.
        if (keywords.length() == 0) {
            Toast.makeText(mContext, "请输入搜索内容", Toast.LENGTH_SHORT).show();
        } else {
            if (kpzsFragment != null && kpzsFragment.isVisible()) {
                kpzsFragment.showProgressDialog();
                kpzsFragment.search(keywords);
            } else if (zcfgFragment != null && zcfgFragment.isVisible()) {
                zcfgFragment.showProgressDialog();
                zcfgFragment.search(keywords);
            } else if (gfgcFragment != null && gfgcFragment.isVisible()) {
                gfgcFragment.showProgressDialog();
                gfgcFragment.search(keywords);
            }

        }

    }
}
