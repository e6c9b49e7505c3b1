/*
 * Binds a list of task entities into rows that show the task name and its publish time, and each
 * row carries three buttons. History opens the main list screen with the row's task ID. New opens
 * the detail screen in add mode. Save hands the task to SaveDetail together with the two resource
 * IDs given to the constructor. Those IDs are shared by every row, and the role check in the
 * holder decides whether New and Save are shown.
 */
package com.telriza.yjzs.modules.yrlb;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telriza.kit.entity.YRLBRWEntity;
import com.telriza.yjzs.R;
import com.telriza.yjzs.modules.UserRole;

import java.util.LinkedList;

public class YRLBTaskListAdapter extends RecyclerView.Adapter<YRLBTaskListAdapter.MyViewHolder> {

    private Context context;
    public LinkedList<YRLBRWEntity> data;
    private YRLBMainListAdapter.OnItemClickListenr onItemClickListenr;
    /**
     * Set once in the constructor from resid and rsid, and reused by the New and Save actions of
     * every row.
     */
    private String RESOUCREID,RSCID;

    public YRLBTaskListAdapter(Context context, LinkedList<YRLBRWEntity> data,String resid,String rsid, YRLBMainListAdapter.OnItemClickListenr onItemClickListenr) {
        this.context = context;
        this.data = data;
        RESOUCREID = resid;
        RSCID = rsid;
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public YRLBTaskListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_yrlb_task_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The entity is captured as final so that each click listener acts on the task bound at
        // this moment. A rebind installs new listeners for the new entity.
        final YRLBRWEntity entity = data.get(position);

        holder.btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(context, YRLBMainActivity.class);

                intent.putExtra("taskID",entity.getID());
                context.startActivity(intent);
            }
        });


        holder.btn_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewDetailActivity.class);

                // The resId extra carries RSCID (the constructor's rsid) and resourceId carries
                // RESOUCREID (its resid).
                intent.putExtra("resId",RSCID);
                intent.putExtra("resourceId",RESOUCREID);
                intent.putExtra("useType", "add");
                intent.putExtra("taskID", entity.getID());
                context.startActivity(intent);
            }
        });

        holder.btn_safe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving goes through SaveDetail with the same two IDs, the bound entity and the
                // adapter's context.
                SaveDetail saveData=new SaveDetail(RSCID,RESOUCREID,entity,context);
                saveData.saveData();
            }
        });

        holder.tv_list_name.setText(entity.getNAME());

        holder.tv_list_content.setText("发布时间："+entity.getTask_time());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_list_name, tv_list_content;
        private Button btn_safe,btn_new,btn_history;

        public MyViewHolder(View view) {
            super(view);
            tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
            tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
            btn_safe = (Button) view.findViewById(R.id.btn_safe);
            btn_new = (Button) view.findViewById(R.id.btn_new);
            btn_history = (Button) view.findViewById(R.id.btn_history);

            // Checked once per holder, when it is created. Binding never resets visibility, so a
            // recycled holder keeps what this check decided, and only role 0 sees Save and New.
            if(UserRole.yrlb_role!=0){
                btn_safe.setVisibility(View.GONE);
                btn_new.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListenr {
        void itemClickListener(int position);
    }

}
