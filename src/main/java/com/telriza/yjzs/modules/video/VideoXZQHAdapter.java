/*
 * Shows one of two lists as single-line rows: regions or organizations, chosen by which
 * constructor was used. A null orgList selects region mode in every method, and both modes inflate
 * item_single_selected and write a name into tv_district_item.
 */
package com.telriza.yjzs.modules.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telriza.kit.entity.CityEntity;
import com.telriza.kit.entity.MechaismEntity;
import com.telriza.yjzs.R;

import java.util.LinkedList;
import java.util.List;

public class VideoXZQHAdapter extends BaseAdapter {

    private LinkedList<CityEntity> xzqhList;
    private Context context;
    /**
     * Set only by the organization constructor; while it stays null, the adapter reads xzqhList.
     */
    private List<MechaismEntity> orgList;

    /**
     * Region mode keeps the caller's list reference, so entries the activity appends to it are
     * read from here.
     */
    public VideoXZQHAdapter(LinkedList<CityEntity> xzqhList,Context context) {
        this.xzqhList = xzqhList;
        this.context = context;
    }

    /**
     * Organization mode leaves xzqhList null; the orgList null check keeps every method from
     * reading it in this mode.
     */
    public VideoXZQHAdapter(List<MechaismEntity> orgList,Context context) {
        this.orgList = orgList;
        this.context = context;
    }

    /**
     * Counts whichever list the constructor supplied, so the row count follows the mode.
     */
    @Override
    public int getCount() {
        if(orgList == null) {
            return xzqhList.size();
        } else
        return orgList.size();
    }

    @Override
    public Object getItem(int i) {
        if(orgList == null) {
            return xzqhList.get(i);
        } else
        return orgList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        if(convertView ==  null) {
            convertView = View.inflate(context, R.layout.item_single_selected,null);
        }
        // Region rows show the entry's NAME, which xzqhTransform may have replaced, and
        // organization rows show the organization name.
        if(orgList == null) {
            CityEntity cityEntity = xzqhList.get(i);
            TextView tv_district = (TextView)convertView.findViewById(R.id.tv_district_item);
            tv_district.setText(cityEntity.getNAME());
        } else {
            MechaismEntity itemEntity = orgList.get(i);
            TextView tv_district = (TextView)convertView.findViewById(R.id.tv_district_item);
            tv_district.setText(itemEntity.getOrgname());
        }
        return convertView;
    }
}
