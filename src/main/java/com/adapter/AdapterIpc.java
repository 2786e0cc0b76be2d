/*
 * Lists the IPC devices held by the NetManageAll singleton, one row per device with a fixed icon
 * and a name. The adapter keeps its own copy of that list. The constructor fills the copy and each
 * notifyDataSetChanged call refills it, so callers refresh the rows by calling that method after
 * the singleton's list changes.
 */
package com.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeto.manage.NetManageAll;
import com.calneza.R;
import com.tech.struct.StructP2pDevInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IPC适配器
 *
 */

public class AdapterIpc extends BaseAdapter {

    private LayoutInflater m_inflater;
    /**
     * Snapshot of the singleton's device list; getCount, getItem and getView read only this copy.
     */
    private List<StructP2pDevInfo> m_listIpcInfo;

    public AdapterIpc(Context context) {
        m_inflater = LayoutInflater.from(context);
        m_listIpcInfo = new ArrayList<>();
        m_listIpcInfo.addAll(NetManageAll.getSingleton().getIpcInfoList());
    }

    @Override
    public int getCount() {
        return m_listIpcInfo.size();
    }

    @Override
    public StructP2pDevInfo getItem(int location) {
        return m_listIpcInfo.get(location);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and convertView is not reused.
        View view = m_inflater.inflate(R.layout.item_common_h, null);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.iv_icon);
        TextView txtName = (TextView) view.findViewById(R.id.tv_name);
        imgIcon.setBackgroundResource(R.drawable.index_module_ipc);

        StructP2pDevInfo ipcInfo = getItem(position);

        String strDid = ipcInfo.getDid();
        String strName = ipcInfo.getName();

        // Falls back to the device ID when the name is null or empty, so an unnamed device still
        // shows a label.
        if (TextUtils.isEmpty(strName)) {
            txtName.setText(strDid);
        } else {
            txtName.setText(strName);
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing before addAll replaces the snapshot instead of appending duplicate entries; the
        // super call then tells the list view to redraw.
        m_listIpcInfo.clear();
        m_listIpcInfo.addAll(NetManageAll.getSingleton().getIpcInfoList());
        super.notifyDataSetChanged();
    }

}
