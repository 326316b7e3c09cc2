package the.pixel.factory.app.Models;

/**
 * One place suggestion in the location sheet: the place id used to fetch the full place, its name
 * and the rest of its address.
 */
public class Location {
    private String placeId, name, address;

    public Location(String placeId, String name, String address) {
        this.placeId = placeId;
        this.name = name;
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
