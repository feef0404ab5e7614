/*
 * Lists lease records from parallel string arrays, showing the lessee name, deed number, block and
 * start date in each row. Tapping a row passes that row's coordinates and all of its fields to the
 * listener registered through setClickCellListener. The row count comes from the longitude array,
 * so every other array must be at least that long.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class Custom_locations_list extends ArrayAdapter {
    Context context;
    String []Lesser_Name = null;
    String []ltml_starting_dt = null;
    String []ltml_expiry_dt;
    String []deed_num;
    String []min_block;
    String []latitude;
    String []longitude;
    /**
     * Must be set before any row is tapped, since the click handler calls it directly.
     */
    public LocationHelperAdapterToActivity clickCellListener;

    public void setClickCellListener(LocationHelperAdapterToActivity clickCellListener){
        this.clickCellListener = clickCellListener;
    }

    /**
     * Callback to the hosting screen; it receives coordinate strings and the lease fields of the
     * tapped row, in the order of this signature.
     */
    public interface LocationHelperAdapterToActivity {
        void getLatLongs(String initialLatitude, String finalLatitude,
                         String initialLongitude, String finalLongitude,
                         String leasee_name, String ltml_startng_date,
                         String ltml_expiry_dt, String deed_num,
                         String min_block);
    }


    public Custom_locations_list(Context context, String[] Lesser_Name, String []ltml_starting_dt, String []ltml_expiry_dt,String []deed_num,String []min_block,String []latitude,String []longitude) {
        super(context, R.layout.custom_location_layout);
        this.context = context;
        this.Lesser_Name = Lesser_Name;
        this.ltml_starting_dt = ltml_starting_dt;
        this.ltml_expiry_dt = ltml_expiry_dt;
        this.deed_num = deed_num;
        this.min_block = min_block;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public int getCount() {
        return longitude.length;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call and convertView is never reused, so each row gets
        // its own click listener bound to its position.
        View v = inflater.inflate(R.layout.custom_location_layout,null,false);

        TextView leasee_name_tv = v.findViewById(R.id.tv_leasee_name);
        TextView ltml_no = v.findViewById(R.id.tv_deed_num);
        TextView Min = v.findViewById(R.id.tv_min_block);
        TextView start_date = v.findViewById(R.id.tv_ltml_starting_dt);

        leasee_name_tv.setText(Lesser_Name[position]);
        ltml_no.setText(deed_num[position]);
        Min.setText(min_block[position]);
        start_date.setText(ltml_starting_dt[position]);


        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position is captured, so a tap on row 2 reports the entries at index 2
                // of each array.
                clickCellListener.getLatLongs(latitude[position], latitude[position], longitude[position], longitude[position],
                        Lesser_Name[position], ltml_starting_dt[position], ltml_expiry_dt[position], deed_num[position], min_block[position]);
            }
        });

        return v;
    }
}
