/*
 * Shows fine records in a list, one row per index across seven parallel string lists passed in by
 * the caller. Row i takes element i from every list, and the row count is the size of the challan
 * number list. Each row is inflated anew, and convertView is never reused.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Custom_fine_list extends ArrayAdapter{

    ArrayList<String> challan_no;
    ArrayList<String> challan_date;
    ArrayList<String> vehical_no;
    ArrayList<String> vehicle_type;
    ArrayList<String> fine_amount;
    ArrayList<String> fine_type;
    ArrayList<String> remark;
    Context context;

    /**
     * Stores the caller's list references as given; every list must hold at least as many entries
     * as challan_no, or getView fails with an index error.
     */
    public Custom_fine_list(Context context, ArrayList challan_no, ArrayList challan_date, ArrayList vehical_no, ArrayList vehicle_type, ArrayList fine_type,ArrayList fine_amount,ArrayList remark) {
        super(context, R.layout.custom_fine_list);
        this.challan_no = challan_no;
        this.challan_date = challan_date;
        this.vehical_no = vehical_no;
        this.vehicle_type = vehicle_type;
        this.fine_amount = fine_amount;
        this.fine_type = fine_type;
        this.remark = remark;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflated against the parent without attaching, so the row layout's own layout parameters
        // apply.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_fine_list,parent,false);

        TextView challan_no_tv = v.findViewById(R.id.challan_no);
        TextView fine_date = v.findViewById(R.id.fine_date);
        TextView fine_amount_tv = v.findViewById(R.id.fine_amount);
        TextView fine_type_tv = v.findViewById(R.id.fine_type);
        TextView vehicle_type_tv = v.findViewById(R.id.vehicle_type);
        TextView vehicle_no = v.findViewById(R.id.vehicle_no);
        TextView remak = v.findViewById(R.id.remark);

        challan_no_tv.setText(challan_no.get(position));
        fine_date.setText(challan_date.get(position));
        fine_amount_tv.setText(fine_amount.get(position));
        fine_type_tv.setText(fine_type.get(position));
       vehicle_no.setText(vehical_no.get(position));
         vehicle_type_tv.setText(vehicle_type.get(position));
        remak.setText(remark.get(position));

        return v;
    }

    @Override
    public int getCount() {
        // The count comes from challan numbers alone, while the other six lists are read at the
        // same positions.
        return challan_no.size();
    }
}
