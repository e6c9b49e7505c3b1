/*
 * ListView adapter that renders each FXFFQEntity as a row with its name, a colored risk-level line
 * plus its group time, and a button that opens NewDetailActivity with the constructor's ids and
 * the row's fields. The layout's original button label is stored in the button's tag when a row
 * view is inflated. Level "1" rows disable the button and relabel it, and other levels re-enable
 * it and restore the stored label.
 */
package com.telriza.yjzs.modules.yjbj;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;

/**
 * 风险区预警列表
 *
 */
public class YJBJMainListAdapter extends BaseAdapter {
    private Context context;
    private LinkedList<FXFFQEntity> YhdList;
    private String RESOUCREID,RSCID,STATUS;

    public YJBJMainListAdapter(Context context, LinkedList<FXFFQEntity> list, String RESOUCREID, String RSCID, String STATUS) {
        this.context = context;
        this.YhdList = list;
        this.RESOUCREID = RESOUCREID;
        this.RSCID = RSCID;
        this.STATUS = STATUS;
    }

    @Override
    public int getCount() {
        return YhdList.size();
    }

    @Override
    public Object getItem(int position) {
        return YhdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getConvertView(view,i);
    }

    private View getConvertView(View view,int position) {

        if (view == null) {
            view = View.inflate(context, R.layout.item_yjbj_main_list, null);
            // Storing the label once per inflated view lets a recycled view that was relabeled for
            // a level "1" row get its original text back.
            Button inflatedBtn = (Button)view.findViewById(R.id.btn_new);
            inflatedBtn.setTag(inflatedBtn.getText());
        }
        final FXFFQEntity fxf = YhdList.get(position);

        TextView name = (TextView)view.findViewById(R.id.tv_list_name);
        final Button btn_new = (Button)view.findViewById(R.id.btn_new);
        // getLevel must not be null because equals is called on it. Level "1" gives a gray,
        // disabled button, whose label is changed further down; any other level, for example "2",
        // gives a blue, enabled button with the stored label restored.
        if (!fxf.getLevel().equals("1")){
            btn_new.setBackgroundResource(R.drawable.btn_bg_blue);
            btn_new.setEnabled(true);
            btn_new.setText((CharSequence) btn_new.getTag());
        }else{
            btn_new.setEnabled(false);
            btn_new.setBackgroundResource(R.drawable.btn_bg_gray);
        }

        // The listener is set on every bind so that it captures this row's entity; on level "1"
        // rows the button is disabled, and a disabled Button does not deliver the click.
        btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(context, NewDetailActivity.class);
                i.putExtra("resId",RSCID );
                i.putExtra("resourceId", RESOUCREID);
                i.putExtra("yhdId",fxf.getID()+"");
                i.putExtra("NAME", fxf.getNAME());
                i.putExtra("level", fxf.getLevel());
                context.startActivity(i);
            }
        });

        String s_name = YhdList.get(position).getNAME();
        // A blank or whitespace-only name shows the placeholder text; a null name would throw on
        // trim.
        name.setText(s_name.trim().length() == 0 ? "暂无名称" : s_name);


        TextView content = (TextView)view.findViewById(R.id.tv_list_content);
        // Level "1" is red, "2" orange and "3" yellow, and any other value, including an
        // unexpected one, falls through to blue.
        if (fxf.getLevel().equals("1")) {
            content.setText("风险等级：红色");
            content.setTextColor(Color.parseColor("#dc121a"));
            btn_new.setText("已报警");
        } else if (fxf.getLevel().equals("2")) {
            content.setText("风险等级：橙色");
            content.setTextColor(Color.parseColor("#FF8C00"));
        } else if (fxf.getLevel().equals("3")) {
            content.setText("风险等级：黄色");
            content.setTextColor(Color.parseColor("#e8d437"));
        } else {
            content.setText("风险等级：蓝色");
            content.setTextColor(Color.parseColor("#6ab2ee"));
        }
        // Appends the group time as a second line to the level text set just above, so this line
        // must come after the level branch.
        content.setText(content.getText().toString()+"\n预警时间："+YhdList.get(position).getGroupTime());
        return view;
    }

}
