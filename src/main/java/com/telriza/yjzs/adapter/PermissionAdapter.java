/*
 * Shows one header row with a user's account details, followed by one row per LayerEntity with its
 * name and icon. Position 0 is always the header, so each item row reads mData at its position
 * minus one, and the item count is the list size plus one.
 */
package com.telriza.yjzs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telriza.kit.entity.LayerEntity;
import com.telriza.kit.entity.UserEntity;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private UserEntity user;
    private List<LayerEntity> mData;
    /**
     * Returned by getItemViewType and checked by onCreateViewHolder to choose the header or the
     * item layout.
     */
    private final int ViewTypeHeader = 0, ViewTypeItem = 1;// 0: header, 1: item

    public PermissionAdapter(Context context, UserEntity user, List<LayerEntity> data) {
        this.mContext = context;
        this.mData = data;
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewTypeHeader) {
            View root = LayoutInflater.from(mContext).inflate(R.layout.layout_permission_header, parent, false);
            return new VHHeader(root);
        } else {
            View root = LayoutInflater.from(mContext).inflate(R.layout.adapter_permisson_item, parent, false);
            return new VHItem(root);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        if (type == ViewTypeHeader) {
            VHHeader vhHeader = (VHHeader) holder;
            // The header binds straight from the UserEntity passed to the constructor.
            vhHeader.tv_account.setText(user.getUsername());
            vhHeader.tv_username.setText(user.getTruename());
            vhHeader.tv_city.setText(user.getCity());
            vhHeader.tv_district.setText(user.getCounty());
            vhHeader.tv_orgnization.setText(user.getOrgname());
        } else {
            VHItem vhItem = (VHItem) holder;
            // Offset by one for the header row: position 1 shows mData[0].
            LayerEntity entity = mData.get(position - 1);
            vhItem.tv_name.setText(entity.getNAME());
            // The icon URL is built from the entity's ICON field; the image is cropped to fill,
            // and the placeholder shows while loading and on failure.
            Glide.with(mContext).
                    load(HYStringUtils.getLayerIconUrl(entity.getICON())).
                    centerCrop().
                    placeholder(R.mipmap.placeholder).
                    error(R.mipmap.placeholder).
                    into(vhItem.iv_icon);
        }
    }

    @Override
    public int getItemCount() {
        // mData must be non-null; an empty list still yields the header row.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ViewTypeHeader;
        }
        return ViewTypeItem;
    }

    class VHItem extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public VHItem(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {

        TextView tv_account,
                tv_username,
                tv_city,
                tv_district,
                tv_orgnization;

        public VHHeader(View view) {
            super(view);
            tv_account = view.findViewById(R.id.tv_account);
            tv_username = view.findViewById(R.id.tv_username);
            tv_city = view.findViewById(R.id.tv_city);
            tv_district = view.findViewById(R.id.tv_district);
            tv_orgnization = view.findViewById(R.id.tv_orgnization);
        }
    }
}
