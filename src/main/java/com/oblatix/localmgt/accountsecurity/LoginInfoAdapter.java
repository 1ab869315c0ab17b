/*
 * Feeds a ListView with login records. Each row shows the login time, location, device name and IP
 * address, and inflated rows are reused through a Holder stored in the view's tag.
 */
package com.oblatix.localmgt.accountsecurity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblatix.R;
import com.videogo.restful.bean.resp.LoginInfoItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LoginInfoAdapter  extends BaseAdapter{

    private List<LoginInfoItem> loginInfoItems;
    private Context context;

    public LoginInfoAdapter(Context context, List<LoginInfoItem> loginInfoItems) {
        super();
        this.context = context;
        this.loginInfoItems = loginInfoItems;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return loginInfoItems != null ? loginInfoItems.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return loginInfoItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        // A new row is inflated and its four TextViews are looked up only once. A reused row gets
        // them back from its tag.
        if(convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.login_info_item_adapter, null);
            holder.loginAddress = (TextView)convertView.findViewById(R.id.login_address);
            holder.loginDevice = (TextView)convertView.findViewById(R.id.login_device);
            holder.loginTime = (TextView)convertView.findViewById(R.id.login_time);
            holder.loginIP = (TextView)convertView.findViewById(R.id.login_ip);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        holder.loginTime.setText(longToDate(loginInfoItems.get(i).useTime));
        holder.loginAddress.setText(dealAddress(loginInfoItems.get(i).location));
        holder.loginDevice.setText(loginInfoItems.get(i).cuName);
        holder.loginIP.setText(loginInfoItems.get(i).ip);
        return convertView;
    }

    private String dealAddress(String address){
        // A null value, an empty string, or the literal text "null" in any case is shown as blank.
        if(address == null || address.equals("") || address.equalsIgnoreCase("null")){
            address = "";
        }
        return address;
    }

    /**
     * useTime is parsed as epoch milliseconds, and text that is not a number throws
     * NumberFormatException. Both formats use the default time zone, so "0" in a UTC zone becomes
     * 1970-01-01 and 00:00:00.
     */
    private String longToDate(String dataTime){
        long time = Long.parseLong(dataTime);
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());/*确定时间格式*/
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());/*确定时间格式*/
        Date date = new Date(time);
        // The date and the time go on separate lines of the one TextView.
        String data = dataFormat.format(date) + "\n" + timeFormat.format(date);
        return data;
    }

    class Holder {
        TextView loginAddress;
        TextView loginTime;
        TextView loginDevice;
        TextView loginIP;
    }
}
