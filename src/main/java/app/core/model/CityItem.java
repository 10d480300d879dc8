/*
 * Holds a city's id and image as server text. The id can be read back through getCityId; the image
 * can only be set.
 */
package app.core.model;

/**
 * A city from the server.
 */
public class CityItem {

    private String cityId;
    private String cityImage;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityImage(String cityImage) {
        this.cityImage = cityImage;
    }
}
