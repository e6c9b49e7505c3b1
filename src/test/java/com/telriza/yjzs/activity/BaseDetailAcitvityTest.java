/*
 * Exercises BaseDetailAcitvity's form building and submit through FormActivity, a subclass that
 * fetches the field definitions for resource 224 and adds one view per definition to
 * lay_container, choosing the view by the definition's type. Before each test a user is logged in,
 * the form is opened and the test waits until the definitions have arrived. The tests then check
 * the rows, the messages getParams gives for a missing person, point or area code, and a full
 * submit whose stored record and photo are read back through the API service. views and form share
 * their indexes, so index() maps a field id to its row and view.
 */
package com.telriza.yjzs.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.GatherConfigEntity;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.HttpRequest;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.tools.HttpSubscriber;
import com.telriza.yjzs.tools.SimpleCoodinates;
import com.telriza.yjzs.tools.UserInfoKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseDetailAcitvityTest {

    /** A form screen built the way the module detail screens build theirs (patrol form, resource 224). */
    public static class FormActivity extends BaseDetailAcitvity {
        /**
         * Filled in definition order, so views.get(i) is the view for form.get(i).
         */
        final ArrayList<View> views = new ArrayList<>();
        /**
         * Photo URIs handed to both getParams and submitData; tests add to it before calling
         * submit.
         */
        final ArrayList<Uri> pics = new ArrayList<>();
        /**
         * Stays null until the definitions arrive; openForm waits on it.
         */
        List<GatherConfigEntity> form;
        /**
         * Set by the submit's onSuccess; stays null if the request fails.
         */
        BaseResponse answer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_modules_zqsb_newdetail);
            initTitle("巡查记录");
            final LinearLayout container = findViewById(R.id.lay_container);
            getConfigForm(UserInfoKeeper.getCurrentUser().getToken(), "224", this, new OnFinishGetConfig() {
                @Override
                public void onFinsh(List<GatherConfigEntity> configs) {
                    for (GatherConfigEntity e : configs) {
                        String n = e.getName(), flag = e.getIsnotnull();
                        // Each known type gets its builder with a fixed preset value for the city,
                        // county and town rows; any other type becomes a plain EditText with the
                        // definition's default.
                        switch (getEnumByType(e.getType())) {
                            case TEXTAREA:
                                views.add(getEditTextArea(container, n, e.getDefaultX(), e, 1, flag));
                                break;
                            case DZ:
                                views.add(getDZ(container, n, "", e, 1, flag));
                                break;
                            case SZS:
                                views.add(getSZS(container, n, "衢州市", e, 1, null, null, flag));
                                break;
                            case SZQX:
                                views.add(getSZQX(container, n, "衢江区", e, 1, null, null, flag));
                                break;
                            case SZZ:
                                views.add(getSZZ(container, n, "樟潭街道", e, 1, null, flag));
                                break;
                            case POINT:
                                views.add(getPointView(container, n, null, e, 1, null, flag));
                                break;
                            default:
                                views.add(getEditText(container, n, e.getDefaultX(), e, 1, flag));
                        }
                    }
                    // Assigned only after every row is built, so a test that sees form set also
                    // sees the complete views list.
                    form = configs;
                }
            });
        }

        /**
         * Returns null and sends nothing when getParams rejects the values, which the tests see as
         * a toast. Otherwise it starts the upload and returns the params at once; answer is filled
         * in later on the main looper.
         */
        HashMap<String, String> submit(SimpleCoodinates point, String areaCode) {
            UserEntity user = UserInfoKeeper.getCurrentUser();
            HashMap<String, String> params = getParams(false, user.getToken(), "CH0000224", user.getUserid(), views, point, pics, areaCode, null, null, null, null, -1);
            if (params != null) {
                HttpRequest.submitData(this, params, pics, 0, new HttpSubscriber<BaseResponse>(this) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        answer = response;
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }
            return params;
        }

        /**
         * Casts the row's view to EditText; an unknown id gives index -1 and views.get then
         * throws.
         */
        EditText field(String id) {
            return (EditText) views.get(index(id));
        }

        /**
         * Linear search by definition id; -1 when no definition has that id.
         */
        int index(String id) {
            for (int i = 0; i < form.size(); i++)
                if (form.get(i).getId().equals(id)) return i;
            return -1;
        }
    }

    private FormActivity form;

    @Before
    public void openForm() throws Exception {
        // Logs in the user with phone 13800000001, whose token and user id the form uses.
        TestLogin.login("13800000001");
        form = Robolectric.buildActivity(FormActivity.class).setup().get();
        TestUtil.waitUntil("form", () -> form.form != null);
    }

    @Test
    public void formRowsFromTheServerDefinition() {
        LinearLayout container = form.findViewById(R.id.lay_container);
        // One container child and one stored view per definition.
        assertEquals(form.form.size(), container.getChildCount());
        assertEquals(form.form.size(), form.views.size());
        // required marker on 巡查人, the hint from the definition's title on 巡查情况
        View person = container.getChildAt(form.index("XC_Person"));
        // tv_flag is the required marker shown on this row.
        assertEquals(View.VISIBLE, person.findViewById(R.id.tv_flag).getVisibility());
        assertEquals("巡查人", ((TextView) person.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("巡查情况说明", ((EditText) form.views.get(form.index("XC_Memo"))).getHint().toString());
        // The town row shows the preset value given to getSZZ.
        assertEquals("樟潭街道", ((TextView) form.findViewById(R.id.tv_szz)).getText().toString());
    }

    @Test
    public void missingRequiredValuesStopTheSubmitWithAMessage() {
        // The messages come in a fixed order: the empty person first, then the missing point, then
        // the empty area code.
        SimpleCoodinates point = new SimpleCoodinates(28.96, 118.93);
        assertNull(form.submit(point, "330803001"));
        assertEquals("请输入巡查人", ShadowToast.getTextOfLatestToast());

        form.field("XC_Person").setText("李巡查");
        // A null point is rejected once the person is filled in.
        assertNull(form.submit(null, "330803001"));
        assertEquals("请输入巡查点坐标", ShadowToast.getTextOfLatestToast());

        // An empty area code is rejected even with a point and a person.
        assertNull(form.submit(point, ""));
        assertEquals("行政区划编码获取失败,请手动选择行政区划", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filledFormIsSubmittedWithItsPhotoToFAddUpload() throws Exception {
        form.field("XC_Person").setText("李巡查");
        form.field("XC_Memo").setText("未见异常");
        // A real 40 by 30 JPEG is written to the cache dir so the upload has an existing file to
        // send.
        File photo = new File(form.getCacheDir(), "form.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        form.pics.add(Uri.fromFile(photo));

        HashMap<String, String> params = form.submit(new SimpleCoodinates(28.96, 118.93), "330803001");
        assertEquals(UserInfoKeeper.getCurrentUser().getToken(), params.get("token"));
        assertEquals("CH0000224", params.get("resourceid"));
        assertEquals("101", params.get("collector_id"));
        assertEquals("1.0", params.get("latest_version"));
        // The point is given latitude first but written longitude first: (28.96, 118.93) becomes
        // POINT(118.93 28.96).
        assertEquals("POINT(118.93 28.96)", params.get("xcGEO"));
        // SZQX carries the county row's preset value.
        assertEquals("衢江区", params.get("SZQX"));
        assertEquals("330803001", params.get("AREACODE"));

        TestUtil.waitUntil("submit", () -> form.answer != null);
        assertEquals(1, form.answer.getCode());
        // The ID of the saved record is read from the submit answer and used to fetch the record
        // back.
        int id = com.alibaba.fastjson.JSON.parseObject(form.answer.getResult().toString()).getIntValue("ID");
        // Slot 0 receives the record, slot 1 its photo list.
        final BaseResponse[] stored = new BaseResponse[2];
        String token = params.get("token");
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getGatherDetil(token, "CH0000224", id, "0")).subscribe(keep(stored, 0));
        TestUtil.waitUntil("record", () -> stored[0] != null);
        com.alibaba.fastjson.JSONObject record = com.alibaba.fastjson.JSON.parseObject(stored[0].getResult().toString());
        assertEquals("李巡查", record.getString("XC_Person"));
        assertEquals("未见异常", record.getString("XC_Memo"));
        // The photos are looked up by the record's LAYER_FILES_ID; exactly one must be stored.
        ObservableDecorator.decorateHttp(RetrofitUtil.getApiService().getImages(token, record.getString("LAYER_FILES_ID"))).subscribe(keep(stored, 1));
        TestUtil.waitUntil("photos", () -> stored[1] != null);
        assertEquals(1, com.alibaba.fastjson.JSON.parseArray(stored[1].getResult().toString()).size());
    }

    @Test
    public void aPhotoGoneBeforeTheSubmitEndsItWithAMessage() {
        form.field("XC_Person").setText("李巡查");
        // The URI points at a file that was never written.
        form.pics.add(Uri.fromFile(new File(form.getCacheDir(), "gone.jpg")));
        form.submit(new SimpleCoodinates(28.96, 118.93), "330803001");
        // The submit ends with a toast naming the missing file.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone.jpg"));
    }

    /**
     * Builds a subscriber that stores its response in slot i of the given array.
     */
    private HttpSubscriber<BaseResponse> keep(final BaseResponse[] into, final int i) {
        return new HttpSubscriber<BaseResponse>(form) {
            @Override
            public void onSuccess(BaseResponse response) {
                into[i] = response;
            }

            @Override
            public void onFinish() {
            }
        };
    }
}
