/*
 * Drives the area search dialogs of the list screens on a Robolectric host activity and checks
 * what each one hands to its close listener. Every callback appends into the shared result list,
 * so the final assertion depends on the order in which the dialogs are confirmed. The tap helper
 * clicks a level's label, waits for a new district picker to be showing and clicks the named row.
 * The date helper fires the date picker's callback directly.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.TestUtil;
import com.telriza.yjzs.activity.TestLogin;
import com.telriza.yjzs.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The area filters of the list screens: city, county, town from the district calls, keyword, dates. */
@RunWith(RobolectricTestRunner.class)
public class AreaSearchDialogsTest {

    private BaseActivity host;
    private final List<Object> result = new ArrayList<>();
    /**
     * The district picker that tap last used; ShadowDialog keeps reporting it until a newer one
     * opens, so tap waits for a different instance.
     */
    private Dialog picker;

    @Before
    public void open() throws Exception {
        // Each test logs in first, since the district pickers load their lists asynchronously and
        // are waited for in tap.
        TestLogin.login("13800000004");
        // setup() takes the activity through its lifecycle so it can show dialogs.
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
    }

    @Test
    public void townSearchReturnsTheChosenTownAndKeyword() throws Exception {
        // With all three names empty no level is chosen yet, so the dialog starts from the top
        // level.
        AlertDialog dialog = DisSearchWithTownDialog.getInstance(host, "", "", "", "330000", new DisSearchWithTownDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode, String content, Boolean confirm) {
                result.addAll(Arrays.asList(areacode, content));
            }
        });
        dialog.show();
        // Tapping town before any county must be refused with a toast rather than opening a
        // picker.
        dialog.findViewById(R.id.tv_town).performClick();
        assertEquals("请先选择区县", ShadowToast.getTextOfLatestToast());
        tap(dialog, R.id.tv_city, "衢州市");
        tap(dialog, R.id.tv_county, "衢江区");
        tap(dialog, R.id.tv_town, "高家镇");
        ((EditText) dialog.findViewById(R.id.et_key)).setText("村");
        dialog.findViewById(R.id.btn_ok).performClick();
        // The listener gets the chosen town's code, not the county's, followed by the typed
        // keyword.
        assertEquals(Arrays.asList("330803102", "村"), result);
    }

    @Test
    public void otherAreaFiltersReturnTheChosenArea() throws Exception {
        // This dialog stops at county level, so its listener gets only an area code.
        AlertDialog county = DisSearchDialog.getInstance(host, "", "", "330000", new DisSearchDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode, Boolean confirm) {
                result.add(areacode);
            }
        });
        county.show();
        // Choosing a county with no city set is refused the same way.
        county.findViewById(R.id.tv_county).performClick();
        assertEquals("请先选择地市", ShadowToast.getTextOfLatestToast());
        tap(county, R.id.tv_city, "衢州市");
        tap(county, R.id.tv_county, "柯城区");
        county.findViewById(R.id.btn_ok).performClick();

        // The city is preset here by name and code, so the test picks only county and town.
        AlertDialog town = DisSearchWithOnlyTownDialog.getInstance(host, "衢州市", "", "", "330800", new DisSearchWithOnlyTownDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode, String city, String county, String town, Boolean confirm) {
                // The preset city joins the picked county and town, which gives "衢州市柯城区石梁镇" in the
                // expected list.
                result.addAll(Arrays.asList(areacode, city + county + town));
            }
        });
        town.show();
        tap(town, R.id.tv_county, "柯城区");
        tap(town, R.id.tv_town, "石梁镇");
        town.findViewById(R.id.btn_ok).performClick();

        // Unlike the others this one is a plain Dialog, which tap and date also accept.
        Dialog normal = NormalSearchDialog.getInstance(host, "", "", "330000", new NormalSearchDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, String areacode, String key, Boolean confirm) {
                result.addAll(Arrays.asList(areacode, key));
            }
        });
        normal.show();
        tap(normal, R.id.tv_city, "杭州市");
        tap(normal, R.id.tv_county, "西湖区");
        ((EditText) normal.findViewById(R.id.et_key)).setText("湖");
        normal.findViewById(R.id.btn_ok).performClick();

        AlertDialog patrol = DZXCSearchDialog.getInstance(host, "", "", "", "330000", new DZXCSearchDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode, String start, String end, String key, Boolean confirm) {
                result.addAll(Arrays.asList(areacode, start, end, key));
            }
        });
        patrol.show();
        // Tapping county first still shows the city-first toast, even though this dialog also has
        // town and dates.
        patrol.findViewById(R.id.tv_county).performClick();
        assertEquals("请先选择地市", ShadowToast.getTextOfLatestToast());
        tap(patrol, R.id.tv_city, "衢州市");
        tap(patrol, R.id.tv_county, "衢江区");
        tap(patrol, R.id.tv_town, "樟潭街道");
        // DatePicker months are zero-based, so month 2 comes back as "2024-03-05".
        date(patrol, R.id.tv_startDate, 2024, 2, 5);
        date(patrol, R.id.tv_endDate, 2024, 2, 6);
        ((EditText) patrol.findViewById(R.id.et_key)).setText("山");
        patrol.findViewById(R.id.btn_ok).performClick();

        // This dialog returns a where clause instead of separate fields; the hasRecord flag is not
        // recorded.
        AlertDialog avoided = CGBRSearchDialog.getInstance(host, "", "", "330000", new CGBRSearchDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String areacode, String where, Boolean hasRecord) {
                result.addAll(Arrays.asList(areacode, where));
            }
        });
        avoided.show();
        tap(avoided, R.id.tv_city, "衢州市");
        tap(avoided, R.id.tv_county, "衢江区");
        // Only the end date is set before confirming, which must be rejected with a toast and no
        // callback.
        date(avoided, R.id.tv_endDate, 2024, 2, 6);
        avoided.findViewById(R.id.btn_ok).performClick();
        assertEquals("需要输入起始时间", ShadowToast.getTextOfLatestToast());
        date(avoided, R.id.tv_startDate, 2024, 2, 5);
        // With no town picked the code stays at county level, "330803", and the clause bounds
        // predate by both dates.
        avoided.findViewById(R.id.btn_ok).performClick();

        // One entry per recorded value, in confirmation order: the county filter gives one value,
        // town-only two, normal two, the patrol filter four and the last dialog two.
        assertEquals(Arrays.asList("330802", "330802101", "衢州市柯城区石梁镇", "330106", "湖",
                "330803001", "2024-03-05", "2024-03-06", "山", "330803",
                "1=1 and a.ISNULLDATA=0  and str_to_date(a.predate,'%Y-%m-%d') <= '2024-03-06' and str_to_date(a.predate,'%Y-%m-%d') >= '2024-03-05'"), result);
    }

    /** Taps the level's label and picks the named entry from the district list it opens. */
    private void tap(Dialog dialog, int label, String name) throws Exception {
        // Opens the picker for this level; the list arrives asynchronously.
        dialog.findViewById(label).performClick();
        // All three checks are needed: the type, a new instance and a visible dialog. Without them
        // a stale picker from an earlier level could be used.
        TestUtil.waitUntil(name, () -> ShadowDialog.getLatestDialog() instanceof SingleSelectedDialog
                && ShadowDialog.getLatestDialog() != picker && ShadowDialog.getLatestDialog().isShowing());
        picker = ShadowDialog.getLatestDialog();
        ListView list = picker.findViewById(R.id.lv_districts);
        // The adapter items are compared as names, so the position clicked is the one whose item
        // equals the given name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A name the list lacks fails the test instead of leaving the dialog unchanged.
        fail(name + " not offered");
    }

    /**
     * Assumes the label opens a DatePickerDialog at once, as the newest dialog.
     */
    private static void date(Dialog dialog, int label, int year, int month, int day) {
        dialog.findViewById(label).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calls the listener directly with the given zero-based month, skipping the picker widget.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), year, month, day);
    }
}
