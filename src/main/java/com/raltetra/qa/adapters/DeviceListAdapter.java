/*
 * Shows the devices of a caller-supplied set as list rows, in the set's iteration order. setData
 * stores the set and refreshes the list, and getCount reads its size. getItem copies the set into
 * a list through devices() on each call and indexes that copy, so the device getView gets for a
 * position depends on the set not changing between calls. Each bound row gets fresh click handlers
 * that capture that row's position and device. They call the two listeners only when those are
 * set, so taps before the setters run do nothing.
 */
package com.raltetra.qa.adapters;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.raltetra.qa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Rows of the Bluetooth printer list: device name and address, and a Pair/Unpair button that
 * follows the device's bond state. A tap on a row hands its device to the row listener; a tap on
 * the button hands the row position to the pair listener.
 * <p>
 * The adapter keeps the caller's set itself, not a copy, and positions follow the set's iteration
 * order, the same order the caller's toArray() gives.
 */
public class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Set<BluetoothDevice> data;
    private OnPairButtonClickListener listener;
    private OnCustomListItemClickListener onListItemClick;

    public interface OnPairButtonClickListener {
        void onPairButtonClick(int position);
    }

    public interface OnCustomListItemClickListener {
        void onListItemClick(BluetoothDevice device, int position);
    }

    /**
     * No set is stored yet, so the list has zero rows until setData is called.
     */
    public DeviceListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(Set<BluetoothDevice> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setListener(OnPairButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnListItemClick(OnCustomListItemClickListener onListItemClick) {
        this.onListItemClick = onListItemClick;
    }

    /**
     * A new list is built on each call, so every getItem costs a copy of the whole set; a null set
     * gives an empty list.
     */
    private List<BluetoothDevice> devices() {
        return data == null ? new ArrayList<BluetoothDevice>() : new ArrayList<BluetoothDevice>(data);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // A position must be below the set's size, or the list's get throws
        // IndexOutOfBoundsException; with three devices, position 2 is the third one iterated.
        return devices().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.device_list_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_device_address);
            holder.btnPair = (Button) convertView.findViewById(R.id.btn_pair);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BluetoothDevice device = (BluetoothDevice) getItem(position);
        String name = device.getName();
        // An unnamed device, whose name is null or "", shows its address on both lines.
        holder.tvName.setText(name == null || name.length() == 0 ? device.getAddress() : name);
        holder.tvAddress.setText(device.getAddress());
        // Any bond state but bonded, bonding included, labels the button Pair.
        holder.btnPair.setText(device.getBondState() == BluetoothDevice.BOND_BONDED ? R.string.lbl_unpair : R.string.lbl_pair);

        // Listeners are replaced on every bind, so a recycled row reports the device and position
        // it now shows, not its earlier ones.
        holder.btnPair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPairButtonClick(position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListItemClick != null) {
                    onListItemClick.onListItemClick(device, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        TextView tvAddress;
        Button btnPair;
    }
}
