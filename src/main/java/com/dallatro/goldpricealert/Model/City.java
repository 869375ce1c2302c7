/*
 * Defines the fixed set of cities the app offers and a Parcelable holder for one city name plus a
 * selection flag. getAllCities builds a new list of 99 City objects on every call, and both
 * lookups scan that list in order and return the first name match. Only the name travels through a
 * Parcel: writeToParcel writes it and the Parcel constructor reads it back, so the selection flag
 * is not carried across.
 */
package com.dallatro.goldpricealert.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class City implements Parcelable {

    /**
     * Package-private, so other classes in the Model package can read or change it without the
     * getter; it stays null after the no-argument constructor.
     */
    String cityname;
    /**
     * Defaults to false and is never written to a Parcel, so a City rebuilt through CREATOR starts
     * unselected whatever the sender had set.
     */
    private boolean selection;


    public boolean getSelection() {
        return selection;
    }

    public void setSelection(boolean selection) {
        this.selection = selection;
    }

    public City(String cityname) {
        this.cityname = cityname;
    }

    /**
     * Reads the same single string that writeToParcel writes; if more fields are added to the
     * parcel, this constructor and writeToParcel must read and write them in the same order or
     * values will land in the wrong fields.
     */
    protected City(Parcel in) {
        cityname = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild City objects and arrays from a Parcel,
     * for example when a City travels in an Intent extra or a Bundle.
     */
    public static final Creator<City> CREATOR = new Creator<City>() {
        @Override
        public City createFromParcel(Parcel in) {
            return new City(in);
        }

        @Override
        public City[] newArray(int size) {
            return new City[size];
        }
    };

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }


    /**
     * Leaves cityname null and selection false until the setters are called.
     */
    public City() {

    }

    /**
     * Case-insensitive match, so "mumbai" finds "Mumbai". Returns the first match, or null when
     * nothing matches or name is null. The result is a fresh instance, so changing it does not
     * affect later lookups.
     */
    public static City findCityIgnoreCase(String name) {
        // The comparison is called on each list entry's name, never on the argument, so a null
        // argument simply compares false instead of throwing.
        for (City city : getAllCities()) {
            if (city.getCityname().equalsIgnoreCase(name)) {
                return city;
            }
        }
        return null;
    }

    /**
     * Case-sensitive variant: "mumbai" returns null here. A null name also returns null.
     */
    public static City findCity(String name) {

        // Scans the list in insertion order; every name in it is distinct, so the first exact
        // match is also the only one.
        for (City city : getAllCities()) {
            if (city.getCityname().equals(name)) {
                return city;
            }
        }

        return null;
    }

    /**
     * Returns a new mutable ArrayList on each call, so callers may sort, filter or edit entries
     * without affecting anyone else; the cost is 99 new objects per call, which both lookups pay
     * on every search.
     */
    public static List<City> getAllCities() {

        //Add City List
        List<City> cityNameList = new ArrayList<>();
        // The first seven entries come before the alphabetical runs, so callers receive insertion
        // order, not alphabetical order, unless they sort the list themselves.
        cityNameList.add(new City("Bangalore"));
        cityNameList.add(new City("Chennai"));
        cityNameList.add(new City("Delhi"));
        cityNameList.add(new City("Hyderabad"));
        cityNameList.add(new City("Kerala"));
        cityNameList.add(new City("Kolkata"));
        cityNameList.add(new City("Mumbai"));
        cityNameList.add(new City("Agra"));
        cityNameList.add(new City("Ahmedabad"));
        cityNameList.add(new City("Allahabad"));
        cityNameList.add(new City("Aurangabad"));
        cityNameList.add(new City("Bareilly"));
        cityNameList.add(new City("Belgaum"));
        cityNameList.add(new City("Bhubaneshwar"));
        cityNameList.add(new City("Chandigarh"));
        cityNameList.add(new City("Coimbatore"));
        cityNameList.add(new City("Cuttack"));
        cityNameList.add(new City("Dehradun"));
        cityNameList.add(new City("Faridabad"));
        cityNameList.add(new City("Ghaziabad"));
        cityNameList.add(new City("Gurgaon"));
        cityNameList.add(new City("Guwahati"));
        cityNameList.add(new City("Indore"));
        cityNameList.add(new City("Jabalpur"));
        cityNameList.add(new City("Jaipur"));
        cityNameList.add(new City("Jalgaon"));
        cityNameList.add(new City("Jammu"));
        cityNameList.add(new City("Jamnagar"));
        cityNameList.add(new City("Jamshedpur"));
        cityNameList.add(new City("Jodhpur"));
        cityNameList.add(new City("Kanpur"));
        cityNameList.add(new City("Kochi"));
        cityNameList.add(new City("Kolhapur"));
        cityNameList.add(new City("Kota"));
        cityNameList.add(new City("Lucknow"));
        cityNameList.add(new City("Ludhiana"));
        cityNameList.add(new City("Madurai"));
        cityNameList.add(new City("Malappuram"));
        cityNameList.add(new City("Mangalore"));
        cityNameList.add(new City("Meerut"));
        cityNameList.add(new City("Mysore"));
        cityNameList.add(new City("Nagpur"));
        cityNameList.add(new City("Nanded"));
        cityNameList.add(new City("Nasik"));
        cityNameList.add(new City("Noida"));
        cityNameList.add(new City("Panaji"));
        cityNameList.add(new City("Patna"));
        cityNameList.add(new City("Pondicherry"));
        cityNameList.add(new City("Pune"));
        cityNameList.add(new City("Raipur"));
        cityNameList.add(new City("Rajkot"));
        cityNameList.add(new City("Ranchi"));
        cityNameList.add(new City("Ratlam"));
        cityNameList.add(new City("Sangli"));
        cityNameList.add(new City("Shimla"));
        cityNameList.add(new City("Siliguri"));
        cityNameList.add(new City("Solapur"));
        cityNameList.add(new City("Srinagar"));
        cityNameList.add(new City("Surat"));
        cityNameList.add(new City("Thane"));
        cityNameList.add(new City("Tiruchirapalli"));
        cityNameList.add(new City("Udaipur"));
        cityNameList.add(new City("Udupi"));
        cityNameList.add(new City("Vadodara"));
        cityNameList.add(new City("Varanasi"));
        cityNameList.add(new City("Vijayawada"));
        cityNameList.add(new City("Visakhapatnam"));
        cityNameList.add(new City("Warangal"));
        // A second alphabetical run starts here, so the list as a whole is not sorted by name.
        cityNameList.add(new City("Aligarh"));
        cityNameList.add(new City("Ambala"));
        cityNameList.add(new City("Amravati"));
        cityNameList.add(new City("Bellary"));
        cityNameList.add(new City("Bhilai"));
        cityNameList.add(new City("Bhopal"));
        cityNameList.add(new City("Dindigul"));
        cityNameList.add(new City("Erode"));
        cityNameList.add(new City("Gulbarga"));
        cityNameList.add(new City("Guntur"));
        cityNameList.add(new City("Haldwani"));
        cityNameList.add(new City("Hisar"));
        cityNameList.add(new City("Hosur"));
        cityNameList.add(new City("Kakinada"));
        cityNameList.add(new City("Kannur"));
        cityNameList.add(new City("Karnal"));
        cityNameList.add(new City("Karur"));
        cityNameList.add(new City("Kozhikode"));
        cityNameList.add(new City("Kurnool"));
        cityNameList.add(new City("Nagercoil"));
        cityNameList.add(new City("Nellore"));
        cityNameList.add(new City("Proddatur"));
        cityNameList.add(new City("Rajahmundry"));
        cityNameList.add(new City("Salem"));
        cityNameList.add(new City("Shimoga"));
        cityNameList.add(new City("Thanjavur"));
        cityNameList.add(new City("Thiruvananthapuram"));
        cityNameList.add(new City("Thrissur"));
        cityNameList.add(new City("Tirunelveli"));
        cityNameList.add(new City("Tuticorin"));
        cityNameList.add(new City("Vellore"));

        return cityNameList;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors, which holds because only a string is
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the name is written; the receiving side therefore sees selection as false.
        dest.writeString(cityname);
    }
}
