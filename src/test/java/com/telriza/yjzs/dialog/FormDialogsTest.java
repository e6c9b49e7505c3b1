/*
 * Checks the detail-form dialogs on a BaseDetailAcitvity. It covers single and multiple item
 * choice, list choice, degree-minute-second coordinate entry, confirm and tip messages, and the
 * task search. Callbacks append to one result list, and the closing assertions index it by
 * position, so the order of clicks matters. The row helper forces a layout so RecyclerView rows
 * exist. The enter helper fills the six coordinate fields and confirms.
 */
package com.telriza.yjzs.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.BaseDetailAcitvity;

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

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dialogs of the detail forms: choices, coordinates, confirmations, the yrlb task search. */
@RunWith(RobolectricTestRunner.class)
public class FormDialogsTest {

    /**
     * Host activity for every dialog in these tests.
     */
    private BaseDetailAcitvity form;
    private final List<Object> result = new ArrayList<>();

    @Before
    public void open() {
        form = Robolectric.buildActivity(BaseDetailAcitvity.class).setup().get();
    }

    @Test
    public void choiceDialogsReturnSingleOrMultipleChoices() {
        // The trailing true gives single choice: a later row replaces the earlier pick.
        SelectItemDialog single = new SelectItemDialog(form, "灾害类型", new String[]{"滑坡", "崩塌", "泥石流"}, true);
        single.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.add(which);
            }
        });
        single.show();
        // Confirming with nothing picked leaves the dialog open and sends no callback.
        single.findViewById(R.id.btn_confirm).performClick();
        assertTrue(single.isShowing());
        row(single, 1).performClick();
        row(single, 2).performClick();
        // Rows 1 then 2 were tapped, so the listener receives which = 2 and the dialog closes.
        single.findViewById(R.id.btn_confirm).performClick();
        assertFalse(single.isShowing());

        // The first choice starts selected.
        boolean[] status = {true, false, false, false};
        SelectItemDialog multiple = new SelectItemDialog(form, "发现险情", new String[]{"无", "裂缝", "变形", "滑塌"}, status, false);
        multiple.setMultiChoiceListener(new SelectItemDialog.MultiChoiceListener() {
            @Override
            public void onMultiChoiceSelected(DialogInterface dialogInterface, boolean[] chosen) {
                // A copy is stored so later changes to the passed array cannot alter what is
                // asserted.
                result.add(chosen.clone());
            }
        });
        multiple.show();
        // Row 0 toggles off the preset choice; rows 1 and 3 toggle on, giving {false, true, false,
        // true}.
        row(multiple, 0).performClick();
        row(multiple, 1).performClick();
        row(multiple, 3).performClick();
        multiple.findViewById(R.id.btn_confirm).performClick();

        SingleSelectedDialog1 list = new SingleSelectedDialog1(form, new String[]{"是", "否"}, "是否成功避让", new SingleSelectedDialog1.OnSingleSelectedClickListener() {
            @Override
            public void onClick(int id, AlertDialog dialog) {
                result.add(id);
                // The listener dismisses the dialog itself, which line-level check below confirms
                // via isShowing.
                dialog.dismiss();
            }
        });
        list.show();
        ((ListView) list.findViewById(R.id.lv_districts)).performItemClick(null, 1, 1);

        assertEquals(2, result.get(0));
        assertArrayEquals(new boolean[]{false, true, false, true}, (boolean[]) result.get(1));
        // Position 1 of the list is reported as id 1.
        assertEquals(1, result.get(2));
        assertFalse(list.isShowing());
    }

    @Test
    public void coordinateInputChecksTheNumbersAndTheProvince() {
        CoordinateInputDialog dialog = new CoordinateInputDialog(form, new CoordinateInputDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String xpoint, String ypoint) {
                result.addAll(Arrays.asList(xpoint, ypoint));
            }
        });
        dialog.show();
        // Degrees must be whole: "120.5" is refused with a toast and no callback.
        enter(dialog, "120.5", "30", "36", "30", "15", "0");
        assertEquals("经度的度必须要填整数", ShadowToast.getTextOfLatestToast());
        // 125° longitude is outside the accepted provincial range.
        enter(dialog, "125", "0", "0", "30", "15", "0");
        assertEquals("经度超出全省范围，请重新输入！", ShadowToast.getTextOfLatestToast());
        enter(dialog, "120", "30", "36", "30", "15", "0");
        // 120°30'36" = 120 + 0.5 + 0.01 = 120.51 and 30°15'0" = 30.25, each formatted to five
        // decimals. The two refused entries added nothing.
        assertEquals(Arrays.asList("120.51000", "30.25000"), result);
    }

    @Test
    public void confirmationsAndTaskSearchReportTheUsersAnswer() {
        MessageDialog message = new MessageDialog(form, "确认提交？", new MessageDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, Boolean confirm) {
                result.add(confirm);
            }
        });
        message.show();
        assertEquals("确认提交？", ((TextView) message.findViewById(R.id.tv_content)).getText().toString());
        // OK reports true but leaves the message showing.
        message.findViewById(R.id.btn_ok).performClick();
        assertTrue(message.isShowing());
        // Cancel reports false and closes it.
        message.findViewById(R.id.btn_cancel).performClick();
        assertFalse(message.isShowing());

        TipsDialog tips = new TipsDialog(form, "当前位置不在风险区");
        tips.setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.add(which);
            }
        });
        tips.show();
        assertEquals("当前位置不在风险区", ((TextView) tips.findViewById(R.id.tv_content)).getText().toString());
        // Confirm reports which = 0 and dismisses the tip.
        tips.findViewById(R.id.btn_confirm).performClick();
        assertFalse(tips.isShowing());

        AlertDialog task = YrlbTaskDialog.getInstance(form, new YrlbTaskDialog.OnCloseListener() {
            @Override
            public void onClick(AlertDialog dialog, String key, String startDate) {
                result.addAll(Arrays.asList(key, startDate));
            }
        });
        task.show();
        task.findViewById(R.id.tv_startDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so the start date comes back as "2024-01-09".
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2024, 0, 9);
        ((EditText) task.findViewById(R.id.et_key)).setText("高家");
        task.findViewById(R.id.btn_ok).performClick();

        // Message OK, message cancel, tip confirm, then task keyword and date.
        assertEquals(Arrays.asList(true, false, 0, "高家", "2024-01-09"), result);
    }

    private static View row(SelectItemDialog dialog, int position) {
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // Lets posted adapter work run before measuring, or the RecyclerView has no children.
        shadowOf(Looper.getMainLooper()).idle();
        // Exact 900 px width and at most 1600 px height; rows are taken by child index, which
        // matches adapter position only while all rows fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 900, list.getMeasuredHeight());
        return list.getChildAt(position);
    }

    private static void enter(CoordinateInputDialog dialog, String... values) {
        // Values map in this order: longitude degree, minute and second, then latitude degree,
        // minute and second.
        int[] ids = {R.id.et_jd_d, R.id.et_jd_f, R.id.et_jd_m, R.id.et_wd_d, R.id.et_wd_f, R.id.et_wd_m};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.btn_ok).performClick();
    }
}
