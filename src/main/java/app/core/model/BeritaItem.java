/*
 * Holds one news entry's six fields as text from the server. Id and type can only be set; title,
 * description, photo and date can be both set and read.
 */
package app.core.model;

/**
 * A news item (berita): title (judul), description (deskripsi), photo (foto), type (tipe) and
 * date (tanggal).
 */
public class BeritaItem {

    private String id;
    private String judul;
    private String deskripsi;
    /**
     * An image URI string that BeritaAdapter hands to SimpleDraweeView.setImageURI.
     */
    private String foto;
    private String tipe;
    private String tanggal;

    public void setId(String id) {
        this.id = id;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public void setTipe(String tipe) {
        this.tipe = tipe;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
