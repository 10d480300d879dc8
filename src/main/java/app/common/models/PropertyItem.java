/*
 * Plain holder for one property, with every field a String exactly as parsed from the server's
 * JSON, without conversion or checks. PropertyDetailActivity fills it through the setters and
 * reads it back to build its labels. PropertyAdapter reads the name, image, address, price,
 * currency and purpose of each list entry. Because numbers stay text, any arithmetic or sorting
 * must parse them first.
 */
package app.common.models;

/**
 * A property as the server lists it. Every value is kept as the text the server sent.
 */
public class PropertyItem {

    /**
     * Server id of the property. PropertyAdapter passes it as the "Id" extra, which
     * PropertyDetailActivity puts at the end of its URL.
     */
    private String propid;
    private String name;
    private String image;
    private String address;
    private String rateAvg;
    /**
     * Shown joined to currency by a single space, price first.
     */
    private String price;
    private String currency;
    private String purpose;
    private String bed;
    private String bath;
    private String kitchen;
    /**
     * Coordinates are kept as text. A caller that needs a LatLng must parse both with
     * Double.valueOf, which throws on text that is not a number.
     */
    private String latitude;
    private String longitude;
    /**
     * Shown together with measurement as area, a space, then measurement.
     */
    private String area;
    private String measurement;
    private String date;

    public String getPropid() {
        return propid;
    }

    public void setPropid(String propid) {
        this.propid = propid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRateAvg() {
        return rateAvg;
    }

    public void setRateAvg(String rateAvg) {
        this.rateAvg = rateAvg;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getBed() {
        return bed;
    }

    public void setBed(String bed) {
        this.bed = bed;
    }

    public String getBath() {
        return bath;
    }

    public void setBath(String bath) {
        this.bath = bath;
    }

    public String getKitchen() {
        return kitchen;
    }

    public void setKitchen(String kitchen) {
        this.kitchen = kitchen;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getMeasurement() {
        return measurement;
    }

    public void setMeasurement(String measurement) {
        this.measurement = measurement;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
