/*
 * Lets the user browse a hierarchy of regions or organizations and reach a paged list of contacts
 * to call, with the screen kind chosen by the "type" extra of the launching Intent. Region or
 * organization entries appear in lv_xzqh, and tapping one starts another instance of this same
 * activity with new extras, so each level of the hierarchy is its own screen. Contacts are fetched
 * page by page through getVideoPeople, driven by pull-to-refresh, the keyboard search action and
 * the title's refresh button. These paths share the page counter and the YhdList buffer shown by
 * VideoPeopleAdapter. Tapping a contact starts a video call, and long-pressing offers a phone
 * call.
 */
package com.telriza.yjzs.modules.video;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.MechaismEntity;
import com.telriza.kit.entity.VideoUserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.json.JsonUtil;
import com.telriza.kit.tools.HYSoftInputUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.kit.tools.PermissionUtil;
import com.telriza.kit.views.TitleBuilder;
import com.telriza.yjzs.R;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.tools.HttpCallback;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.UserInfoKeeper;
import com.telriza.yjzs.tools.WindowPermissionCheck;
import com.telriza.yjzs.view.MFootView;
import com.telriza.yjzs.view.MHeaderView;

import java.util.LinkedList;
import java.util.List;

public class VideoPeopleActivity extends BaseActivity {

    private EditText tv_search;
    private ListView lv_xzqh;
    private VideoXZQHAdapter xzqhAdapter;
    private ListView lv_videopeople;
    private VideoPeopleAdapter adapter;
    private String areacode;
    private String areaname;
    /**
     * Stays -1 when the Intent carries no "orgid" extra; init then builds the search hint from
     * areaname instead of orgname, and the value is passed unchanged to every contact request.
     */
    private int orgid = -1;
    private String orgname;
    private String title;
    private int type; //0-行政区划，1-省级机构，2-联系人
    private List<MechaismEntity> orgList;
    /**
     * 1-based page index sent with each contact request: refresh and search reset it to 1,
     * load-more increments it before the call, and a failed load-more decrements it again.
     */
    private int page = 1;
    private int size = 20;
    /**
     * Backing list for the contact ListView; VideoPeopleAdapter holds this same reference, so
     * appends and removals here show up after notifyDataSetChanged without building a new adapter.
     */
    private LinkedList<VideoUserEntity> YhdList = new LinkedList<>();

    /**
     * On type 0 screens its first entry is the current region, seeded in init before getXZQHList
     * appends the fetched children, so list position 0 always refers to the current region.
     */
    private LinkedList<CityEntity> xzqhList = new LinkedList<>();
    private String token;
    private String videoPeoplesStr;
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videopeople);

        init();
    }

    /**
     * Reads every extra into fields before wiring views, and must run after setContentView because
     * it looks up views by id.
     */
    public void init(){
        areacode = getIntent().getStringExtra("areacode");
        areaname = getIntent().getStringExtra("areaname");
        orgid = getIntent().getIntExtra("orgid", -1);
        orgname = getIntent().getStringExtra("orgname");
        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        token = UserInfoKeeper.getCurrentUser().getToken();

        lv_xzqh = (ListView) findViewById(R.id.lv_xzqh);
        lv_videopeople  = (ListView) findViewById(R.id.lv_videopeople);
        tv_search = (EditText) findViewById(R.id.tv_search);

        if(orgid ==  -1) {
            tv_search.setHint("搜索"+areaname+"下的联系人");
        } else {
            tv_search.setHint("搜索"+orgname+"下的联系人");
        }

        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        pullToRefreshLayout.setHeaderView(new MHeaderView(mContext));
        pullToRefreshLayout.setFooterView(new MFootView(mContext));

        // Touching the search box switches a region or organization screen to the contact list so
        // results have somewhere to show; returning false lets the EditText still take focus and
        // the cursor.
        tv_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
               lv_xzqh.setVisibility(View.INVISIBLE);
                lv_videopeople.setVisibility(View.VISIBLE);
                return false;
            }
        });

        setSeacrhListener(tv_search);
        setListViewListener(lv_videopeople);
        initTitle();
        //检测权限
        if(UserInfoKeeper.getCurrentUser().getSessionid() != null && UserInfoKeeper.getCurrentUser().getSessionid().length() > 0) {
            WindowPermissionCheck.checkPermission(this);
        }

        // Both callbacks reuse the current search text: refresh passes pullup=true so the result
        // replaces the list, while loadMore passes false so it is appended; after two load-mores
        // from a fresh list, page is 3.
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                page = 1;
                getVideoPeople(token,size,tv_search.getText().toString().trim(),true);
            }

            @Override
            public void loadMore() {
                page++;
                getVideoPeople(token,size,tv_search.getText().toString().trim(),false);
            }
        });
        // autoRefresh fires the refresh() callback above, so a contacts screen loads page 1 as
        // soon as it opens.
        if(type == 2) { //查询联系人
            pullToRefreshLayout.autoRefresh();
        } else if(type ==0) {//查询行政区划
            lv_videopeople.setVisibility(View.INVISIBLE);
            CityEntity entity = new CityEntity();
            entity.setNAME(areaname);
            entity.setCODE(areacode);
            xzqhList.add(entity);

            // For the code "330000" the children are requested with an empty code; any other code
            // is sent as is.
            if(areacode.equals("330000")){
                getXZQHList(token,"");
            }else {
                getXZQHList(token, areacode);
            }

        } else { //查询组织机构
            lv_videopeople.setVisibility(View.INVISIBLE);
            getORGList();
        }

        // Reads xzqhList on type 0 screens and orgList otherwise, matching the adapter that screen
        // installed. For regions the next type comes from the tapped code: "330000" gives 1, a
        // 6-character code below position 0 gives 0, and anything else gives 2. For example,
        // tapping position 0 with a code other than "330000" opens the contacts of the current
        // region itself.
        lv_xzqh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(VideoPeopleActivity.this,VideoPeopleActivity.class);
                if(type == 0) {
                    intent.putExtra("areacode", xzqhList.get(i).getCODE());
                    intent.putExtra("areaname", xzqhList.get(i).getNAME());
                    intent.putExtra("title", xzqhList.get(i).getNAME());
                    if(xzqhList.get(i).getCODE().equals("330000")) {
                        intent.putExtra("type", 1);
                    }
                    else if(i>0 && xzqhList.get(i).getCODE().length() == 6) {
                        intent.putExtra("type", 0);
                    }
                    else {
                        intent.putExtra("type", 2);
                    }
                } else {
                    intent.putExtra("areacode", areacode);
                    intent.putExtra("areaname", areaname);
                    intent.putExtra("title", orgList.get(i).getOrgname());
                    intent.putExtra("orgname", orgList.get(i).getOrgname());
                    intent.putExtra("orgid", orgList.get(i).getId());
                    intent.putExtra("type", 2);
                }
                startActivity(intent);
            }
        });

    }

    /**
     * Starts a search on the keyboard's search action: hides the keyboard, switches the refresh
     * layout with showView(1), and loads page 1 of contacts filtered by the trimmed text,
     * replacing the list; other editor actions return false and are left to the default handling.
     */
    public void setSeacrhListener(final EditText editText) {
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    HYSoftInputUtils.hideKeyboard(editText);
                    //搜索操作
                    String memo = editText.getText().toString().trim();
                    pullToRefreshLayout.showView(1);
                    page = 1;
                    getVideoPeople(token,size,memo,true);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Back first drops focus and text from the search box; then, on a region or organization
     * screen currently showing contact results, it returns to the entry list instead of closing.
     * The refresh button acts only while contacts are visible and clears the search text first,
     * because refresh() reads that text as its filter.
     */
    public void initTitle() {
        new TitleBuilder(this).setTitleText(title).setLeftImage(R.mipmap.back_icon).setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(tv_search.hasFocus()){
                    HYSoftInputUtils.hideKeyboard(tv_search);
                    tv_search.setText("");
                    tv_search.clearFocus();
                }
                if(type != 2 && lv_videopeople.getVisibility() == View.VISIBLE) {
                    lv_xzqh.setVisibility(View.VISIBLE);
                    lv_videopeople.setVisibility(View.INVISIBLE);
                }else
                    finish();
            }
        }).setRightImage(R.mipmap.ic_refresh).setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type ==2 || lv_videopeople.getVisibility() == View.VISIBLE) {
                    tv_search.setText("");
                    pullToRefreshLayout.autoRefresh();
                }
            }
        }).build();
    }

    /**
     * Handles the hardware back key with the same two outcomes as the title back button; other
     * keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(tv_search.hasFocus()) {
            tv_search.clearFocus();
        }
        if(type != 2 && lv_videopeople.getVisibility() == View.VISIBLE) {
            tv_search.setText("");
            lv_xzqh.setVisibility(View.VISIBLE);
            lv_videopeople.setVisibility(View.INVISIBLE);
            return false;
        }else {
            finish();
            return true;
        }
    }

    /**
     * Requests the organization list for code "330000" without the token, parses the result into
     * orgList, and installs the adapter in organization mode so lv_xzqh shows organization names.
     */
    public void getORGList() {
        final ProgressDialog dialog = showDiaolog("获取中...");
        dialog.show();
        HttpRequest.getMechanism("330000", new HttpSubscriber<BaseResponse>(mContext) {
            @Override
            public void onSuccess(BaseResponse response) {
                dialog.dismiss();
                orgList = JsonUtil.jsonToList(response.getResult().toString(), MechaismEntity.class);
                xzqhAdapter = new VideoXZQHAdapter(orgList,mContext);
                lv_xzqh.setAdapter(xzqhAdapter);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests the children of the given region code; on success xzqhTransform appends them after
     * the seeded current-region entry and the adapter is rebuilt in region mode over xzqhList.
     */
    public void getXZQHList(String token,String code) {
        final ProgressDialog dialog = showDiaolog("获取中...");
        dialog.show();
        HttpRequest.getCity(code,token, new HttpCallback<List<CityEntity>>(mContext) {
            @Override
            public void onSuccess(BaseResponse response, List<CityEntity> Cities) {
                dialog.dismiss();
                xzqhTransform(Cities);
                xzqhAdapter = new VideoXZQHAdapter(xzqhList,mContext);
                lv_xzqh.setAdapter(xzqhAdapter);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                dialog.dismiss();
            }
        });
    }

    /**
     * Derives each entry's display name: COUNTY when non-null, else CITY, else the NAME it came
     * with. Entries whose name is empty or equals "嘉兴市" are not added; for example, an entry with
     * COUNTY null and CITY "X" is added as "X".
     */
    private void xzqhTransform(List<CityEntity> cities) {
        for (int i = 0;i<cities.size();i++) {
            CityEntity cityEntity = cities.get(i);
            if(cityEntity.getCOUNTY() != null) {
                cityEntity.setNAME(cityEntity.getCOUNTY());
            } else if(cityEntity.getCITY() != null) {
                cityEntity.setNAME(cityEntity.getCITY());
            }
            if(!cityEntity.getNAME().isEmpty() && !cityEntity.getNAME().equals("嘉兴市")){
                xzqhList.add(cityEntity);
            }
        }

    }

    /**
     * Builds the loading dialog without showing it; callers call show() themselves and dismiss it
     * from their request callbacks.
     */
    private ProgressDialog showDiaolog(String s) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage(s);
        dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        dialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        return dialog;
    }

    /**
     * pullup=true means a fresh first page that replaces the shown list (refresh or search); false
     * means the next page appended to it (load-more). The page, area code and organization id come
     * from fields, and size and searchKey come from the arguments.
     */
    public void getVideoPeople(final String token, final int size, final String searchKey, final boolean pullup) {
        HttpRequest.getVideoPeoples(token, page, size, areacode, searchKey, orgid, new HttpSubscriber<BaseResponse>(this) {
            @Override
            public void onSuccess(BaseResponse response) {
                pullToRefreshLayout.showView(0);
                // A null result ends the gesture: a refresh shows the empty view with showView(2),
                // and a load-more shows a "no more data" toast.
                if(response.getResult() == null) {
                    if(pullup) {
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                    } else {
                        pullToRefreshLayout.finishLoadMore();
                        showToast("没有数据了");
                    }
                    return;
                }
                videoPeoplesStr = response.getResult().toString();
                List<VideoUserEntity> list = JsonUtil.jsonToList(videoPeoplesStr,VideoUserEntity.class);
                // An empty refresh page shows the empty view and returns before YhdList is
                // touched; a non-empty one replaces the list contents and installs a new adapter
                // over it.
                if (pullup) {
                    if (list.size() == 0) {
                        pullToRefreshLayout.showView(2);
                        pullToRefreshLayout.finishRefresh();
                        return;
                    }
                    YhdList.clear();
                    YhdList.addAll(list);
                    adapter = new VideoPeopleAdapter(YhdList,mContext);
                    lv_videopeople.setAdapter(adapter);
                    pullToRefreshLayout.finishRefresh();
                } else {
                    // Load-more appends to the same YhdList the current adapter already holds.
                    if (list.size() != 0) {
                        YhdList.addAll(list);
                    } else {
                        showToast("没有数据了");
                    }
                    pullToRefreshLayout.finishLoadMore();
                }
                //过滤
                String phone = UserInfoKeeper.getCurrentUser().getPhone();
                // Removing at index i shifts the next element into position i, so i-- makes the
                // loop's i++ look at index i again; for example, after removing index 3, the
                // element that was at 4 is checked next as index 3.
                for (int i = 0; i< YhdList.size(); i++) {
                    String loginPhone = YhdList.get(i).getPhone();
                    int userid = YhdList.get(i).getUserid();
                    //过滤自己
                    if(loginPhone.equals(phone)) {
                           YhdList.remove(i);
                        i--;
                    } else if(userid == -1 || userid == 2) {
                        //过滤userid为-1或2的用户
                           YhdList.remove(i);
                        i--;
                    }
                }
                //重新列表刷新
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else if (YhdList.size() != 0) {
                    // A load-more after an empty first page sets the list's first adapter.
                    adapter = new VideoPeopleAdapter(YhdList,mContext);
                    lv_videopeople.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only a failed load-more rolls page back, so the next load-more asks for the same
                // page again.
                if (pullup) {
                    pullToRefreshLayout.finishRefresh();
                } else {
                    page--;
                    pullToRefreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFinish() {
                // Closes the activity-wide progress dialog once the request is over, whatever its
                // outcome.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Positions index YhdList directly because the contact adapter renders that list in order. A
     * tap starts a video call only when the current user's videoauth is "1" and the tapped contact
     * has a session id; otherwise a toast explains why nothing happens.
     */
    public void setListViewListener(ListView listView) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(UserInfoKeeper.getCurrentUser().getVideoauth().equals("1")){
                    //发起音视频
                    String account = YhdList.get(position).getPhone();
                    String sessionId = YhdList.get(position).getSessionId();
                    if(HYStringUtils.isEmpty(sessionId)){
                        Toast.makeText(VideoPeopleActivity.this, "对方账户暂未注册视频通话账户,请联系系统管理注册", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String truename = YhdList.get(position).getTruename();
                    VideoActivity.launch(VideoPeopleActivity.this, account,sessionId,2,truename,1);
                }else {
                    Toast.makeText(VideoPeopleActivity.this, "当前用户不能主动发起通话", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Long-press asks for confirmation and then places a direct call to the contact's phone,
        // but only if CALL_PHONE is granted. Returning true consumes the long-press so the tap
        // handler does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final String phone = YhdList.get(position).getPhone();
                AlertDialog.Builder builder = new AlertDialog.Builder(VideoPeopleActivity.this).setTitle("是否拨打电话").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //查询手机是否拥有该权限
                        if (PermissionUtil.hasPermission(VideoPeopleActivity.this, Manifest.permission.CALL_PHONE)) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + phone);
                            intent.setData(data);
                            startActivity(intent);
                        } else {
                            showToast("手机没有授权拨打权限");
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
        });
    }

    /**
     * Shows the inherited progressDialog only when it is not already visible, so repeated calls do
     * not show it twice.
     */
    @Override
    public void showProgressDialog() {
        if(progressDialog.isShowing()){
            return;
        }
        progressDialog.show();
    }

    /**
     * Dismisses only a visible dialog, so getVideoPeople's onFinish can call this whether or not
     * the dialog was ever shown.
     */
    @Override
    public void dismissProgressDialog() {
        if(progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
