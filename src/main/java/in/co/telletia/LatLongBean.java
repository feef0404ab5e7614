/*
 * Holds one lease record: the leasee's name, a start and expiry date, a deed number, a block value
 * and a latitude/longitude pair, all as strings. Values are stored exactly as passed, with no
 * parsing or validation, and each field has a plain getter and setter. toString returns only the
 * name, so a display that relies on toString shows just that.
 */
package in.co.telletia;

public class LatLongBean {
    String leasee_name;
    String ltml_starting_dt;
    String ltml_expiry_dt;
    String deed_num;
    String min_block;
    /**
     * Latitude and longitude are text, so callers have to parse them before any numeric use.
     */
    String latitude;
    String longitude;

    /**
     * Parameters run in the same order as the fields they fill.
     */
    public LatLongBean(String leasee_name, String ltml_starting_dt, String ltml_expiry_dt, String deed_num, String min_block, String latitude, String longitude) {
        this.leasee_name = leasee_name;
        this.ltml_starting_dt = ltml_starting_dt;
        this.ltml_expiry_dt = ltml_expiry_dt;
        this.deed_num = deed_num;
        this.min_block = min_block;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        // The empty-string concatenation turns a null name into the text "null" instead of
        // throwing.
        return "" + leasee_name;
    }

    public String getLeasee_name() {
        return leasee_name;
    }

    public void setLeasee_name(String leasee_name) {
        this.leasee_name = leasee_name;
    }

    public String getLtml_starting_dt() {
        return ltml_starting_dt;
    }

    public void setLtml_starting_dt(String ltml_starting_dt) {
        this.ltml_starting_dt = ltml_starting_dt;
    }

    public String getLtml_expiry_dt() {
        return ltml_expiry_dt;
    }

    public void setLtml_expiry_dt(String ltml_expiry_dt) {
        this.ltml_expiry_dt = ltml_expiry_dt;
    }

    public String getDeed_num() {
        return deed_num;
    }

    public void setDeed_num(String deed_num) {
        this.deed_num = deed_num;
    }

    public String getMin_block() {
        return min_block;
    }

    public void setMin_block(String min_block) {
        this.min_block = min_block;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
