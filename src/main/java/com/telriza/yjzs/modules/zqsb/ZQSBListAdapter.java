/*
 * RecyclerView adapter that turns each ZQSBEntity in the caller's list into a two-line row. The
 * title line is built from the occurrence date, a successful-avoidance marker, the disaster type,
 * and the zhType/ZHGM suffixes; the second line joins three area fields. The adapter keeps the
 * list reference it was given, so the caller's later edits show up only after a notify call. Row
 * taps go back to the caller as the bound position.
 */
package com.telriza.yjzs.modules.zqsb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.ZQSBEntity;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;

import java.util.LinkedList;

public class ZQSBListAdapter extends RecyclerView.Adapter<ZQSBListAdapter.MyViewHolder> {
    private Context context;
    private LinkedList<ZQSBEntity> data;
    /**
     * May be null; taps are then ignored instead of failing.
     */
    private ZQSBListAdapter.OnItemClickListenr onItemClickListenr;

    public ZQSBListAdapter(Context context, LinkedList<ZQSBEntity> data, ZQSBListAdapter.OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public ZQSBListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_normal_list1, parent, false);
        return new ZQSBListAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ZQSBListAdapter.MyViewHolder holder, final int position) {
        ZQSBEntity zqsbEntity = data.get(position);
        String occurdate = zqsbEntity.getOccurdate();
        // A null or empty date is replaced by the "日期不详" placeholder, so the title never starts
        // with a blank date.
        occurdate = HYStringUtils.isEmpty(occurdate) ? "日期不详" : occurdate;
        // The null check comes first, so a missing flag simply gives no marker. Only the exact
        // value "是" appends "(成功避让)".
        String name = (zqsbEntity.getSfcgbr() != null && zqsbEntity.getSfcgbr().equals("是")) ? occurdate + "(成功避让)" : occurdate;


        String ZHGM = zqsbEntity.getZHGM();
        String zhType = zqsbEntity.getZhType();
        String ZHGMZntPut = "";
        // Each present part gets its own "_" prefix. With zhType "B" and ZHGM "A" the suffix is
        // "_B_A". With only ZHGM it is "_A", and with neither it stays "".
        if (!HYStringUtils.isEmpty(ZHGM) && !HYStringUtils.isEmpty(zhType)) {
            ZHGMZntPut = "_" + zhType + "_" + ZHGM;
        } else if (HYStringUtils.isEmpty(ZHGM) && !HYStringUtils.isEmpty(zhType)) {
            ZHGMZntPut = "_" + zhType;
        } else if (!HYStringUtils.isEmpty(ZHGM) && HYStringUtils.isEmpty(zhType)) {
            ZHGMZntPut = "_" + ZHGM;
        }
        String zntPut = "";
        String disaterType = zqsbEntity.getDisaterType();
        if (!HYStringUtils.isEmpty(disaterType)) {
            zntPut = "_" + disaterType;
        }

        // Parts are joined in this order: date (with any marker), then the disaster type, then the
        // zhType/ZHGM suffix.
        holder.tv_list_name.setText("发生日期：" + name + zntPut + ZHGMZntPut);

        ///地区
        String content = "地区: "+zqsbEntity.getSZS() + zqsbEntity.getSZQX() + zqsbEntity.getSZZ();
        holder.tv_list_content.setText(content);

        // A new listener is set on every bind, so the position reported is the one passed to the
        // latest bind of this holder.
        holder.ll_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListenr != null) {
                    onItemClickListenr.itemClickListener(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so it changes as soon as the caller edits
        // that list.
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name, tv_list_content;
        private LinearLayout ll_parent;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Views are looked up once per inflated row and reused across rebinds.
            tv_list_name = (TextView) itemView.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) itemView.findViewById(R.id.tv_list_content);
            ll_parent = (LinearLayout) itemView.findViewById(R.id.ll_parent);
        }
    }

    /**
     * 这里创建了一个接口，用户监听点击事件
     */
    public interface OnItemClickListenr {
        /**
         * Receives the adapter position of the tapped row.
         */
        void itemClickListener(int position);
    }
}
