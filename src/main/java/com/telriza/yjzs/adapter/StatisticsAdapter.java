/*
 * Builds a statistics list with a time row at position 0, an overall summary row at position 1,
 * and then one row per LayerEntity from position 2 onward. Each layer's counts come from its
 * string fields parsed to ints, with blank or unparsable text counted as zero, and the summary row
 * sums those counts over the whole list. Every count is shown as text whose number is coloured by
 * a span, with the span's range computed from the length of the text before it. A null or empty
 * list shows nothing, not even the time row.
 */
package com.telriza.yjzs.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telriza.kit.entity.LayerEntity;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;

import java.util.List;

public class StatisticsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<LayerEntity> mData;
    /**
     * Only position 0 has the time type; positions 1 and up share the layer layout and
     * onBindViewHolder tells them apart by position.
     */
    private final int TYPE_TIME = 0, TYPE_LAYER = 1;// 0: time, 1: layer

    public StatisticsAdapter(Context context, List<LayerEntity> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_TIME) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_satistics_time, parent, false);
            return new VHTime(root);
        } else {
            View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_satistics_layers, parent, false);
            return new VHLayer(root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        // The time row's text is left as the layout provides it.
        if (type == TYPE_TIME) { // 时间，无需绑定数据
        } else {// 图层
            VHLayer vhLayer = (VHLayer) holder;

            // Summary row: every figure is summed over all layers by getTotal, and the icon is a
            // local drawable.
            if (position == 1) {// 总体统计
                vhLayer.tv_groupname.setVisibility(View.VISIBLE);
                vhLayer.divider.setVisibility(View.GONE);
                vhLayer.tv_groupname.setText("总体统计");
                Glide.with(mContext).
                        load(R.mipmap.ic_layers).
                        into(vhLayer.iv_icon);
                vhLayer.tv_layer.setText("所有图层");
                // 总体统计数据
                vhLayer.tv_haschecked.setText(getSpannableString3(1, getTotal(1)));
                vhLayer.tv_nochecked.setText(getSpannableString3(2, getTotal(2)));
                vhLayer.tv_wrongchecked.setText(getSpannableString3(3, getTotal(3)));
                vhLayer.tv_saved.setText(getSpannableString3(4, getTotal(4)));

                // Shows the number of layers next to the summed type-0 count.
                vhLayer.tv_total.setText(getSpannableString(mData.size(), getTotal(0)));
            } else {// 图层统计
                LayerEntity entity = getItem(position);

                // Only the first layer row shows the group heading, and the others show a divider;
                // both branches set both views because holders are recycled.
                if (position == 2) {
                    vhLayer.tv_groupname.setVisibility(View.VISIBLE);
                    vhLayer.divider.setVisibility(View.GONE);
                    vhLayer.tv_groupname.setText("图层统计");
                } else {
                    vhLayer.tv_groupname.setVisibility(View.GONE);
                    vhLayer.divider.setVisibility(View.VISIBLE);
                }

                vhLayer.tv_layer.setText(entity.getNAME());
                // 各图层数据
                vhLayer.tv_haschecked.setText(getSpannableString3(1, getSize(1, entity)));
                vhLayer.tv_nochecked.setText(getSpannableString3(2, getSize(2, entity)));
                vhLayer.tv_wrongchecked.setText(getSpannableString3(3, getSize(3, entity)));
                vhLayer.tv_saved.setText(getSpannableString3(4, getSize(4, entity)));

                vhLayer.tv_total.setText(getSpannableString2(getSize(0, getItem(position))));

                Glide.with(mContext).
                        load(HYStringUtils.getLayerIconUrl(entity.getICON())).
                        centerCrop().
                        placeholder(R.mipmap.placeholder).
                        error(R.mipmap.placeholder).
                        into(vhLayer.iv_icon);
            }
        }
    }

    //length1、length2分别是两个数值的文本，用于计算着色范围
    private SpannableStringBuilder getSpannableString(int size,
                                                      int total) {
        // E.g. size 12 and total 340 give 共12个，报送了340条数据; the first span covers 1 to 3, and the
        // second starts at 1 + 2 + 5 = 8, past the five characters 个，报送了, and ends at 11.
        String length1 = String.valueOf(size);
        String length2 = String.valueOf(total);
        String result = "共" + length1 + "个，报送了" + length2 + "条数据";

        ForegroundColorSpan span1 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary));// 数值1
        ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary));// 数值2

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
        // 数值1
        spannableStringBuilder.setSpan(span1, 1, 1 + length1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 数值2
        spannableStringBuilder.setSpan(span2, 1 + length1.length() + 5, 1 + length1.length() + 5 + length2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    private SpannableStringBuilder getSpannableString2(int total) {
        String length2 = String.valueOf(total);
        String result = "已报送" + length2 + "条数据";

        ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary));// 数值

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
        // 数值
        spannableStringBuilder.setSpan(span2, 3, 3 + length2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    private SpannableStringBuilder getSpannableString3(int type, int size) {
        String prefix;
        // Types 1 to 3 pick their own labels; any other type, 4 included, gets the unreported
        // label.
        if (type == 1) {
            prefix = "已审核: ";
        } else if (type == 2) {
            prefix = "未审核: ";
        } else if (type == 3) {
            prefix = "已退回: ";
        } else {
            prefix = "未上报: ";
        }
        String length2 = String.valueOf(size) + "条";
        String result = prefix + length2;

        ForegroundColorSpan span1 = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.txt_black));// 数值1

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(result);
        // 数值1
        spannableStringBuilder.setSpan(span1, prefix.length(), prefix.length() + length2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    private int getTotal(int type) {
        int total = 0;
        // getItemCount returns 0 for a null list, so binding, and with it this loop, is only
        // reached with data.
        for (LayerEntity entity : mData) {
            total += getSize(type, entity);
        }
        return total;
    }

    /**
     * 计算条数，0:全体（已审核+未审核+已退回），1: 已审核  2: 未审核， 3: 已退回， 4:未上报
     */
    private int getSize(int type, LayerEntity layer) {
        // Type 0 sums only the three checked fields; the saved count is not part of the total.
        if (type == 0) {// 总提交条数
            return parseInt(layer.getHAS_CHECKED()) + parseInt(layer.getNO_CHECKED()) + parseInt(layer.getWRONG_CHECKED());
        } else if (type == 1) {
            return parseInt(layer.getHAS_CHECKED());
        } else if (type == 2) {
            return parseInt(layer.getNO_CHECKED());
        } else if (type == 3) {
            return parseInt(layer.getWRONG_CHECKED());
        } else {
            // Any type other than 0 to 3 reads getSaved directly, without string parsing.
            return layer.getSaved();
        }
    }

    /**
     * String转Int，空或无法解析时返回0
     */
    private int parseInt(String strInt) {
        // Null or empty text counts as 0 before any parsing is tried.
        if (TextUtils.isEmpty(strInt)) {
            return 0;
        }
        try {
            return Integer.parseInt(strInt);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.size() == 0) {
            return 0;
        }
        // Two extra rows for time and summary; e.g. 3 layers give 5 rows.
        return mData.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TIME;
        }
        return TYPE_LAYER;
    }

    /**
     * 前两项为时间和总体统计，之后才是图层数据
     */
    private LayerEntity getItem(int position) {
        // Offset by the two leading rows: position 2 is mData[0].
        return mData.get(position -2);
    }

    class VHTime extends RecyclerView.ViewHolder {
        TextView tv_time;
        public VHTime(View view) {
            super(view);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }

    class VHLayer extends RecyclerView.ViewHolder {
        TextView tv_groupname, tv_layer, tv_total,
                tv_haschecked, tv_nochecked, tv_wrongchecked,
                tv_saved;
        ImageView iv_icon;
        /**
         * The bind step toggles divider and tv_groupname so that only one of them shows in a row.
         */
        View divider;
        public VHLayer(View view) {
            super(view);
            tv_groupname = view.findViewById(R.id.tv_groupname);
            divider = view.findViewById(R.id.divider);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_layer = view.findViewById(R.id.tv_layer);
            tv_total = view.findViewById(R.id.tv_total);
            tv_haschecked = view.findViewById(R.id.tv_haschecked);
            tv_nochecked = view.findViewById(R.id.tv_nochecked);
            tv_wrongchecked = view.findViewById(R.id.tv_wrongchecked);
            tv_saved = view.findViewById(R.id.tv_saved);
        }
    }
}
