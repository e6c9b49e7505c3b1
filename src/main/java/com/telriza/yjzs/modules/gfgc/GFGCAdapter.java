/*
 * Binds a shared LinkedList of YJXXEntity records to RecyclerView rows, each showing the record's
 * name and a two-line text of source and publish time, with the icon hidden. The constructor keeps
 * the caller's own list object, so rows the caller appends to it appear once the caller notifies
 * the adapter. A tap on a row reports its position to the OnItemClickListenr given at
 * construction, and the caller looks the record up by that index.
 */
package com.telriza.yjzs.modules.gfgc;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriza.kit.entity.YJXXEntity;
import com.telriza.yjzs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class GFGCAdapter extends RecyclerView.Adapter<GFGCAdapter.MyViewHolder> {
	private LinkedList<YJXXEntity> data;
	private Context context;
	private GFGCAdapter.OnItemClickListenr onItemClickListenr;

	public GFGCAdapter(Context context, LinkedList<YJXXEntity> data, OnItemClickListenr onItemClickListenr) {
		this.context = context;
		this.data = data;
		this.onItemClickListenr = onItemClickListenr;
	}

	//RecyclerView也帮我们封装好了要继承ViewHolder  然后在构造方法中拿到item布局中的组件
	public class MyViewHolder extends RecyclerView.ViewHolder {
		private ImageView iv_list_icon;
		private LinearLayout ll_parent;
		private TextView tv_list_name;
		private TextView tv_list_content;

		public MyViewHolder(final View view) {
			super(view);
			iv_list_icon = (ImageView) view.findViewById(R.id.iv_list_icon);
			tv_list_name = (TextView) view.findViewById(R.id.tv_list_name);
			tv_list_content = (TextView) view.findViewById(R.id.tv_list_content);
			ll_parent = (LinearLayout) view.findViewById(R.id.ll_parent);
		}
	}

	public interface OnItemClickListenr {
		/**
		 * 点击事件
		 *
		 * @param index
		 */
		void itemClickListener(int index);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 给ViewHolder设置布局文件
		View view = LayoutInflater.from(context).inflate(R.layout.item_normal_list, parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// 设置数据
		YJXXEntity item = data.get(position);
		// 图标
		holder.iv_list_icon.setVisibility(View.GONE);
		String name = item.getNAME();
		//名称
		if (name.trim().length() == 0) {
			name = "暂无名称";
		}
		holder.tv_list_name.setText(name);

		String content = "";
		String time = item.getDepartTime();
		String source = item.getSource() == null ? "" : item.getSource();
		// departTime is read as milliseconds since the epoch and formatted in the device's default
		// time zone. An empty value leaves the time blank, while a non-numeric one makes parseLong
		// throw.
		if (!time.isEmpty()) {
			Date dateGMT = new Date();
			dateGMT.setTime(Long.parseLong(time));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = sdf.format(dateGMT);
		} else {
			time = "";
		}
		content = "来源：" + source + "\n发布时间: " + time;
		holder.tv_list_content.setText(content);
		holder.ll_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured when the row was bound. Without a listener the
				// tap does nothing.
				if (onItemClickListenr != null) {
					onItemClickListenr.itemClickListener(position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
