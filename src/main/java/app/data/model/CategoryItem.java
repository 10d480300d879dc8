/*
 * Holds one property category's id and image as text from the server. The id has a getter; the
 * image has only a setter.
 */
package app.data.model;

/**
 * A property category from the server.
 */
public class CategoryItem {

    private String categoryId;
    private String categoryImage;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }
}
