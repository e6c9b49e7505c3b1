/*
 * Binds each FXFFQEntity in the shared list to a row that shows its name, risk-level colour and
 * distance, greys the name if the row was reported today, and offers a patrol-count field with
 * three buttons. The count typed in a row is kept in xcrsMap under the entity ID, so it survives
 * view recycling; each holder's TextWatcher writes to the map using the key set during binding.
 * History opens DZXCListActivity. New opens NewDetailActivity or New1DetailActivity, depending on
 * whether Constant.currentLocation is set. Safe hands the row to SaveDetail. The id strings
 * received from the activity go into the intents and into SaveDetail. The submitted-today check
 * reads an epoch-millisecond string stored in "sp_config" preferences under the entity ID.
 */
package com.telriza.yjzs.modules.dzxc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telriza.kit.constants.Constant;
import com.telriza.kit.entity.FXFFQEntity;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.tools.MyTimeUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class DZXCMainListAdapter extends RecyclerView.Adapter<DZXCMainListAdapter.MyViewHolder> {

    private LinkedList<FXFFQEntity> data;
    private Context context;
    private String RESOUCREID;
    private OnItemClickListenr onItemClickListenr;
    private String RSCID;
    private String STATUS;
    /**
     * Maps an entity ID string to the patrol count typed for it. It lives only as long as this
     * adapter instance.
     */
    private Map<String, String> xcrsMap = new HashMap<>();

    public DZXCMainListAdapter(Context context, LinkedList<FXFFQEntity> data, String RESOUCREID, String RSCID,String STATUS, OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        this.RESOUCREID = RESOUCREID;
        this.RSCID = RSCID;
        this.STATUS = STATUS;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dzxc_main_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final FXFFQEntity entity = data.get(position);
        // The key is cleared before setText because setText fires the watcher. For example, a
        // holder reused from ID 7 for ID 9 would otherwise store ID 9's text under "7".
        holder.xcrsKey = null;
        String xcrs = xcrsMap.get(entity.getID() + "");
        holder.et_xcrs.setText(xcrs == null ? "" : xcrs);
        holder.xcrsKey = entity.getID() + "";
        // Recycled holders keep whatever state their previous row left, so the button look and
        // enabled state are reset on each bind.
        holder.btn_new.setBackgroundResource(R.drawable.btn_bg_blue);
        holder.btn_safe.setBackgroundResource(R.drawable.btn_bg_blue);
        holder.btn_new.setEnabled(true);
        holder.btn_safe.setEnabled(true);

        holder.btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DZXCListActivity.class);
                intent.putExtra("RSCID", RSCID);
                intent.putExtra("RESOUCREID", RESOUCREID);
                intent.putExtra("STATUS", STATUS);
                intent.putExtra("yhdId", entity.getID() + "");
                intent.putExtra("phone", entity.getGrass_roots_tel());
                context.startActivity(intent);

            }
        });
        holder.btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both New and Safe refuse to proceed until the count field is non-empty.
                if (HYStringUtils.isEmpty(holder.et_xcrs.getText().toString())) {
                    Toast.makeText(context, "请先填写巡查人数", Toast.LENGTH_LONG).show();
                    return;
                }
                if (Constant.currentLocation == null) {
                    Toast.makeText(context, "请先开启定位权限", Toast.LENGTH_LONG).show();
                    // With no tracked position yet, the variant form locates by itself.
                    New1DetailActivity.xcStartTime = MyTimeUtil.get24Time();
                    Intent intent = new Intent(context, New1DetailActivity.class);
                    intent.putExtra("resId", RSCID);
                    intent.putExtra("resourceId", RESOUCREID);
                    intent.putExtra("yhdId", entity.getID() + "");
                    intent.putExtra("yhdGEO", entity.getLsfxdw());
                    intent.putExtra("xcrs", holder.et_xcrs.getText().toString());
                    context.startActivity(intent);
                    return;
                }
                // The start time is stored in a static field of the form before launch. The whole
                // entity goes in as an extra, so FXFFQEntity must be Serializable or Parcelable.
                NewDetailActivity.xcStartTime = MyTimeUtil.get24Time();
                Intent intent = new Intent(context, NewDetailActivity.class);
                intent.putExtra("resId", RSCID);
                intent.putExtra("xcrs", holder.et_xcrs.getText().toString());
                intent.putExtra("resourceId", RESOUCREID);
                intent.putExtra("FFQENTITY", entity);
                context.startActivity(intent);
            }
        });

        holder.btn_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HYStringUtils.isEmpty(holder.et_xcrs.getText().toString())) {
                    Toast.makeText(context, "请先填写巡查人数", Toast.LENGTH_LONG).show();
                } else {
                    // SaveDetail gets the ids, the entity, the typed count and the context;
                    // getConfigForm starts its work.
                    SaveDetail saveDetail = new SaveDetail(RSCID, RESOUCREID, entity, holder.et_xcrs.getText().toString(), context);
                    saveDetail.getConfigForm();
                }
            }
        });
        String name = entity.getNAME();
        // A blank or whitespace-only name shows a placeholder. Tag "1", compared ignoring case,
        // appends a suffix.
        if (name.trim().length() == 0) {
            name = "暂无名称";
        }
        if (entity.getTag().equalsIgnoreCase("1")) {
            name += "(市库)";
        }
        holder.tv_list_name.setText(name);
        // Levels "1", "2" and "3" map to red, orange and yellow. Any other value falls through to
        // blue.
        if (entity.getLevel().equals("1")) {
            holder.tv_list_level.setText("风险等级：红色");
            holder.tv_list_level.setTextColor(Color.parseColor("#dc121a"));
        } else if (entity.getLevel().equals("2")) {
            holder.tv_list_level.setText("风险等级：橙色");
            holder.tv_list_level.setTextColor(Color.parseColor("#FF8C00"));
        } else if (entity.getLevel().equals("3")) {
            holder.tv_list_level.setText("风险等级：黄色");
            holder.tv_list_level.setTextColor(Color.parseColor("#e8d437"));
        } else {
            holder.tv_list_level.setText("风险等级：蓝色");
            holder.tv_list_level.setTextColor(Color.parseColor("#6ab2ee"));
        }


        // A ParseException is only logged, so the name keeps the colour set by the holder's
        // previous binding.
        try {
            if (isSubmitToday(String.valueOf(entity.getID()))) {
                //今日已上报，名称置灰
                holder.tv_list_name.setTextColor(Color.parseColor("#888888"));
            } else {
                holder.tv_list_name.setTextColor(Color.parseColor("#000000"));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The value is handled as metres. For example, 1523.4 shows "1.52" kilometres, 350 shows
        // "350.00" metres, exactly 1000 still shows metres, and zero or negative shows "--".
        double distance = entity.getDistance();
        if (distance > 1000) {
            holder.tv_list_distance.setText(String.format("距离该风险点：%.2f公里", distance / 1000.0));
        } else if (distance > 0) {
            holder.tv_list_distance.setText(String.format("距离该风险点：%.2f米", distance));
        } else {
            holder.tv_list_distance.setText("距离该风险点：--米");
        }
        // The content line is hidden for every row.
        holder.tv_list_content.setVisibility(View.GONE);

    }

    /**
     * A missing or empty stored value counts as not submitted today.
     */
    private boolean isSubmitToday(String id) throws ParseException {
        SharedPreferences sharedPreferences = context.getSharedPreferences("sp_config", context.MODE_PRIVATE);
        String last = sharedPreferences.getString(id, "");
        if (HYStringUtils.isEmpty(last)) {
            return false;
        } else if (IsToday(last)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Parses the string as epoch milliseconds and compares year and day-of-year in the default
     * time zone. For example, a value from yesterday at 23:59 gives diffDay 1 and returns false. A
     * non-numeric string throws NumberFormatException from parseLong.
     */
    public boolean IsToday(String serverTime) throws ParseException {
        Calendar pre = Calendar.getInstance();
        Date predate = new Date(Long.parseLong(serverTime));
        pre.setTime(predate);

        Calendar cal = Calendar.getInstance();
        Date date = new Date(System.currentTimeMillis());
        cal.setTime(date);

        if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
            int diffDay = cal.get(Calendar.DAY_OF_YEAR)
                    - pre.get(Calendar.DAY_OF_YEAR);
            if (diffDay == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_list_name;
        private TextView tv_list_level;
        private TextView tv_list_content;
        private TextView tv_list_distance;
        private Button btn_safe;
        private Button btn_new;
        private Button btn_history;
        private EditText et_xcrs;
        /**
         * The ID of the bound entity as a string. It is null between the reset in onBindViewHolder
         * and the new assignment.
         */
        private String xcrsKey;

        public MyViewHolder(View view) {
            super(view);
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_level = (TextView) view.findViewById(R.id.tv_list_level);
            tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
            tv_list_distance = (TextView) view.findViewById(R.id.tv_list_distance);
            btn_safe = (Button) view.findViewById(R.id.btn_safe);
            btn_new = (Button) view.findViewById(R.id.btn_new);
            btn_history = (Button) view.findViewById(R.id.btn_history);
            et_xcrs = (EditText) view.findViewById(R.id.et_xcrs);
            et_xcrs.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Skips writes while the key is null, so the text change caused by binding
                    // does not overwrite another row's count.
                    if (xcrsKey != null) {
                        xcrsMap.put(xcrsKey, s.toString());
                    }
                }
            });
        }
    }

    /**
     * The constructor takes this callback type; the activity passes null.
     */
    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }
}
