/*
 * Shows challan search results in a list, one row per index across ten parallel string arrays. Row
 * i fills ten text views with element i of each array. The count is the length of the challan
 * array, so the other arrays must be at least that long. Each row is inflated fresh on every call.
 */
package in.co.telletia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class Custom_search_list extends ArrayAdapter {

    Context context;
    String []Challan;
    String []Lesser_Name = null;
    String []Ltml;
    String []Vehicle_no;
    String []Vehicle_typ;
    String []Mineral;
    String []Qnty;
    String []Place;
    String []Dt_tm;
    String []Dest;


    /**
     * Stores the array references in the parameter order shown; swapping two arguments silently
     * puts their values under the wrong labels.
     */
    public Custom_search_list(Context context, String[] Challan, String []Lesser_Name, String []Ltml, String []Vehicle_no,String []Vehicle_typ,String []Mineral,String []Qnty,String []Place,String []Dt_tm,String []Dest) {
        super(context, R.layout.custom_search_layout);
        this.context = context;
        this.Challan = Challan;
        this.Lesser_Name = Lesser_Name;
        this.Ltml = Ltml;
        this.Vehicle_no = Vehicle_no;
        this.Vehicle_typ = Vehicle_typ;
        this.Mineral = Mineral;
        this.Qnty = Qnty;
        this.Place = Place;
        this.Dt_tm = Dt_tm;
        this.Dest = Dest;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and without using convertView, so a new row is built on each
        // call and no parent applies layout parameters to the row's root.
        View v = inflater.inflate(R.layout.custom_search_layout,null,false);

        TextView Challan_tv = v.findViewById(R.id.challan_no);
        TextView lesser_nm = v.findViewById(R.id.lesser_nm);
        TextView ltml = v.findViewById(R.id.ltml_no);
        TextView vehicle_no = v.findViewById(R.id.vehicle_no);
        TextView vehicle_type = v.findViewById(R.id.vehicle_type);
        TextView smineral = v.findViewById(R.id.mineral);
        TextView sqnty = v.findViewById(R.id.qnty);
        TextView splace = v.findViewById(R.id.place);
        TextView dt_tm = v.findViewById(R.id.date_time);
        TextView sdest = v.findViewById(R.id.destination);

        Challan_tv.setText(Challan[position]);
        lesser_nm.setText(Lesser_Name[position]);
        ltml.setText(Ltml[position]);
        vehicle_no.setText(Vehicle_no[position]);
        vehicle_type.setText(Vehicle_typ[position]);
        smineral.setText(Mineral[position]);
        sqnty.setText(Qnty[position]);
        splace.setText(Place[position]);
        dt_tm.setText(Dt_tm[position]);
        sdest.setText(Dest[position]);

        return v;
    }

    @Override
    public int getCount() {
        // A null challan array fails here with a null pointer exception as soon as the list asks
        // for its size.
        return Challan.length;
    }
}
